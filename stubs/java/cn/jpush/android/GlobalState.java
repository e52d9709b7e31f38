// Stand-in for the JPush client's GlobalState (cn.jpush.android): the state of the push
// connection, shared by the service, its connection thread and the API.
package cn.jpush.android;

import cn.jpush.android.service.ConnectionStatus;

public final class GlobalState {
    public static volatile ConnectionStatus status = ConnectionStatus.disconnected;

    private GlobalState() {
    }
}
