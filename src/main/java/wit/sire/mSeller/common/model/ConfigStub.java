/*
 * Its constructor takes a key and key id and stores neither.
 */
package wit.sire.mSeller.common.model;

public class ConfigStub {

	public ConfigStub(String key, int keyId) {
	}
}
