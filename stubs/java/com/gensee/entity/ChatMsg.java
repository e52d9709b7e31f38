// Stand-in for the Gensee SDK's ChatMsg (com.gensee.entity): one public chat message in a room -
// its text (plain and rich), sender name, id and role bits, and when it was sent (ms).
package com.gensee.entity;

public class ChatMsg {
    private final String content;
    private final String richText;
    private final String sender;
    private final long senderId;
    private final int senderRole;
    private final long timeStamp;

    public ChatMsg(String content, String richText, String sender, long senderId, int senderRole,
                   long timeStamp) {
        this.content = content;
        this.richText = richText;
        this.sender = sender;
        this.senderId = senderId;
        this.senderRole = senderRole;
        this.timeStamp = timeStamp;
    }

    public String getContent() {
        return content;
    }

    public String getRichText() {
        return richText;
    }

    public String getSender() {
        return sender;
    }

    public long getSenderId() {
        return senderId;
    }

    public int getSenderRole() {
        return senderRole;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public String toString() {
        return "ChatMsg{sender=" + sender + ", content=" + content + ", time=" + timeStamp + "}";
    }
}
