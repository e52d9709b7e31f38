// Stand-in for the JPush client's native transport (cn.jpush.android.service.PushProtocol), written
// in Java: numbered TCP connections to a push server, each packet framed by a 2-byte big-endian
// length. RecvPush returns the packet length, -994 when the wait timed out, or -1 when the
// connection is gone; Stop closes the socket so a waiting RecvPush returns at once.
package cn.jpush.android.service;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class PushProtocol {
    public static final int RECV_TIMEOUT = -994;
    private static final int CONNECT_TIMEOUT_MS = 10000;

    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final Map<Long, Socket> SOCKETS = new HashMap<>();

    private PushProtocol() {
    }

    /** A new, not yet connected, connection id. */
    public static long InitConn() {
        return NEXT_ID.getAndIncrement();
    }

    public static boolean Connect(long id, String host, int port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
        } catch (IOException e) {
            closeQuietly(socket);
            return false;
        }
        synchronized (SOCKETS) {
            SOCKETS.put(id, socket);
        }
        return true;
    }

    /** Sends one packet; the number of bytes sent, or -1. */
    public static int SendData(long id, byte[] packet) {
        Socket socket = socket(id);
        if (socket == null) {
            return -1;
        }
        try {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            synchronized (socket) {
                out.writeShort(packet.length);
                out.write(packet);
                out.flush();
            }
            return packet.length;
        } catch (IOException e) {
            return -1;
        }
    }

    public static int RecvPush(long id, byte[] buffer, int timeoutSeconds) {
        Socket socket = socket(id);
        if (socket == null) {
            return -1;
        }
        try {
            socket.setSoTimeout(timeoutSeconds * 1000);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            int length = in.readUnsignedShort();
            if (length > buffer.length) {
                return -1;
            }
            in.readFully(buffer, 0, length);
            return length;
        } catch (SocketTimeoutException e) {
            return RECV_TIMEOUT;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Closes connection id; returns the id it leaves current, 0. */
    public static long Close(long id) {
        Socket socket;
        synchronized (SOCKETS) {
            socket = SOCKETS.remove(id);
        }
        if (socket != null) {
            closeQuietly(socket);
        }
        return 0;
    }

    public static void Stop(long id) {
        Socket socket = socket(id);
        if (socket != null) {
            closeQuietly(socket);
        }
    }

    private static Socket socket(long id) {
        synchronized (SOCKETS) {
            return SOCKETS.get(id);
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // the socket is unusable either way
        }
    }
}
