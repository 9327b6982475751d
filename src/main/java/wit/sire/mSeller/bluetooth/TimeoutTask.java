/*
 * Expires a pairing after its delay, but only if the pairing token still matches, then drops the
 * callback.
 */
package wit.sire.mSeller.bluetooth;

class TimeoutTask implements Runnable {

	final BluetoothPairing owner;
	final Long token;

	TimeoutTask(BluetoothPairing owner,
		Long token) {
		this.owner = owner;
		this.token = token;
	}

	@Override
	public void run() {
		if (token.compareTo(owner.pendingToken) == 0) {
			owner.expire();
			owner.callback = null;
		}
	}

}
