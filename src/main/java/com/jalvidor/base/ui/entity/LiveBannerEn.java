package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * A banner of the live page. biz_type is "live", "open" or "meeting"; biz_id is the live class it
 * opens, has_entered whether it can be entered straight away.
 */
public class LiveBannerEn extends EmptyPlaceholder {
    private long biz_id;
    /**
     * A string, so compare with equals rather than ==.
     */
    private String biz_type;
    private String img;
    private boolean has_entered;

    public long getBiz_id() {
        return biz_id;
    }

    public String getBiz_type() {
        return biz_type;
    }

    public String getImg() {
        return img;
    }

    public boolean isHas_entered() {
        return has_entered;
    }
}
