// Stand-in for the Gensee fast SDK's GSFastConfig (com.gensee.fastsdk.core): how the fast SDK's
// own live screen should run - publish or only watch, screen modes, encoder and quality, whether
// the video may be closed, and the app's live id.
package com.gensee.fastsdk.core;

public class GSFastConfig {
    private boolean publish;
    private int publishScreenMode;
    private int watchScreenMode;
    private boolean hardEncode;
    private int pubQuality;
    private boolean showCloseVideo;
    private long liveId;

    public boolean isPublish() {
        return publish;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public int getPublishScreenMode() {
        return publishScreenMode;
    }

    public void setPublishScreenMode(int publishScreenMode) {
        this.publishScreenMode = publishScreenMode;
    }

    public int getWatchScreenMode() {
        return watchScreenMode;
    }

    public void setWatchScreenMode(int watchScreenMode) {
        this.watchScreenMode = watchScreenMode;
    }

    public boolean isHardEncode() {
        return hardEncode;
    }

    public void setHardEncode(boolean hardEncode) {
        this.hardEncode = hardEncode;
    }

    public int getPubQuality() {
        return pubQuality;
    }

    public void setPubQuality(int pubQuality) {
        this.pubQuality = pubQuality;
    }

    public boolean isShowCloseVideo() {
        return showCloseVideo;
    }

    public void setShowCloseVideo(boolean showCloseVideo) {
        this.showCloseVideo = showCloseVideo;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }
}
