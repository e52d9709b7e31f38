// Stand-in for the JPush client's EventHelper (cn.jpush.android.helpers): reports to the push
// server what happened to a message (the event code, with detail when given). Reports travel over
// the running push service's connection; without a running service they are dropped, logged.
package cn.jpush.android.helpers;

import android.content.Context;

import cn.jpush.android.service.PushService;
import cn.jpush.android.util.Logger;
import cn.jpush.proto.common.packets.RequestPacket;

public final class EventHelper {
    private static final int MSG_SEND_REPORT = 7502;

    private EventHelper() {
    }

    public static void reportEvent(String messageId, int code, Context context) {
        reportEventWithDetail(messageId, code, null, context);
    }

    public static void reportEventWithDetail(String messageId, int code, String detail, Context context) {
        if (!PushService.post(MSG_SEND_REPORT, RequestPacket.report(messageId, code, detail))) {
            Logger.warn("EventHelper", "report " + code + " for " + messageId + " dropped: push service not running");
        }
    }
}
