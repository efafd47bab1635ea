// Stand-in for the shop's price push server (ws://push.example:3232), part of the stub shop in
// ShopServer. A client sends {"type":"login","fastbuy_id":"<id>"} or "list"; it then gets the
// record of that sale (or of every sale for "list") each time ShopServer reports a change.
package stubserver;

import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

public class PushServer extends WebSocketServer {

	public PushServer(int port) {
		super(new InetSocketAddress("127.0.0.1", port));
		setReuseAddr(true);
	}

	/**
	 * Sends one sale's record to the clients that asked for that sale or for the list.
	 */
	public void send(int fastbuyId, String record) {
		for (WebSocket conn : getConnections()) {
			Set<String> wanted = conn.getAttachment();
			if (wanted != null && (wanted.contains("list") || wanted.contains("" + fastbuyId))) {
				conn.send(record);
			}
		}
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		conn.setAttachment(new HashSet<String>());
		System.out.println("push: open " + conn.getRemoteSocketAddress());
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		System.out.println("push: " + message);
		try {
			JSONObject msg = new JSONObject(message);
			if (msg.optString("type").equals("login")) {
				Set<String> wanted = conn.getAttachment();
				wanted.add(msg.optString("fastbuy_id"));
			}
		} catch (Exception e) {
			System.out.println("push: bad message " + e);
		}
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		System.out.println("push: closed " + code);
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		System.out.println("push: error " + ex);
	}

	@Override
	public void onStart() {
		System.out.println("push: listening on " + getPort());
	}
}
