// Stand-in for the Gensee fast SDK's entry point (com.gensee.fastsdk.GenseeLive).
// initConfiguration starts the in-process live service (LiveRoom) afresh for the app.
// startLive stands for the fast SDK's own live screen, which is not part of the stand-in: it puts
// the user into the room the param names - as the lecturer, publishing, when the config says to
// publish - and that presence lasts for the process. Players that join the room see it.
package com.gensee.fastsdk;

import android.content.Context;

import com.gensee.entity.InitParam;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;
import com.gensee.wrap.LiveRoom;

public final class GenseeLive {

    private GenseeLive() {
    }

    public static void initConfiguration(Context context) {
        LiveRoom.reset();
        GenseeLog.i("live service ready for " + context.getPackageName());
    }

    public static void startLive(Context context, GSFastConfig config, InitParam param) {
        if (StringUtil.isEmpty(param.getNumber())) {
            GenseeLog.w("live not started: no room number");
            return;
        }
        LiveRoom room = LiveRoom.get(param.getNumber());
        int role = config.isPublish() ? UserInfo.ROLE_HOST : UserInfo.ROLE_ATTENDEE;
        room.enter(new UserInfo(config.getLiveId(), param.getNickName(), role));
        if (config.isPublish()) {
            room.setPublishing(true);
        }
        GenseeLog.i("live " + config.getLiveId() + " started in room " + param.getNumber()
                + (config.isPublish() ? " as lecturer" : " as viewer"));
    }
}
