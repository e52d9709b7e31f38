// Stand-in for the JPush protocol's Packet (cn.jpush.proto.common.packets): one packet of the push
// connection. On the wire: command (1 byte), request id (8 bytes), response code (2 bytes), then
// the body; a packet with a non-zero code carries the server's reason as its body text.
package cn.jpush.proto.common.packets;

import java.nio.charset.Charset;

public class Packet {
    public static final int REGISTER = 1;
    public static final int LOGIN = 2;
    public static final int MESSAGE = 3;
    public static final int HEARTBEAT = 4;
    public static final int REPORT = 5;
    public static final int SERVER_CLOSE = 10;
    public static final int ACK = 19;
    public static final int BINARY_MESSAGE = 25;
    public static final int PAYLOAD = 100;

    static final int HEADER_LENGTH = 11;
    static final Charset UTF8 = Charset.forName("UTF-8");

    private final int command;
    private final long rid;
    private final byte[] body;
    public int responseCode;
    public String responseDetail;

    Packet(int command, long rid, int responseCode, byte[] body) {
        this.command = command;
        this.rid = rid;
        this.responseCode = responseCode;
        this.body = body;
        this.responseDetail = responseCode != 0 ? new String(body, UTF8) : "";
    }

    public int getCommand() {
        return command;
    }

    public long getRid() {
        return rid;
    }

    public byte[] getBody() {
        return body;
    }

    /** The body as UTF-8 text. */
    public String getBodyText() {
        return new String(body, UTF8);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{command=" + command + ", rid=" + rid + ", code="
                + responseCode + ", body=" + body.length + " bytes}";
    }
}
