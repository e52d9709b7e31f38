// Stand-in for the Gensee SDK's VodObject (com.gensee.entity): a room's recording - its vod id,
// the room it was made in and its length in milliseconds.
package com.gensee.entity;

public class VodObject {
    private final String vodId;
    private final String number;
    private final long duration;

    public VodObject(String vodId, String number, long duration) {
        this.vodId = vodId;
        this.number = number;
        this.duration = duration;
    }

    public String getVodId() {
        return vodId;
    }

    public String getNumber() {
        return number;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "VodObject{vodId=" + vodId + ", number=" + number + ", duration=" + duration + "}";
    }
}
