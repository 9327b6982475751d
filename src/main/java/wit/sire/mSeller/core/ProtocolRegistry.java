/*
 * Static registration point that MSeller's constructor passes a ProtocolFactory to.
 */
package wit.sire.mSeller.core;

public class ProtocolRegistry {

	public static synchronized void register(ProtocolFactory pFactory) {
	}

}
