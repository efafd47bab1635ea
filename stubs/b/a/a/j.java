package b.a.a;

/**
 * Replacement of the obfuscated WebSocket client's handler. Its methods are called on the
 * socket's own thread: a() when the socket opens, a(code, reason) when it closes and a(text) for
 * each message.
 */
public abstract class j {
	public abstract void a();

	public abstract void a(int code, String reason);

	public abstract void a(String text);
}
