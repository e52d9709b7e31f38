// Stand-in for the JPush protocol's Payload (cn.jpush.proto.common.payload): the typed content of
// a payload packet - a kind byte, then UTF-8 JSON. KIND_TAG_ALIAS carries {"alias":..,"tags":[..]}.
package cn.jpush.proto.common.payload;

import java.nio.charset.Charset;
import java.util.Arrays;

public final class Payload {
    public static final int KIND_TAG_ALIAS = 10;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final int kind;
    private final String json;

    public Payload(int kind, String json) {
        this.kind = kind;
        this.json = json;
    }

    /** The payload in body, or null when body is empty. */
    public static Payload parse(byte[] body) {
        if (body == null || body.length == 0) {
            return null;
        }
        return new Payload(body[0] & 0xFF, new String(Arrays.copyOfRange(body, 1, body.length), UTF8));
    }

    public int getKind() {
        return kind;
    }

    public String getJson() {
        return json;
    }

    public byte[] toBytes() {
        byte[] text = json.getBytes(UTF8);
        byte[] bytes = new byte[text.length + 1];
        bytes[0] = (byte) kind;
        System.arraycopy(text, 0, bytes, 1, text.length);
        return bytes;
    }
}
