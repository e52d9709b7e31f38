/*
 * Represents an invitee list: a total count plus a list of LGInviteeItemEn entries, each holding
 * an id, name, numeric invitee id, department and header image URL. Both the outer class and the
 * nested item class are Parcelable. The outer writeToParcel writes the count and then the list
 * with writeList. Its CREATOR reads them back in that order, and each entry is rebuilt through the
 * item class's own CREATOR.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.ArrayList;

/**被邀请列表**/
public class LGInviteeEn extends EmptyPlaceholder implements Parcelable {

    
    /**
     * Kept separately from the list and never derived from it, so it can differ from
     * question_invitee_vos.size().
     */
    private int invited_cnt;
    
    /**
     * Starts as an empty list, so getQuestionInviteeVos returns non-null unless
     * setQuestionInviteeVos is passed null. createFromParcel fills this list in place.
     */
    private ArrayList<LGInviteeItemEn> question_invitee_vos = new ArrayList<LGInviteeEn.LGInviteeItemEn>();

    public static final Creator<LGInviteeEn> CREATOR = new Creator<LGInviteeEn>() {

        @Override
        public LGInviteeEn[] newArray(int size) {
            return new LGInviteeEn[size];
        }

        @Override
        public LGInviteeEn createFromParcel(Parcel source) {
            LGInviteeEn c = new LGInviteeEn();
            c.invited_cnt = source.readInt();
            // readList appends into the list made by the field initialiser. The item class loader
            // lets the parcel find LGInviteeItemEn.CREATOR for each entry.
            source.readList(c.question_invitee_vos, LGInviteeItemEn.class.getClassLoader());
            return c;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(invited_cnt);
        dest.writeList(question_invitee_vos);
    }

    /**总人数**/
    public int getInvitedCnt() {
        return invited_cnt;
    }

    public void setInvitedCnt(int invitedCnt) {
        this.invited_cnt = invitedCnt;
    }

    public ArrayList<LGInviteeItemEn> getQuestionInviteeVos() {
        return question_invitee_vos;
    }

    /**
     * Stores the caller's list reference rather than copying its entries, so the caller's later
     * changes show here. A null list is written as a negative length, and readList then adds
     * nothing, so it comes back as an empty list.
     */
    public void setQuestionInviteeVos(ArrayList<LGInviteeItemEn> questionInviteeVos) {
        this.question_invitee_vos = questionInviteeVos;
    }

    public static class LGInviteeItemEn extends EmptyPlaceholder implements Parcelable {

        private long id;
        private String invitee_name;
        private long invitee_id;
        private String department_name;
        private String header_url;

        public static final Creator<LGInviteeItemEn> CREATOR = new Creator<LGInviteeItemEn>() {
            @Override public LGInviteeItemEn[] newArray(int size) {
                return new LGInviteeItemEn[size];
            }

            // Reads the five fields in the order and types that writeToParcel uses: long, string,
            // long, string, string.
            @Override public LGInviteeItemEn createFromParcel(Parcel source) {
                LGInviteeItemEn c = new LGInviteeItemEn();
                c.id = source.readLong();
                c.invitee_name = source.readString();
                c.invitee_id = source.readLong();
                c.department_name = source.readString();
                c.header_url = source.readString();
                return c;
            }
        };

        @Override public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.invitee_name);
            dest.writeLong(this.invitee_id);
            dest.writeString(this.department_name);
            dest.writeString(this.header_url);
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getInviteeName() {
            return invitee_name;
        }

        public void setInviteeName(String inviteeName) {
            this.invitee_name = inviteeName;
        }

        public long getInviteeId() {
            return invitee_id;
        }

        public void setInviteeId(long inviteeId) {
            this.invitee_id = inviteeId;
        }

        public String getDepartmentName() {
            return department_name;
        }

        public void setDepartmentName(String departmentName) {
            this.department_name = departmentName;
        }

        public String getHeaderUrl() {
            return header_url;
        }

        public void setHeaderUrl(String headerUrl) {
            this.header_url = headerUrl;
        }
    }
}
