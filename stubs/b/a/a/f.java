package b.a.a;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Replacement of the obfuscated WebSocket client; hands on to Java-WebSocket. a(url, handler)
 * connects, a() says whether it is connected, a(text) sends, b() disconnects and c() connects
 * again once the last connection has closed.
 */
public class f {
	private WebSocketClient client;
	private String url;
	private j handler;

	public void a(String url, final j handler) throws k {
		this.url = url;
		this.handler = handler;
		try {
			client = new WebSocketClient(new URI(url)) {
				@Override
				public void onOpen(ServerHandshake handshake) {
					handler.a();
				}

				@Override
				public void onMessage(String message) {
					handler.a(message);
				}

				@Override
				public void onClose(int code, String reason, boolean remote) {
					handler.a(code, reason);
				}

				@Override
				public void onError(Exception ex) {
					ex.printStackTrace();
				}
			};
		} catch (URISyntaxException e) {
			throw new k(e);
		}
		client.connect();
	}

	public boolean a() {
		return client != null && client.isOpen();
	}

	public void a(String text) {
		client.send(text);
	}

	public void b() {
		if (client != null) {
			client.close();
		}
	}

	public void c() {
		if (client != null && client.isClosed()) {
			try {
				a(url, handler);
			} catch (k e) {
				e.printStackTrace();
			}
		}
	}
}
