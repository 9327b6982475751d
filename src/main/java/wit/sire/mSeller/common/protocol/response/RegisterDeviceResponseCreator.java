/*
 * Android Parcelable.Creator for RegisterDeviceResponse. createFromParcel delegates to that
 * class's Parcel constructor, which must read fields in the order they were written. newArray
 * returns an array of the requested size filled with nulls.
 */
package wit.sire.mSeller.common.protocol.response;

import android.os.Parcel;
import android.os.Parcelable;

final class RegisterDeviceResponseCreator implements Parcelable.Creator<wit.sire.mSeller.common.protocol.response.RegisterDeviceResponse> {
    @Override
    public RegisterDeviceResponse createFromParcel(Parcel parcel) {
        return new RegisterDeviceResponse(parcel);
    }

    @Override
    public RegisterDeviceResponse[] newArray(int size) {
        return new RegisterDeviceResponse[size];
    }
}// RegisterDeviceResponseCreator
