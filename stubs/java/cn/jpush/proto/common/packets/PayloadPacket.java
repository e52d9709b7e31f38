// Stand-in for the JPush protocol's PayloadPacket (cn.jpush.proto.common.packets): a packet whose
// body is a typed payload, such as the answer to a tag/alias request.
package cn.jpush.proto.common.packets;

import cn.jpush.proto.common.payload.Payload;

public class PayloadPacket extends Packet {
    private final Payload payload;

    PayloadPacket(long rid, int responseCode, byte[] body) {
        super(PAYLOAD, rid, responseCode, body);
        this.payload = Payload.parse(body);
    }

    /** The payload, or null when the body is not one. */
    public Payload getPayload() {
        return payload;
    }
}
