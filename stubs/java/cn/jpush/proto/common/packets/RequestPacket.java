// Stand-in for the JPush protocol's RequestPacket (cn.jpush.proto.common.packets): a packet the
// client sends - register, login, heartbeat, message acknowledgement, event report or a payload
// such as a tag/alias request. Each takes a fresh request id that the server's answer repeats.
package cn.jpush.proto.common.packets;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicLong;

import cn.jpush.proto.common.payload.Payload;

public final class RequestPacket {
    private static final AtomicLong NEXT_RID = new AtomicLong(1);
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final int command;
    private final long rid;
    private final byte[] body;

    private RequestPacket(int command, long rid, byte[] body) {
        this.command = command;
        this.rid = rid;
        this.body = body;
    }

    private static RequestPacket create(int command, String text) {
        return new RequestPacket(command, NEXT_RID.getAndIncrement(), text.getBytes(UTF8));
    }

    /** Asks for a registration id for the app with this package; renew asks for a new one. */
    public static RequestPacket register(String packageName, boolean renew) {
        return create(Packet.REGISTER, packageName + (renew ? "\nrenew" : ""));
    }

    public static RequestPacket login(String registrationId) {
        return create(Packet.LOGIN, registrationId);
    }

    public static RequestPacket heartbeat() {
        return create(Packet.HEARTBEAT, "");
    }

    /** Acknowledges the message that came with request id messageRid. */
    public static RequestPacket ack(long messageRid) {
        return create(Packet.ACK, Long.toString(messageRid));
    }

    /** Reports what happened to a message (code), with optional detail. */
    public static RequestPacket report(String messageId, int code, String detail) {
        return create(Packet.REPORT, messageId + "\n" + code + (detail != null ? "\n" + detail : ""));
    }

    public static RequestPacket payload(Payload payload) {
        return new RequestPacket(Packet.PAYLOAD, NEXT_RID.getAndIncrement(), payload.toBytes());
    }

    public int getCommand() {
        return command;
    }

    public long getRid() {
        return rid;
    }

    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(Packet.HEADER_LENGTH + body.length);
        buffer.put((byte) command);
        buffer.putLong(rid);
        buffer.putShort((short) 0);
        buffer.put(body);
        return buffer.array();
    }
}
