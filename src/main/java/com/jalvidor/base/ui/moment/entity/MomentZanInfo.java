/*
 * Holds one like on a post: the like's id, the liking user's id, name, avatar and department, the
 * post id, the time, and an int Flag. It passes between components as a Parcelable. writeToParcel
 * writes seven fields, and the creator's readEntity reads them back in the same order into a new
 * instance.
 */
package com.jalvidor.base.ui.moment.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class MomentZanInfo extends EmptyPlaceholder implements Parcelable {

	public long like_id;        ///赞表id
	public String like_user_id;      //作者id
	public String like_user_name;         //作者名字
	public String like_user_header_url;        //作者头像url
	public String like_user_department;    //作者所属部门

	public long blog_id;        //日志id
	public String like_time;       //赞时间
	/**
	 * Starts at 0. writeToParcel does not write it, so an instance rebuilt from a parcel has Flag
	 * 0 whatever the original held.
	 */
	private int Flag = 0;
	public long getLikeId() {
		return like_id;
	}
	public void setLikeId(long likeId) {
		this.like_id = likeId;
	}
	/**
	 * Returns the id of the user who gave the like; getAuthorName and getHeaderUrl likewise return
	 * the liking user's name and avatar.
	 */
	public String getAuthorId() {
		return like_user_id;
	}
	public void setAuthorId(String authorId) {
		this.like_user_id = authorId;
	}
	public String getAuthorName() {
		return like_user_name;
	}
	public void setAuthorName(String authorName) {
		this.like_user_name = authorName;
	}
	public String getHeaderUrl() {
		return like_user_header_url;
	}
	public void setHeaderUrl(String headerUrl) {
		this.like_user_header_url = headerUrl;
	}

	public String getDepartment() {
		return like_user_department;
	}

	public void setDepartment(String department) {
		this.like_user_department = department;
	}

	public long getBlogId() {
		return blog_id;
	}
	public void setBlogId(long blogId) {
		this.blog_id = blogId;
	}
	public String getLikeTime() {
		return like_time;
	}
	public void setLikeTime(String likeTime) {
		this.like_time = likeTime;
	}

	public int getFlag() {
		return Flag;
	}

	public void setFlag(int flag) {
		Flag = flag;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.like_id);
		dest.writeString(this.like_user_id);
		dest.writeString(this.like_user_name);
		dest.writeString(this.like_user_header_url);
		dest.writeString(this.like_user_department);
		dest.writeLong(this.blog_id);
		dest.writeString(this.like_time);
	}

	public static final Parcelable.Creator<MomentZanInfo> CREATOR = new Creator<MomentZanInfo>() {
		@Override
		public MomentZanInfo createFromParcel(Parcel parcel) {
			return readEntity(parcel);
		}

		@Override
		public MomentZanInfo[] newArray(int size) {
			return createArray(size);
		}

		public MomentZanInfo[] createArray(int size) {
			return new MomentZanInfo[size];
		}

		// Reads two longs and five strings in the exact order writeToParcel wrote them: the like
		// id, the four user strings, the post id, then the time.
		public MomentZanInfo readEntity(Parcel parcel) {
			MomentZanInfo zanInfo = new MomentZanInfo();
			zanInfo.like_id = parcel.readLong();
			zanInfo.like_user_id = parcel.readString();
			zanInfo.like_user_name = parcel.readString();
			zanInfo.like_user_header_url = parcel.readString();
			zanInfo.like_user_department = parcel.readString();
			zanInfo.blog_id = parcel.readLong();
			zanInfo.like_time = parcel.readString();
			return zanInfo;
		}
	};
}
