/*
 * Holds a shared question's id, text and answer count as a Parcelable. writeToParcel writes them
 * as a long, a string and an int, and the creator's readEntity reads the same three in the same
 * order into a new instance, so the two must change together.
 */
package com.jalvidor.base.ui.moment.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class MomentProblemEn extends EmptyPlaceholder implements Parcelable {

	private long ShareId;
	private String Content;
	private int AnswerCount;

	public MomentProblemEn() {
		super();
	}

	public void setShareId(long shareId) {
		ShareId = shareId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.ShareId);
		dest.writeString(this.Content);
		dest.writeInt(this.AnswerCount);
	}

	public static final Parcelable.Creator<MomentProblemEn> CREATOR = new Creator<MomentProblemEn>() {
		@Override
		public MomentProblemEn createFromParcel(Parcel parcel) {
			return readEntity(parcel);
		}

		@Override
		public MomentProblemEn[] newArray(int size) {
			return createArray(size);
		}

		// Order and types must mirror writeToParcel: readLong, then readString, then readInt.
		public MomentProblemEn readEntity(Parcel parcel) {
			MomentProblemEn problemEn = new MomentProblemEn();
			problemEn.ShareId = parcel.readLong();
			problemEn.Content = parcel.readString();
			problemEn.AnswerCount = parcel.readInt();
			return problemEn;
		}

		public MomentProblemEn[] createArray(int size) {
			return new MomentProblemEn[size];
		}
	};

	public long getShareId() {
		return ShareId;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}

	public int getAnswerCount() {
		return AnswerCount;
	}

	public void setAnswerCount(int answerCount) {
		this.AnswerCount = answerCount;
	}
}
