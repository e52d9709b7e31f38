/*
 * Holds the data for creating a post: its text, location, uploaded attachment ids, mentioned user
 * ids and local image paths. Gson maps thumbList and notifyPersonList to the JSON keys attachments
 * and receivers. attachmentsPath is transient, so Gson skips it, but it is still written to
 * parcels. writeToParcel and the protected Parcel constructor must handle the seven fields in the
 * same order.
 */
package com.jalvidor.base.ui.moment.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MomentRequestEn extends EmptyPlaceholder implements Parcelable {

	@Expose
	@SerializedName("attachments")
	private List<Long> thumbList;

	@Expose
	@SerializedName("receivers")
	private List<String> notifyPersonList;


	private String content;

	private String position;

	private String longitude;

	private String latitude;

	//local cache, not in json
	private transient ArrayList<String> attachmentsPath;

	public MomentRequestEn() {
		super();
	}

	public ArrayList<String> getAttachmentsPath() {
		return attachmentsPath;
	}

	public void setAttachmentsPath(ArrayList<String> attachmentsPath) {
		this.attachmentsPath = attachmentsPath;
	}

	public void setContent(String content) {
		this.content = content;
	}



	public List<Long> getThumbList() {
		return thumbList;
	}

	public void setThumbList(List<Long> thumbList) {
		this.thumbList = thumbList;
	}


	public List<String> getNotifyPersonList() {
		return notifyPersonList;
	}

	public void setNotifyPersonList(List<String> notifyPersonList) {
		this.notifyPersonList = notifyPersonList;
	}

	public String getContent() {
		return content;
	}

	public void setPosition(String position) {
		this.position = position;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getPosition() {
		return position;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.content);
		dest.writeString(this.position);
		dest.writeString(this.longitude);
		dest.writeString(this.latitude);
		// thumbList goes through the generic writeList, which writes a type tag with each Long.
		// The two string lists use writeStringList and are read back with createStringArrayList.
		dest.writeList(this.thumbList);
		dest.writeStringList(this.notifyPersonList);
		dest.writeStringList(this.attachmentsPath);
	}

	protected MomentRequestEn(Parcel in) {
		this.content = in.readString();
		this.position = in.readString();
		this.longitude = in.readString();
		this.latitude = in.readString();
		// readList fills an existing list, so a new one is created first; the type tag in the
		// parcel restores each element as a Long.
		this.thumbList = new ArrayList<Long>();
		in.readList(this.thumbList, List.class.getClassLoader());
		// createStringArrayList returns null when a null list was written, so a null list stays
		// null after the round trip.
		this.notifyPersonList = in.createStringArrayList();
		this.attachmentsPath = in.createStringArrayList();
	}

	public static final Creator<MomentRequestEn> CREATOR = new Creator<MomentRequestEn>() {
		@Override
		public MomentRequestEn createFromParcel(Parcel source) {
			return new MomentRequestEn(source);
		}

		@Override
		public MomentRequestEn[] newArray(int size) {
			return new MomentRequestEn[size];
		}
	};
}
