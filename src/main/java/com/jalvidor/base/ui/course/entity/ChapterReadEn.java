/*
 * Holds a chapter's reading progress: pass and read state, countdown values, rank and the coin,
 * experience and credit rewards, moved between components as a Parcelable. The CREATOR reads the
 * nine fields in exactly the order writeToParcel writes them, so the two must change together;
 * fields inherited from EmptyPlaceholder are not carried.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class ChapterReadEn extends EmptyPlaceholder implements Parcelable {
    public static final int STATE_UNSTART = 0;//未开始/无内容/待读,考/挑战
    public static final int STATE_DOING = 1;//进行中/待考,挑战
    public static final int STATE_DONE = 2;//完成部分匹配/考完/挑战完成
    public int pass_state;//0-待读：不需要考和挑战--置灰 1/2 待读：要考或者要挑战，进度同步 3:已发奖 4:没有奖励 5:失败
    public int read_state;//学习进度
    public int to_begin;//倒计时
    public int to_expire;
    public boolean is_valid;//前面是否考核或者挑战
    public int rank;//排名（前几名）
    public int coin;
    public int exp;
    public double credit;

    public static final Creator<ChapterReadEn> CREATOR = new Creator<ChapterReadEn>() {
        @Override
        public ChapterReadEn createFromParcel(Parcel source) {
            // The CREATOR builds the object through the no-argument constructor and fills its
            // public fields directly.
            ChapterReadEn read = new ChapterReadEn();
            read.pass_state = source.readInt();
            read.read_state = source.readInt();
            read.to_begin = source.readInt();
            read.to_expire = source.readInt();
            read.is_valid = source.readInt() == 1 ? true : false;
            read.rank = source.readInt();
            read.coin = source.readInt();
            read.exp = source.readInt();
            read.credit = source.readDouble();
            return read;
        }

        @Override
        public ChapterReadEn[] newArray(int size) {
            return new ChapterReadEn[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pass_state);
        dest.writeInt(read_state);
        dest.writeInt(to_begin);
        dest.writeInt(to_expire);
        // is_valid travels as an int, 1 for true and 0 for false; on reading, any value other than
        // 1 gives false.
        dest.writeInt(is_valid ? 1 : 0);
        dest.writeInt(rank);
        dest.writeInt(coin);
        dest.writeInt(exp);
        dest.writeDouble(credit);
    }
}
