/*
 * Carries a device registration reply across Android Parcels. writeToParcel writes the five
 * BaseResponse values first and then the device fields in a fixed order. The Parcel constructor
 * reads them back in that same order and passes them to the main constructor.
 */
package wit.sire.mSeller.common.protocol.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Device registration result (op 50): the device data the server holds, its store and whether the
 * store selector is shown.
 */
public class RegisterDeviceResponse extends BaseResponse implements Parcelable {
	/**
	 * Android requires this static field on Parcelable classes to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<RegisterDeviceResponse> CREATOR = new RegisterDeviceResponseCreator();

	private String imei;
	private String imsi;
	private String serialNumber;
	private String model;
	private String brand;
	private String androidVersion;
	private Long storeId;
	private Integer showStoreSelector;

	public RegisterDeviceResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode,
			String imei, String imsi, String serialNumber, String model, String brand, String androidVersion, Long storeId, Integer showStoreSelector) {
		super(resultCode, requestId, timestamp, errorCode, errorSubcode);
		this.imei = imei;
		this.imsi = imsi;
		this.serialNumber = serialNumber;
		this.model = model;
		this.brand = brand;
		this.androidVersion = androidVersion;
		this.storeId = storeId;
		this.showStoreSelector = showStoreSelector;
	}

	/**
	 * Reads must mirror writeToParcel exactly: boxed numbers use readValue so nulls survive, and
	 * strings use readString. A new field must go at the same position in both methods, or every
	 * later value is read into the wrong slot.
	 */
	RegisterDeviceResponse(Parcel in) {
		this((Integer) in.readValue(null), (Long) in.readValue(null), (Long) in.readValue(null), (Integer) in.readValue(null),
				(Integer) in.readValue(null), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
				in.readString(), (Long) in.readValue(null), (Integer) in.readValue(null));
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// writeValue is used instead of writeInt or writeLong so that null Integer and Long values
		// round-trip.
		out.writeValue(resultCode);
		out.writeValue(requestId);
		out.writeValue(timestamp);
		out.writeValue(getErrorCode());
		out.writeValue(getErrorSubcode());
		out.writeString(imei);
		out.writeString(imsi);
		out.writeString(serialNumber);
		out.writeString(model);
		out.writeString(brand);
		out.writeString(androidVersion);
		out.writeValue(storeId);
		out.writeValue(showStoreSelector);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}
}
