/*
 * Carries data for one browser or player screen in a Parcelable bag of loosely named fields. Each
 * constructor maps one caller's arguments onto the shared generic fields (title, label, subtitle,
 * category, flagA and so on), turning numbers into decimal strings where the target is a String,
 * and several copy one argument into two fields. Fields a constructor does not set keep Java
 * defaults, so imageUris is null unless the no-argument or the Uri-list constructor ran.
 * writeToParcel and the Parcel constructor move the same fields in the same order; total,
 * isCompleted, count and isRequired are not in that order, so a copy rebuilt from a parcel holds
 * false or 0 for them.
 */
package com.jalvidor.base.ui.course.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;

public class BrowserEvent implements Parcelable {

    public String title;
    public String category;
    public int progress;
    public ArrayList<Uri> imageUris;
    public String url;
    public String subtitle;
    public String label;
    public String content;
    public boolean isOpen;
    public boolean flagA;
    public String note;
    public File file;
    public String filePath;
    public String fileName;
    public int type;
    public CourseChapterNodeEn chapterNode;
    public int total;
    public boolean isCompleted;
    public int count;
    public String startTime;
    public String endTime;
    public String extra;
    public String summary;
    public int position;
    public boolean isDownloaded;
    public boolean isRequired;
    // Named fields read by the player and document fragments; see the constructors that set them.
    public String classId;
    public String planId;
    public String resId;
    public String nodeId;
    public int nodeCode;
    public int cacheType;
    public boolean audioState;
    public boolean finished;
    public boolean allowDrag;
    public boolean showWaterMark;
    public boolean hasRead;
    public boolean isRead;
    public boolean readFinished;

    public BrowserEvent() {
        imageUris = new ArrayList<>();
    }

    /**
     * Numbers become text by string concatenation: studyDate 1500 gives startTime "1500", and
     * valid_begin, valid_expiration and needFinishCount land in endTime, category and label;
     * isChallenge sets both flagA and isRead.
     */
    public BrowserEvent(String content, String title, boolean isChallenge, boolean isFinish, int finishCount, long studyDate, long valid_begin, long valid_expiration, long needFinishCount, int allCount) {
        this.content = content;
        this.title = title;
        flagA = isChallenge;
        isRead = isChallenge;
        isCompleted = isFinish;
        count = finishCount;
        startTime = "" + studyDate;
        endTime = "" + valid_begin;
        category = "" + valid_expiration;
        label = "" + needFinishCount;
        total = allCount;
    }

    /**
     * The summary argument goes to subtitle, not to the summary field, and allDay goes to flagA;
     * beginTime 9 and day_noted 3 become "9" and "3".
     */
    public BrowserEvent(int beginTime, int endTime, int day_noted, String summary, long noted, boolean allDay) {
        startTime = "" + beginTime;
        this.endTime = "" + endTime;
        label = "" + day_noted;
        subtitle = summary;
        category = "" + noted;
        flagA = allDay;
    }

    /**
     * The arguments cross over: category is stored in subtitle and chapterId in category.
     */
    public BrowserEvent(int typirb, String label, String category, String url, String chapterId) {
        type = typirb;
        this.label = label;
        subtitle = category;
        this.url = url;
        this.category = chapterId;
    }

    /**
     * cc fills both filePath and subtitle, isChecked fills both flagA and hasRead, and contentId
     * is kept as fileName.
     */
    public BrowserEvent(File file, String chapterId, String cc, String summary, String textContent, boolean isChecked, String contentId, CourseChapterNodeEn chapterNode, boolean isRequired) {
        this.file = file;
        category = chapterId;
        this.filePath = cc;
        subtitle = cc;
        label = summary;
        content = textContent;
        flagA = isChecked;
        hasRead = isChecked;
        fileName = contentId;
        this.chapterNode = chapterNode;
        this.isRequired = isRequired;
    }

    public BrowserEvent(ArrayList<Uri> uris, int progressMax, boolean isCamera, String addImgPath, String category, CourseChapterNodeEn chapterNode, boolean isRequired) {
        // The given list itself is kept, not a copy, so later changes by the caller show up here;
        // progressMax is stored as text in label.
        imageUris = uris;
        this.label = "" + progressMax;
        flagA = isCamera;
        isRead = isCamera;
        subtitle = addImgPath;
        this.category = category;
        this.chapterNode = chapterNode;
        this.isRequired = isRequired;
    }

    /**
     * isRequired goes to flagA, while needChallenge goes to the isRequired field. The player reads
     * the named fields: url is the media (content), nodeId the node (summary), cacheType 1 online
     * or 2 downloaded (id), classId, planId and resId the plan, solution and course ids (startTime,
     * endTime, type), audioState (isChecked), finished (isRequired), nodeCode (position),
     * allowDrag (isDownloaded) and showWaterMark (needChallenge).
     */
    public BrowserEvent(String content, String summary, String imgLabel, int id, String url, String startTime, String endTime, String type, String title, boolean isChecked, boolean isRequired, CourseChapterNodeEn chapterNode, int position, boolean isDownloaded, boolean needChallenge) {
        this.content = content;
        this.label = summary;
        this.subtitle = imgLabel;
        // id lands in both progress and cacheType, so code reading either one sees the same value.
        progress = id;
        this.url = content;
        this.startTime = startTime;
        this.endTime = endTime;
        this.category = type;
        this.title = title;
        isOpen = isChecked;
        flagA = isRequired;
        this.chapterNode = chapterNode;
        this.position = position;
        this.isDownloaded = isDownloaded;
        this.isRequired = needChallenge;
        // From here on each argument is written a second time into its named field, so code
        // reading the generic fields and code reading the named ones see matching data.
        nodeId = summary;
        cacheType = id;
        classId = startTime;
        planId = endTime;
        resId = type;
        audioState = isChecked;
        finished = isRequired;
        nodeCode = position;
        allowDrag = isDownloaded;
        showWaterMark = needChallenge;
    }

    /**
     * Among the constructors here this is the only one that sets extra and summary.
     */
    public BrowserEvent(String title, String startTime, String endTime, String category, String extra, String summary, String label) {
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
        this.category = category;
        this.extra = extra;
        this.summary = summary;
        this.label = label;
    }

    protected BrowserEvent(Parcel in) {
        // Reads must follow writeToParcel field for field; flagA comes first because it is written
        // first, and any change to one order must be made to the other.
        flagA = in.readByte() != 0;
        title = in.readString();
        category = in.readString();
        progress = in.readInt();
        // A null imageUris is written as a null list and comes back null, so readers cannot assume
        // a list.
        imageUris = in.createTypedArrayList(Uri.CREATOR);
        url = in.readString();
        subtitle = in.readString();
        label = in.readString();
        content = in.readString();
        isOpen = in.readByte() != 0;
        note = in.readString();
        // The File travels through Java serialization rather than as Parcelable data.
        file = (File) in.readSerializable();
        filePath = in.readString();
        fileName = in.readString();
        type = in.readInt();
        position = in.readInt();
        // The node's own class loader is passed so its Parcelable creator can be found when
        // rebuilding.
        chapterNode = in.readParcelable(CourseChapterNodeEn.class.getClassLoader());
        startTime = in.readString();
        endTime = in.readString();
        extra = in.readString();
        summary = in.readString();
        isDownloaded = in.readByte() != 0;
        classId = in.readString();
        planId = in.readString();
        resId = in.readString();
        nodeId = in.readString();
        nodeCode = in.readInt();
        cacheType = in.readInt();
        audioState = in.readByte() != 0;
        finished = in.readByte() != 0;
        allowDrag = in.readByte() != 0;
        showWaterMark = in.readByte() != 0;
        hasRead = in.readByte() != 0;
        isRead = in.readByte() != 0;
        readFinished = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (flagA ? 1 : 0));
        dest.writeString(title);
        dest.writeString(category);
        dest.writeInt(progress);
        dest.writeTypedList(imageUris);
        dest.writeString(url);
        dest.writeString(subtitle);
        dest.writeString(label);
        dest.writeString(content);
        dest.writeByte((byte) (isOpen ? 1 : 0));
        dest.writeString(note);
        dest.writeSerializable(file);
        dest.writeString(filePath);
        dest.writeString(fileName);
        dest.writeInt(type);
        dest.writeInt(position);
        // A null chapterNode is allowed here and reads back as null.
        dest.writeParcelable(chapterNode, 0);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(extra);
        dest.writeString(summary);
        dest.writeByte((byte) (isDownloaded ? 1 : 0));
        dest.writeString(classId);
        dest.writeString(planId);
        dest.writeString(resId);
        dest.writeString(nodeId);
        dest.writeInt(nodeCode);
        dest.writeInt(cacheType);
        dest.writeByte((byte) (audioState ? 1 : 0));
        dest.writeByte((byte) (finished ? 1 : 0));
        dest.writeByte((byte) (allowDrag ? 1 : 0));
        dest.writeByte((byte) (showWaterMark ? 1 : 0));
        dest.writeByte((byte) (hasRead ? 1 : 0));
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeByte((byte) (readFinished ? 1 : 0));
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a parcel, for example when
     * one is passed in an Intent.
     */
    public static final Creator<BrowserEvent> CREATOR = new Creator<BrowserEvent>() {
        @Override
        public BrowserEvent createFromParcel(Parcel in) {
            return new BrowserEvent(in);
        }

        @Override
        public BrowserEvent[] newArray(int size) {
            return new BrowserEvent[size];
        }
    };
}
