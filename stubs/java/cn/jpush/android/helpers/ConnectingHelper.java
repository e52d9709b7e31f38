// Stand-in for the JPush client's ConnectingHelper (cn.jpush.android.helpers): the steps of one
// push connection - find the server (the one a previous lookup named; nothing names one here, so
// there is no server to reach and the connection reports failure and retries later), open it,
// register and log in over it, and tell the service's handler and the app how it went.
package cn.jpush.android.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import cn.jpush.android.GlobalState;
import cn.jpush.android.PushPreferences;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.ConnectionStatus;
import cn.jpush.android.service.PushConnection;
import cn.jpush.android.service.PushProtocol;
import cn.jpush.android.service.SisInfo;
import cn.jpush.android.util.Logger;
import cn.jpush.proto.common.packets.Packet;
import cn.jpush.proto.common.packets.PacketParser;
import cn.jpush.proto.common.packets.RequestPacket;

public final class ConnectingHelper {
    /**
     * Message data key of the connection id. ServiceHandler reads it through its string table,
     * whose entries are empty in this build, so the key is the empty string.
     */
    private static final String KEY_CONNECTION = "";
    private static final int ANSWER_TIMEOUT_SECONDS = 30;

    private ConnectingHelper() {
    }

    /** Sends msg to its handler with the connection id in its data. */
    public static void sendConnectionToHandler(Message msg, long connectionId) {
        msg.getData().putLong(KEY_CONNECTION, connectionId);
        msg.sendToTarget();
    }

    /** The push server to use, or null when none is known. */
    public static SisInfo sendSis(Context context) {
        PushPreferences.init(context);
        String host = PushPreferences.getServerHost();
        if (host == null) {
            Logger.warn("ConnectingHelper", "no push server known");
            return null;
        }
        return new SisInfo(host, PushPreferences.getServerPort());
    }

    public static boolean openConnection(PushConnection connection, Context context, long connectionId,
                                         SisInfo sis) {
        if (sis == null) {
            return false;
        }
        GlobalState.status = ConnectionStatus.connecting;
        return PushProtocol.Connect(connectionId, sis.getHost(), sis.getPort()) && !connection.isStopped();
    }

    /** Asks the server for a registration id and keeps it; false when none was given. */
    public static boolean register(Context context, long connectionId, boolean renew) {
        Packet answer = request(connectionId, RequestPacket.register(context.getPackageName(), renew));
        if (answer == null || answer.getCommand() != Packet.REGISTER || answer.responseCode != 0) {
            Logger.warn("ConnectingHelper", "register failed: " + (answer == null ? "no answer" : answer.responseDetail));
            return false;
        }
        PushPreferences.setRegistrationId(answer.getBodyText());
        return true;
    }

    /** Logs in with the registration id: 0 logged in, above 0 the server's refusal, below 0 no answer. */
    public static int login(Context context, long connectionId) {
        Packet answer = request(connectionId, RequestPacket.login(PushPreferences.getRegistrationId()));
        if (answer == null || answer.getCommand() != Packet.LOGIN) {
            return -1;
        }
        return answer.responseCode;
    }

    /** Records the connection state and tells the app about it. */
    public static void sendConnectionChanged(Context context, ConnectionStatus status) {
        GlobalState.status = status;
        Intent intent = new Intent(JPushInterface.ACTION_CONNECTION_CHANGE);
        intent.putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, status == ConnectionStatus.connected);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static Packet request(long connectionId, RequestPacket request) {
        if (PushProtocol.SendData(connectionId, request.toBytes()) < 0) {
            return null;
        }
        byte[] buffer = new byte[8192];
        int length = PushProtocol.RecvPush(connectionId, buffer, ANSWER_TIMEOUT_SECONDS);
        if (length <= 0) {
            return null;
        }
        byte[] data = new byte[length];
        System.arraycopy(buffer, 0, data, 0, length);
        return PacketParser.parse(data);
    }
}
