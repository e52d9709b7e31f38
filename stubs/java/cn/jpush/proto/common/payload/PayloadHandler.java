// Stand-in for the JPush protocol's PayloadHandler (cn.jpush.proto.common.payload): handles the
// payload packets the connection receives. It keeps the tag/alias requests waiting for an answer
// and tells each one's TagAliasCallback the server's result code (0 success), on the main thread;
// a request not answered within 20 seconds, or that could not be sent, gets ERR_TIMEOUT.
package cn.jpush.proto.common.payload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.util.Logger;
import cn.jpush.proto.common.packets.Packet;
import cn.jpush.proto.common.packets.PayloadPacket;

public final class PayloadHandler {
    /** The request timed out or could not be sent. */
    public static final int ERR_TIMEOUT = 6002;
    private static final long TIMEOUT_MS = 20000L;

    private static final Map<Long, Pending> PENDING = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PayloadHandler() {
    }

    /** Waits for the answer to tag/alias request rid. */
    public static void register(final long rid, String alias, Set<String> tags, TagAliasCallback callback) {
        synchronized (PENDING) {
            PENDING.put(rid, new Pending(alias, tags, callback));
        }
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                complete(rid, ERR_TIMEOUT);
            }
        }, TIMEOUT_MS);
    }

    /** Gives request rid its result; later results for the same request are ignored. */
    public static void complete(long rid, final int code) {
        final Pending pending;
        synchronized (PENDING) {
            pending = PENDING.remove(rid);
        }
        if (pending == null || pending.callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                pending.callback.gotResult(code, pending.alias, pending.tags);
            }
        });
    }

    public static void handle(Context context, Handler handler, Packet msg, byte[] raw) {
        Payload payload = ((PayloadPacket) msg).getPayload();
        if (payload == null) {
            Logger.error("PayloadHandler", "payload packet without payload, " + raw.length + " bytes");
            return;
        }
        if (payload.getKind() == Payload.KIND_TAG_ALIAS) {
            complete(msg.getRid(), msg.responseCode);
        } else {
            Logger.warn("PayloadHandler", "unknown payload kind " + payload.getKind());
        }
    }

    private static final class Pending {
        final String alias;
        final Set<String> tags;
        final TagAliasCallback callback;

        Pending(String alias, Set<String> tags, TagAliasCallback callback) {
            this.alias = alias;
            this.tags = tags;
            this.callback = callback;
        }
    }
}
