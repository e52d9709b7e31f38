// Stand-in for the JPush protocol's AckPacket (cn.jpush.proto.common.packets): the server's
// acknowledgement of a request; the first body byte is its type (2 heartbeat, 10 report).
package cn.jpush.proto.common.packets;

public class AckPacket extends Packet {
    public static final int ACK_HEARTBEAT = 2;
    public static final int ACK_REPORT = 10;

    AckPacket(long rid, int responseCode, byte[] body) {
        super(ACK, rid, responseCode, body);
    }

    public int getAckType() {
        return getBody().length > 0 ? getBody()[0] & 0xFF : 0;
    }
}
