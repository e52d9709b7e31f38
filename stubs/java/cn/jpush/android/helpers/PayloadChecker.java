// Stand-in for the JPush client's PayloadChecker (cn.jpush.android.helpers): which payload kinds
// the connection handles itself (through PayloadHandler) rather than passing to the service.
package cn.jpush.android.helpers;

import cn.jpush.proto.common.payload.Payload;

public final class PayloadChecker {

    private PayloadChecker() {
    }

    public static boolean isHandled(int kind) {
        return kind == Payload.KIND_TAG_ALIAS;
    }
}
