/*
 * Holds a user's profile summary, counts and list of posts, and passes it between components as a
 * Parcelable. writeToParcel writes eight values in a fixed order, and the creator's readEntity
 * reads them back in that order into a new instance, so the two must change together. The posts
 * list is parceled element by element, with each post using its own Parcelable code.
 */
package com.jalvidor.base.ui.moment.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.ArrayList;

public class MomentOwnerEn extends EmptyPlaceholder implements Parcelable{
	private int user_id;
	private String person_name;
	private String header_url;
	private String level_name;
	private String personal_signature;
	private int blog_count;
	private int like_count;
	/**
	 * Starts empty so that readEntity can fill it in place with readList, and so getBlogs on a new
	 * instance returns a list rather than null.
	 */
	private ArrayList<MomentEn> blogs = new ArrayList<>();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.user_id);
		dest.writeString(this.person_name);
		dest.writeString(this.header_url);
		dest.writeString(this.level_name);
		dest.writeString(this.personal_signature);
		dest.writeInt(this.blog_count);
		dest.writeInt(this.like_count);
		// writeList writes the list size and then each post; because MomentEn is Parcelable, each
		// element goes through its own writeToParcel.
		dest.writeList(this.blogs);
	}

	public static final Parcelable.Creator<MomentOwnerEn> CREATOR = new Creator<MomentOwnerEn>() {
		@Override
		public MomentOwnerEn createFromParcel(Parcel parcel) { return readEntity(parcel); }

		@Override
		public MomentOwnerEn[] newArray(int size) {
			return createArray(size);
		}

		public MomentOwnerEn[] createArray(int size) {
			return new MomentOwnerEn[size];
		}

		public MomentOwnerEn readEntity(Parcel parcel) {
			MomentOwnerEn  momentOwnerEn = new MomentOwnerEn();
			momentOwnerEn.user_id = parcel.readInt();
			momentOwnerEn.person_name = parcel.readString();
			momentOwnerEn.header_url = parcel.readString();
			momentOwnerEn.level_name = parcel.readString();
			momentOwnerEn.personal_signature = parcel.readString();
			momentOwnerEn.blog_count = parcel.readInt();
			momentOwnerEn.like_count = parcel.readInt();
			// readList appends to the existing list rather than replacing it. MomentEn's class
			// loader lets the parcel find MomentEn's CREATOR for each element.
			parcel.readList(momentOwnerEn.blogs, MomentEn.class.getClassLoader());
			return momentOwnerEn;
		}
	};

	public int getUserId() {
		return user_id;
	}

	public void setUserId(int userId) {
		this.user_id = userId;
	}

	public String getPersonName() {
		return person_name;
	}

	public void setPersonName(String personName) {
		this.person_name = personName;
	}

	public String getHeaderUrl() {
		return header_url;
	}

	public void setHeaderUrl(String headerUrl) {
		this.header_url = headerUrl;
	}

	public String getLevelName() {
		return level_name;
	}

	public void setLevelName(String levelName) {
		this.level_name = levelName;
	}

	public String getPersonalSignature() {
		return personal_signature;
	}

	public void setPersonalSignature(String personalSignature) {
		this.personal_signature = personalSignature;
	}

	public int getBlogCount() {
		return blog_count;
	}

	public void setBlogCount(int blogCount) {
		this.blog_count = blogCount;
	}

	public int getLikeCount() {
		return like_count;
	}

	public void setLikeCount(int likeCount) {
		this.like_count = likeCount;
	}

	public ArrayList<MomentEn> getBlogs() {
		return blogs;
	}

	public void setBlogs(ArrayList<MomentEn> blogs) {
		this.blogs = blogs;
	}
}
