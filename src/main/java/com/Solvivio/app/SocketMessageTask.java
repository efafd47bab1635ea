/*
 * Handles one socket text message. It parses the message into a FastbuyRecord and passes it to the
 * watcher registered for that fastbuy id. It then gives each listener in the supplied list its own
 * freshly parsed record.
 */
package com.Solvivio.app;

import com.Solvivio.model.FastbuyRecord;

import java.util.List;

class SocketMessageTask implements Runnable {
	final MsSocketClient owner;
	private final String message;
	private final List copy;

	SocketMessageTask(MsSocketClient owner, String message, List copy) {
		this.owner = owner;
		this.message = message;
		this.copy = copy;
	}

	@Override
	public void run() {
		FastbuyRecord info = new FastbuyRecord(message);

		if (owner.service.priceWatchers.containsKey(info.getFastbuyId())) {
			((PriceWatcher) owner.service.priceWatchers.get(info
					.getFastbuyId())).onPriceUpdate(info);
		}
		// Iterates the list given at construction rather than the service's listeners field.
		for (Object obj : copy) {
			PushListener listener = (PushListener) obj;
			listener.onPush(new FastbuyRecord(message));
		}
	}

}
