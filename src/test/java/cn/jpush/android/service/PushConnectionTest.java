package cn.jpush.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jalvidor.base.Server;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.android.GlobalState;
import cn.jpush.android.PushPreferences;
import cn.jpush.android.api.JPushInterface;

/**
 * The push connection (PushConnection, driven by the push service through ServiceHandler)
 * against a push server on 127.0.0.1 that speaks the framed protocol of the client's stand-in:
 * register, log in, take a pushed message, acknowledge it; and the retry when no server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class PushConnectionTest {

    private ServiceController<PushService> controller;

    /** A push server for one connection: answers register and login, then pushes one message. */
    static final class PushServer extends Thread {
        /**
         * Bound to port 0 on loopback with a backlog of 1. The system picks a free port, which the
         * test reads back with getLocalPort.
         */
        final ServerSocket socket;
        /**
         * A copy-on-write list, because the server thread appends entries while the test thread
         * reads them inside waitFor.
         */
        final List<String> received = new CopyOnWriteArrayList<>();
        /**
         * Set when the read loop ends in an IOException, as when the client closes the socket and
         * readUnsignedShort reaches end of stream.
         */
        volatile boolean closedByClient;

        PushServer() throws IOException {
            socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
            // A daemon thread, so a server still blocked in accept or read does not keep the JVM
            // alive after the tests.
            setDaemon(true);
        }

        /**
         * Frame layout: a two-byte length, then one command byte, an eight-byte rid, a two-byte
         * field written as zero and the UTF-8 body. 11 is 1 + 8 + 2. For the body "reg-9" the
         * packet is 16 bytes, so 16 is written first and then the 16 bytes.
         */
        private static void send(DataOutputStream out, int command, long rid, String body) throws IOException {
            byte[] text = body.getBytes(StandardCharsets.UTF_8);
            ByteBuffer packet = ByteBuffer.allocate(11 + text.length);
            packet.put((byte) command).putLong(rid).putShort((short) 0).put(text);
            // The length written counts only the packet, not the two length bytes themselves.
            out.writeShort(packet.capacity());
            out.write(packet.array());
            out.flush();
        }

        @Override
        public void run() {
            try (Socket client = socket.accept()) {
                DataInputStream in = new DataInputStream(client.getInputStream());
                DataOutputStream out = new DataOutputStream(client.getOutputStream());
                // There is no exit condition; the loop ends only through the IOException caught
                // below.
                while (true) {
                    byte[] packet = new byte[in.readUnsignedShort()];
                    in.readFully(packet);
                    ByteBuffer buffer = ByteBuffer.wrap(packet);
                    int command = buffer.get();
                    long rid = buffer.getLong();
                    // The body starts at offset 11. The two-byte field after the rid is skipped
                    // without being read.
                    String body = new String(packet, 11, packet.length - 11, StandardCharsets.UTF_8);
                    // Recorded as "command:body", for example "1:" followed by the package name
                    // for the registration request.
                    received.add(command + ":" + body);
                    // Registration (command 1) is answered with the id reg-9 under the same rid.
                    // Login (command 2) gets an empty reply and then a pushed message, command 3
                    // with rid 555.
                    if (command == 1) {
                        send(out, 1, rid, "reg-9");
                    } else if (command == 2) {
                        send(out, 2, rid, "");
                        // The extras value is a JSON string nested inside JSON. The client must
                        // unescape it so that the broadcast carries {"k":1}.
                        send(out, 3, 555L, "{\"msg_id\":\"m1\",\"title\":\"Hi\",\"message\":\"Hello all\","
                                + "\"content_type\":\"notice\",\"extras\":\"{\\\"k\\\":1}\"}");
                    }
                }
            } catch (IOException e) {
                closedByClient = true;
            }
        }
    }

    /**
     * Scans from the newest broadcast so that the latest one for the action wins; returns null
     * when none was sent.
     */
    private static Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    private PushService startService(String host, int port) {
        Application app = RuntimeEnvironment.getApplication();
        PushPreferences.init(app);
        PushPreferences.setServer(host, port);
        // An empty id makes the client register before logging in. The retry interval is reset so
        // the second test can see it double.
        PushPreferences.setRegistrationId("");
        PushPreferences.setPushStopped(false);
        PushPreferences.setRetryInterval(PushPreferences.MIN_RETRY_INTERVAL);
        GlobalState.status = ConnectionStatus.disconnected;
        controller = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        return controller.get();
    }

    @After
    public void stopService() {
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void registersLogsInDeliversAPushedMessageAndStopsOnRequest() throws Exception {
        PushServer server = new PushServer();
        server.start();
        PushService service = startService("127.0.0.1", server.socket.getLocalPort());

        // The server records the acknowledgement of the pushed message as command 19 whose body is
        // 555, the rid of the push.
        Server.waitFor(() -> server.received.contains("19:555"));
        // The order is fixed: first registration with the package name, then login with the id the
        // server returned.
        assertEquals("1:" + RuntimeEnvironment.getApplication().getPackageName(), server.received.get(0));
        assertEquals("2:reg-9", server.received.get(1));
        assertEquals("reg-9", PushPreferences.getRegistrationId());
        assertEquals(ConnectionStatus.connected, GlobalState.status);
        assertTrue(lastBroadcast(JPushInterface.ACTION_CONNECTION_CHANGE).getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false));
        Intent message = lastBroadcast(JPushInterface.ACTION_MESSAGE_RECEIVED);
        assertEquals("m1", message.getStringExtra(JPushInterface.EXTRA_MSG_ID));
        assertEquals("Hi", message.getStringExtra(JPushInterface.EXTRA_TITLE));
        assertEquals("Hello all", message.getStringExtra(JPushInterface.EXTRA_MESSAGE));
        assertEquals("{\"k\":1}", message.getStringExtra(JPushInterface.EXTRA_EXTRA));

        controller.withIntent(new Intent(PushService.ACTION_STOP_PUSH)).startCommand(0, 2);
        // Stopping is complete only when the socket is closed, the service has stopped itself and
        // the status is back to disconnected.
        Server.waitFor(() -> server.closedByClient && shadowOf(service).isStoppedBySelf()
                && GlobalState.status == ConnectionStatus.disconnected);
        assertFalse(lastBroadcast(JPushInterface.ACTION_CONNECTION_CHANGE).getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true));
        assertEquals(ConnectionStatus.disconnected, GlobalState.status);
        server.socket.close();
    }

    @Test
    public void anUnreachableServerIsRetriedLaterWithALongerWait() throws Exception {
        // Binding a port and closing it at once yields a port with no listener, so the client's
        // connect fails.
        ServerSocket gone = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = gone.getLocalPort();
        gone.close();
        startService("127.0.0.1", port);

        // One failed attempt doubles the stored retry interval from MIN_RETRY_INTERVAL to twice
        // that value; waiting for this shows the failure was handled.
        Server.waitFor(() -> PushPreferences.getRetryInterval() == 2 * PushPreferences.MIN_RETRY_INTERVAL);
        assertEquals(ConnectionStatus.disconnected, GlobalState.status);
        assertFalse(lastBroadcast(JPushInterface.ACTION_CONNECTION_CHANGE).getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true));
        // No registration took place, so the id stays as the empty string that startService set.
        assertEquals("", PushPreferences.getRegistrationId());
    }
}
