// Stand-in for the Gensee SDK's RtQaMsg (com.gensee.entity.qa): a real-time Q&A record the app
// keeps of its own questions - id, text, question time (seconds) and record time (ms).
package com.gensee.entity.qa;

public class RtQaMsg {
    private String questId;
    private String question;
    private long questTimgstamp;
    private long timestamp;

    public String getQuestId() {
        return questId;
    }

    public void setQuestId(String questId) {
        this.questId = questId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public long getQuestTimgstamp() {
        return questTimgstamp;
    }

    public void setQuestTimgstamp(long questTimgstamp) {
        this.questTimgstamp = questTimgstamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
