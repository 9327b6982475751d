/*
 * Gson type token for HashMap<String, SelectableOption>, keeping generic types when device maps
 * are serialized.
 */
package wit.sire.mSeller.bluetooth;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import wit.sire.mSeller.common.model.SelectableOption;

final class DeviceMapType extends TypeToken<HashMap<String, SelectableOption>> {
	
	DeviceMapType() {}

}
