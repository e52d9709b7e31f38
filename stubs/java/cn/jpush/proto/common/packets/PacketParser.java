// Stand-in for the JPush protocol's PacketParser (cn.jpush.proto.common.packets): turns the bytes
// of one received packet into a Packet of the right kind.
package cn.jpush.proto.common.packets;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class PacketParser {

    private PacketParser() {
    }

    /** The packet in data, or null when data is shorter than a packet header. */
    public static Packet parse(byte[] data) {
        if (data == null || data.length < Packet.HEADER_LENGTH) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        int command = buffer.get() & 0xFF;
        long rid = buffer.getLong();
        int code = buffer.getShort() & 0xFFFF;
        byte[] body = Arrays.copyOfRange(data, Packet.HEADER_LENGTH, data.length);
        switch (command) {
            case Packet.ACK:
                return new AckPacket(rid, code, body);
            case Packet.PAYLOAD:
                return new PayloadPacket(rid, code, body);
            default:
                return new Packet(command, rid, code, body);
        }
    }
}
