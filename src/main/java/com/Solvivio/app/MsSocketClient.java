/*
 * WebSocket client for MsService's push connection. Each text message is posted to the service's
 * handler as a SocketMessageTask, together with a snapshot of the service's listeners. Delivery
 * therefore runs on the handler's thread, not on the socket thread. Open, close and error are only
 * logged or printed.
 */
package com.Solvivio.app;

import com.Solvivio.util.LogUtils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

class MsSocketClient extends WebSocketClient {
	final MsService service;

	MsSocketClient(MsService service, URI uri) {
		super(uri);
		this.service = service;
	}

	@Override
	public void onOpen(ServerHandshake handshake) {
		LogUtils.print("WEBSOCKET", "Status: Connected to ws://push.example:3232");
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		LogUtils.print("WEBSOCKET", "Status: Connected closed");
	}

	@Override
	public void onMessage(String message) {
		// The copy is taken now, so listeners added or removed before the task runs do not change
		// who receives this message.
		List<PushListener> copy = new ArrayList<PushListener>(
				service.listeners);
		service.handler.post(new SocketMessageTask(this, message, copy));

	}

	@Override
	public void onError(Exception ex) {
		ex.printStackTrace();
	}
}
