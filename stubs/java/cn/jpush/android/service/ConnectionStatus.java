// Stand-in for the JPush client's ConnectionStatus (cn.jpush.android.service): where the push
// connection stands.
package cn.jpush.android.service;

public enum ConnectionStatus {
    disconnected,
    connecting,
    connected
}
