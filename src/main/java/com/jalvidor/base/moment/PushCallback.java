package com.jalvidor.base.moment;

import com.jalvidor.lib.core.BusinessObserver;

/**
 * Observer of JPushMessageProtocol (manager 6) for the results of setting the push alias and
 * tags; each callback does nothing unless overridden. Args arrive as an Object[] in the order of
 * the callback's parameters after success.
 */
public abstract class PushCallback implements BusinessObserver {
    public static final String ACTION_ALIAS_SET = "ALIAS_SET";
    public static final String ACTION_TAGS_SET = "TAGS_SET";
    public static final String ACTION_TAGS_REMOVED = "TAGS_REMOVED";

    @Override
    public int[] deliveryByManager() {
        return new int[]{6};
    }

    @Override
    public void onResponse(boolean success, String action, Object obj) {
        if (!(obj instanceof Object[])) {
            return;
        }
        Object[] v = (Object[]) obj;
        if (ACTION_ALIAS_SET.equals(action) && v.length == 4) {
            onAliasSet(success, (String) v[0], (String) v[1], (String) v[2], (String) v[3]);
        } else if (ACTION_TAGS_SET.equals(action) && v.length == 5) {
            onTagsSet(success, (String) v[0], (String) v[1], (String) v[2], (String) v[3], (Integer) v[4]);
        } else if (ACTION_TAGS_REMOVED.equals(action) && v.length == 5) {
            onTagsRemoved(success, (String) v[0], (String) v[1], (String) v[2], (String) v[3], (Integer) v[4]);
        }
    }

    public void onAliasSet(boolean success, String alias, String failId, String errMsg, String timeout) {
    }

    public void onTagsSet(boolean success, String tags, String failTags, String mobileNumber, String timeout, int optCode) {
    }

    public void onTagsRemoved(boolean success, String tags, String failTags, String errMsg, String timeout, int optCode) {
    }
}
