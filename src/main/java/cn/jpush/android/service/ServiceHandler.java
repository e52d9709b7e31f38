/*
 * Turns numbered messages into calls on the PushService. These cover connection events from
 * PushConnection (7301 to 7306), request sends, enabling and disabling the connection, delayed
 * network-change and restart-alarm work, and stop and reconnect. It holds the service only weakly
 * and drops every message once the service or its worker thread is gone. Connection-event messages
 * carry a long read from their data bundle under the key in the first table entry.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.helpers.ConnectingHelper;
import cn.jpush.android.helpers.ReconnectHelper;
import cn.jpush.android.util.Logger;
import cn.jpush.proto.common.packets.RequestPacket;

import java.lang.ref.WeakReference;

final class ServiceHandler extends Handler {
    private static final String[] strings;

    /**
     * Weak so that a queued message does not keep a destroyed service from being collected; a
     * cleared reference makes handleMessage only log a warning.
     */
    private final WeakReference<PushService> serviceRef;

    public ServiceHandler(final PushService pushService) {
        this.serviceRef = new WeakReference<PushService>(pushService);
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        new StringBuilder(strings[1]).append(msg.toString());
        Logger.verbose();
        PushService ps = serviceRef.get();
        // A live worker thread is required because several cases dispatch to it; messages that
        // arrive after it dies are ignored.
        if (null != ps && null != ps.workerThread && ps.workerThread.isAlive()) {
            Context context = ps.getApplicationContext();
            switch (msg.what) {
            case 7301:
                ps.onConnectionClosed(msg.getData().getLong(strings[0]));
                return;
            case 7302:
                // Forwards a packet from PushConnection to the worker thread together with the id
                // of the connection it came from.
                ps.workerThread.dispatch(msg.getData().getLong(strings[0]), msg.obj);
                return;
            case 7303:
                ps.onAckReceived(msg.getData().getLong(strings[0]));
                return;
            case 7304:
                ps.onLoggedIn(msg.getData().getLong(strings[0]));
                return;
            case 7306:
                ps.onLoginFailed(msg.getData().getLong(strings[0]), msg.arg2);
                return;
            case 7307:
                // Resets the shared closing flag from outside closeConnection.
                PushConnection.closing.set(false);
                return;
            case 7501:
                 // Both 7501 and 7502 send the RequestPacket in msg.obj with a second argument of
                 // 0; an obj of any other type would throw ClassCastException.
                 ps.workerThread.sendRequest((RequestPacket)msg.obj, 0);
                 return;
            case 7502:
                 ps.workerThread.sendRequest((RequestPacket)msg.obj, 0);
                 return;
            case 1004:
                ps.setConnectionEnabled(true);
                return;
            case 1005:
                ps.setConnectionEnabled(false);
                return;
            // Debounces network changes: each 1006 cancels any pending 1011 and 1010 and schedules
            // 1011 three seconds out. For example, 1006 at 0 ms and again at 1000 ms produce a
            // single onNetworkChanged at 4000 ms.
            case 1006:{
                removeMessages(1011);
                removeMessages(1010);
                sendEmptyMessageDelayed(1011, 3000);
                return;
            }
            case 1007:{
            	// The restart-alarm update runs 200 ms later, unless a 1006 arrives first and
            	// cancels it.
            	sendEmptyMessageDelayed(1010, 200);
                return;
            }
            case 1010:
            	ps.setRestartAlarm(ps.restartAlarmInterval);
                return;
            case 1011:
            	ps.onNetworkChanged();
                return;
            case 1001:
                Logger.debug();
                // PushConnection posts this when registration fails while the retry interval is
                // 86400.
                ps.stopSelf();
                ConnectingHelper.sendConnectionChanged(context, ConnectionStatus.disconnected);
                return;
            case 1002:
                ReconnectHelper.reconnect(context, true, PushService.startAction, PushService.startFlag,
                        PushService.startExtras);
                return;
            case 1003:
                ps.stopSelf();
                return;
            case 1009:
                // Unlike 7302, this uses the current shared connection id rather than an id
                // carried by the message.
                ps.workerThread.dispatch(PushConnection.connectionId.get(), msg.obj);
                return;
            case 1022:
                ps.sendHeartbeat();
                return;
            }
            // Unmatched codes end up here and are only logged.
            new StringBuilder(strings[2]).append(msg.what);
            Logger.verbose();
        } else {
            Logger.warn();
        }
    }

    // Decodes the string table
    static {
        String[] decoded = new String[3];
        String encoded = "";
        int step = -1;
        int slot = 0;
        outer: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int pending;
            if (length == 1) {
                pos = 0;
                pending = 1;
            } else {
                pos = 0;
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int keyIndex = pos;
                    while (true) {
                        char ch = chars[pos];
                        int key;
                        switch (keyIndex % 5) {
                        case 0:
                            key = 92;
                            break;
                        case 1:
                            key = 102;
                            break;
                        case 2:
                            key = 51;
                            break;
                        case 3:
                            key = 49;
                            break;
                        default:
                            key = 105;
                            break;
                        }
                        chars[pos] = (char) (ch ^ key);
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    pending = 0;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (step) {
                    case 0:
                        decoded[slot] = value;
                        slot = 2;
                        encoded = "";
                        step = 1;
                        break;
                    case 1:
                        decoded[slot] = value;
                        // The table is published only after all three slots are set.
                        strings = decoded;
                        break outer;
                    default:
                        decoded[slot] = value;
                        encoded = "";
                        step = 0;
                        slot = 1;
                        break;
                    }
                    break;
                }
                pending = 1;
            }
        }
    }

}
