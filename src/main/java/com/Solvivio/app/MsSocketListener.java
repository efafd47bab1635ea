package com.Solvivio.app;

import com.Solvivio.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

class MsSocketListener extends b.a.a.j {
	final MsService service;

	MsSocketListener(MsService service) {
		this.service = service;
	}

	@Override
	public void a() {
		LogUtils.print("WEBSOCKET", "Status: Connected to ws://push.example:3232");
	}

	@Override
	public void a(int code, String reason) {
		LogUtils.print("WEBSOCKET", "Status: Connected closed");
	}

	@Override
	public void a(String message) {
		List<PushListener> copy = new ArrayList<PushListener>(
				service.listeners);
		service.handler.post(new SocketMessageTask(this, message, copy));

	}
}
