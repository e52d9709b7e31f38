/*
 * Carries a user id and a user name as a Parcelable. writeToParcel writes the two strings, and the
 * creator's readEntity reads them back in the same order into a new instance.
 */
package com.jalvidor.base.ui.moment.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class MomentNotifyParamEn extends EmptyPlaceholder implements Parcelable {
	private String UserId;
	private String UserName;

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		this.UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		this.UserName = userName;
	}

	@Override
	public int describeContents() {
		// Returns 0, since no special objects are written; the framework reads this value as flag bits such
		// as CONTENTS_FILE_DESCRIPTOR.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(UserId);
		dest.writeString(UserName);
	}
	
	public static final Parcelable.Creator<MomentNotifyParamEn> CREATOR = new Creator<MomentNotifyParamEn>() {
		@Override
		public MomentNotifyParamEn createFromParcel(Parcel parcel) {
			return readEntity(parcel);
		}

		@Override
		public MomentNotifyParamEn[] newArray(int size) {
			return createArray(size);
		}
		
		public MomentNotifyParamEn[] createArray(int size) {
			return new MomentNotifyParamEn[size];
		}
		
		// The nested creator may assign the private fields directly. It reads in the order
		// writeToParcel wrote them: id first, then name.
		public MomentNotifyParamEn readEntity(Parcel parcel) {
			MomentNotifyParamEn en = new MomentNotifyParamEn();
			en.UserId = parcel.readString();
			en.UserName = parcel.readString();
			return en;
		}
	};

}
