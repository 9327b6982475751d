/*
 * A sub-agent record that adds email, phone and commission to NamedRecord's id, name and enabled
 * flag, and can write itself to an Android Parcel and be rebuilt from one. writeToParcel and the
 * Parcel constructor must keep the same field order. Sorting ignores case, unlike in NamedRecord.
 */
package wit.sire.mSeller.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SubAgentInfo extends NamedRecord implements Parcelable {

	private String email;

	private String phone;

	private Double commission;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each nullable number is preceded by a presence byte: 0 for null, or 1 followed by the
		// value.
		if (this.id == null)
			dest.writeByte((byte) 0);
		else {
			dest.writeByte((byte) 1);
			dest.writeLong(this.id);
		}
		dest.writeString(this.name2);
		// Three-state flag: 0 is false, 1 is true and 2 is null.
		dest.writeByte(this.enabled == null ? (byte) 2 : (byte) (this.enabled ? 1 : 0));
		if (this.commission == null)
			dest.writeByte((byte) 0);
		else {
			dest.writeByte((byte) 1);
			dest.writeDouble(this.commission);
		}
		dest.writeString(this.phone);
		dest.writeString(this.email);
	}

	protected SubAgentInfo(Parcel in) {
		// Reads in exactly the order writeToParcel writes: id, name, enabled, commission, phone,
		// email.
		this.id = in.readByte() == 0 ? null : in.readLong();
		this.name2 = in.readString();
		byte enabledByte = in.readByte();
		this.enabled = enabledByte == 2 ? null : enabledByte != 0;
		this.commission = in.readByte() == 0 ? null : in.readDouble();
		this.phone = in.readString();
		this.email = in.readString();
	}


	/**
	 * Android looks up this static field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<SubAgentInfo> CREATOR = new SubAgentInfoCreator();
	
	public SubAgentInfo(Long id, String name, String email, String phone, Double commission, Boolean enabled) {
		this.commission = commission;
		this.email = email;
		this.phone = phone;
		this.id = id;
		this.name2 = name;
		this.enabled = enabled;
	}

	public String getEmail() {
		return email;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public String getName() {
		return name2;
	}

	public String getPhone() {
		return phone;
	}

	public Double getCommission() {
		return commission;
	}

	public void setCommission(Double commission) {
		this.commission = commission;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setLabel(String name) {
		this.name2 = name;
	}

	@Override
	public int compareTo(NamedRecord another) {
		return this.name2.compareToIgnoreCase(another.name2);
	}
}
