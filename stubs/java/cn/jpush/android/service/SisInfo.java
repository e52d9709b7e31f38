// Stand-in for the JPush client's SisInfo (cn.jpush.android.service): the push server a service
// lookup named. configure keeps it as the server to use next time.
package cn.jpush.android.service;

import cn.jpush.android.PushPreferences;

public final class SisInfo {
    private final String host;
    private final int port;

    public SisInfo(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public void configure() {
        PushPreferences.setServer(host, port);
    }
}
