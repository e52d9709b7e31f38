/*
 * Holds a course's chapter list, a pass_way progress record and a watermark switch, and can travel
 * between Android components as a Parcelable. The chapter list is read as one flat sequence of
 * nodes, chapter by chapter and node by node; every lookup walks that sequence in the same order,
 * so positions, neighbours and "next unread" all agree. The progress helpers read each node's
 * has_read status and write back into pass_way through calculateReadCount. Playback start is
 * chosen by getPlayNote from pass_way's read_state, which falls back to getNextReadNode and
 * finally to the first node.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.ArrayList;

public class CourseTrainAndChapterEn extends EmptyPlaceholder implements Parcelable {
    /**
     * Created in the constructor so that createFromParcel has a list for readList to fill.
     */
    private ArrayList<CourseChapterDataEn> chapters;
    public CourseChallengeEn pass_way;

    public boolean watermark_enable; //学习水印开关

    public CourseTrainAndChapterEn() {
        chapters = new ArrayList<CourseChapterDataEn>();
        pass_way = new CourseChallengeEn();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is chapters, pass_way, watermark byte; createFromParcel must read in exactly
        // this order.
        dest.writeList(chapters);
        dest.writeParcelable(pass_way, 0);
        dest.writeByte(this.watermark_enable ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<CourseTrainAndChapterEn> CREATOR = new Creator<CourseTrainAndChapterEn>() {
        @Override
        public CourseTrainAndChapterEn createFromParcel(Parcel source) {
            // The constructor's empty chapters list is the target that readList appends into.
            CourseTrainAndChapterEn data = new CourseTrainAndChapterEn();
            source.readList(data.chapters, CourseChapterDataEn.class.getClassLoader());
            data.pass_way = source.readParcelable(CourseChallengeEn.class.getClassLoader());
            data.watermark_enable = source.readByte() != 0;
            return data;
        }

        @Override
        public CourseTrainAndChapterEn[] newArray(int size) {
            return new CourseTrainAndChapterEn[size];
        }
    };

    public ArrayList<CourseChapterDataEn> getChapters() {
        return chapters;
    }

    public void setChapters(ArrayList<CourseChapterDataEn> chapters) {
        this.chapters = chapters;
    }

    public CourseChallengeEn getPass_way() {
        return pass_way;
    }

    public void setPass_way(CourseChallengeEn pass_way) {
        this.pass_way = pass_way;
    }

    /**
     * Returns the node after node in the flat sequence; when isPass_third is true, third nodes are
     * skipped. With nodes A, B (third), C: getNextNode(A, false) gives B and getNextNode(A, true)
     * gives C. Gives null when node is missing or nothing qualifies after it.
     */
    public CourseChapterNodeEn getNextNode(CourseChapterNodeEn node, boolean isPass_third) {
        boolean flag = false;
        for (CourseChapterDataEn courseChapterDataEn : getChapters()) {
            for (CourseChapterNodeEn en : courseChapterDataEn.getChapter_nodes()) {
                // flag is tested before the match check, so the matched node itself is never
                // returned.
                if (flag && (!isPass_third || !en.is_third())) {
                    return en;
                }
                if (en.equals(node)) {
                    flag = true;
                }
            }
        }
        return null;
    }

    /**
     * Counts the unbroken run of third nodes right after node, stopping at the first non-third
     * one. With A, B (third), C (third), D, asking about A gives 2. A missing node gives 0, and a
     * run reaching the end gives its full length.
     */
    public int getThirdNodeNumberBeforeCanPlay(CourseChapterNodeEn node) {
        int thirdNodeNumber = 0;
        boolean flag = false;
        for (CourseChapterDataEn courseChapterDataEn : getChapters()) {
            for (CourseChapterNodeEn en : courseChapterDataEn.getChapter_nodes()) {
                if (flag) {
                    if (!en.is_third()) {
                        return thirdNodeNumber;
                    }
                    thirdNodeNumber++;
                }
                if (en.equals(node)) {
                    flag = true;
                }
            }
        }
        return thirdNodeNumber;
    }

    /**
     * Returns the node just before node in the flat sequence, even across a chapter boundary; null
     * if node is the very first one or is not found.
     */
    public CourseChapterNodeEn getLastNode(CourseChapterNodeEn node) {
        CourseChapterNodeEn lastNode = null;
        for (CourseChapterDataEn courseChapterDataEn : getChapters()) {
            for (CourseChapterNodeEn en : courseChapterDataEn.getChapter_nodes()) {
                if (en.equals(node)) {
                    return lastNode;
                }
                lastNode = en;
            }
        }
        return null;
    }

    /**
     * Null when there are no chapters or the first chapter has no nodes; an empty first chapter is
     * not skipped to reach a later one.
     */
    public CourseChapterNodeEn getFirstNode() {
        if (getChapters() != null && getChapters().size() != 0 && getChapters().get(0).getChapter_nodes() != null && getChapters().get(0).getChapter_nodes().size() != 0) {
            return getChapters().get(0).getChapter_nodes().get(0);
        }
        return null;
    }

    /**
     * Looks only at the last chapter, so if that chapter is empty the result is null even when
     * earlier chapters have nodes.
     */
    public CourseChapterNodeEn getFinalNode() {
        ArrayList<CourseChapterDataEn> chapterDatas = getChapters();
        if (chapterDatas.size() > 0) {
            ArrayList<CourseChapterNodeEn> chapterNode = chapterDatas.get(chapterDatas.size() - 1).getChapter_nodes();
            if (chapterNode.size() > 0)
                return chapterNode.get(chapterNode.size() - 1);
        }

        return null;
    }

    /**
     * 获取下一个未学习的课程
     */
    public CourseChapterNodeEn getNextReadNode(CourseChapterNodeEn node) {
        // With a null node, the first node whose status is STATUS_UNREAD is taken. Otherwise the
        // node with the same id is taken again if it is not read to its end, or else the node
        // after it.
        CourseChapterNodeEn returnNode = null;
        boolean flag = false;
        ArrayList<CourseChapterDataEn> chapterDatas = getChapters();
        for (int i = 0; i < chapterDatas.size(); i++) {
            CourseChapterDataEn chapterData = chapterDatas.get(i);
            int nodeNum = chapterData.getChapter_nodes().size();
            for (int j = 0; j < nodeNum; j++) {
                CourseChapterNodeEn chapterNodeEn = chapterData.getChapter_nodes().get(j);
                if (node == null) {
                    if (chapterNodeEn.getHas_read() == CourseChapterNodeEn.STATUS_UNREAD) {
                        returnNode = chapterNodeEn;
                        break;
                    }
                } else {
                    if (!flag) {//继续播放
                        if (chapterNodeEn.getChapter_node_id() == node.getChapter_node_id()) {
                            if (node.isReadEnd()) {
                                flag = true;
                                // flag is now set, so the next loop pass, possibly in the next
                                // chapter, takes the following node.
                                continue;
                            }
                            returnNode = chapterNodeEn;
                            break;
                        } else {
                            continue;
                        }
                    }
                    //下一课程
                    returnNode = chapterNodeEn;
                    break;
                }
            }
            // The inner break leaves only the node loop; this check also stops the chapter loop
            // once a node is found.
            if (returnNode != null) {
                break;
            }
        }
        // Goes back to the first node when nothing qualified (for example, the given node was the
        // last one and read to its end), when pass_way is null, or when read_state is 8.
        if (returnNode == null || pass_way == null || pass_way.getRead_state() == 8) {//回到第一课
            if (chapterDatas.size() == 0) {
                return null;
            }
            CourseChapterDataEn en = chapterDatas.get(0);
            if (en != null && en.getChapter_nodes() != null && en.getChapter_nodes().size() != 0) {
                return en.getChapter_nodes().get(0);
            }
            return null;
        }
        return returnNode;
    }

    /**
     * Matches on chapter_node_id instead of equals and returns the first match, or null.
     */
    public CourseChapterNodeEn getNodeById(long nodeId) {
        ArrayList<CourseChapterDataEn> chapterDatas = getChapters();
        for (int i = 0; i < chapterDatas.size(); i++) {
            CourseChapterDataEn nodeList = chapterDatas.get(i);
            int nodeNum = nodeList.getChapter_nodes().size();
            for (int j = 0; j < nodeNum; j++) {
                CourseChapterNodeEn nodeEn = nodeList.getChapter_nodes().get(j);
                long id = nodeEn.getChapter_node_id();
                if (id == nodeId) {
                    return nodeEn;
                }
            }
        }
        return null;
    }


    /**
     * Zero-based index in the flat sequence. If the first chapter holds 3 nodes, the second node
     * of the second chapter is at 4. Gives -1 when the node is not found.
     */
    public int getPosition(CourseChapterNodeEn node) {
        int position = 0;
        for (CourseChapterDataEn courseChapterDataEn : getChapters()) {
            for (CourseChapterNodeEn en : courseChapterDataEn.getChapter_nodes()) {
                if (en.equals(node)) {
                    return position;
                }
                position++;
            }
        }
        return -1;
    }


    public CourseChapterNodeEn getPlayNote() {
        CourseChapterNodeEn uiChapterNodeEn = null;// 第一个没读完的，或者全部读完之后的第一个
        if (pass_way == null) {
            return null;
        }
        // read_state 0 or 2 starts at the first node. Any other value starts at the first unread
        // node, and getNextReadNode still returns the first node if none is unread.
        switch (pass_way.getRead_state()) {
            case 0:
            case 2:
                uiChapterNodeEn = getFirstNode();
                break;
            default://从第一节没学完的开始播
                uiChapterNodeEn = getNextReadNode(null);
                break;
        }
        return uiChapterNodeEn;
    }

    /**
     * Returns true when there are no nodes at all, because no node fails the check.
     */
    public boolean isAllThirdNode() {

        for (CourseChapterDataEn courseChapterDataEn : getChapters()) {
            for (CourseChapterNodeEn en : courseChapterDataEn.getChapter_nodes()) {
                if (!en.is_third()) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean hasThirdNode() {

        for (CourseChapterDataEn courseChapterDataEn : getChapters()) {
            for (CourseChapterNodeEn en : courseChapterDataEn.getChapter_nodes()) {
                if (en.is_third()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Counts nodes with STATUS_READ and stores that count in pass_way, overwriting the earlier
     * value.
     */
    public void calculateReadCount(){
        int scheduleNum=0;
        for (CourseChapterDataEn courseChapterDataEn : getChapters()) {
            for (CourseChapterNodeEn en : courseChapterDataEn.getChapter_nodes()) {
                if (en.getHas_read()==CourseChapterNodeEn.STATUS_READ){
                    scheduleNum++;
                }
            }
        }
        getPass_way().setChapter_read_count(scheduleNum);
    }

    /**
     * 节点全部已学习
     */
    public boolean calculateHasAllRead() {
        // The break leaves only the current chapter, but hasAll stays false once it is cleared, so
        // the result is still correct. Gives true when there are no nodes.
        boolean hasAll = true;
        ArrayList<CourseChapterDataEn> chapterDatas = getChapters();
        for (int i = 0; i < chapterDatas.size(); i++) {
            CourseChapterDataEn chapterData = chapterDatas.get(i);
            ArrayList<CourseChapterNodeEn> chapterNodes = chapterData.getChapter_nodes();
            for (int j = 0; j < chapterNodes.size(); j++) {
                CourseChapterNodeEn chapterNodeEn = chapterNodes.get(j);
                if (chapterNodeEn.getHas_read() != CourseChapterNodeEn.STATUS_READ) {
                    hasAll = false;
                    break;
                }
            }

        }
        return hasAll;
    }


    /**
     * Gives 0 when no node has this id.
     */
    public long getChapterIdByChapterNodeId(int chapterNodeId) {
        for (CourseChapterDataEn chapterData : getChapters()) {
            for (CourseChapterNodeEn node : chapterData.getChapter_nodes()) {
                if (node.getChapter_node_id() == chapterNodeId) {
                    return Long.valueOf(chapterData.getChapter_id());
                }
            }
        }
        return 0;
    }
}
