package b.a.a;

/**
 * Replacement of the obfuscated WebSocket client's exception: connecting to a bad address throws it.
 */
public class k extends Exception {
	public k(Throwable cause) {
		super(cause);
	}
}
