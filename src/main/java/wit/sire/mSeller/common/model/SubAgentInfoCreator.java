/*
 * Rebuilds SubAgentInfo from a Parcel through its protected constructor and allocates typed arrays
 * of the requested size.
 */
package wit.sire.mSeller.common.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SubAgentInfoCreator implements Parcelable.Creator<SubAgentInfo> {
	@Override
	public SubAgentInfo createFromParcel(Parcel source) {
		return new SubAgentInfo(source);
	}

	@Override
	public SubAgentInfo[] newArray(int size) {
		return new SubAgentInfo[size];
	}
}
