// Stand-in for the Gensee live service's server side (com.gensee.wrap): its rooms, kept in this
// process. A room knows who is in it, whether its lecturer is publishing, and everything said
// in it - chat, questions and answers - and it passes each of those on to the players in the room.
// What a room held makes its recording, which VodPlayerWrapper plays back. The lecturer's side
// (publishing, answering, opening votes) has no screen in the app: GenseeLive.startLive and the
// public methods below stand for it.
package com.gensee.wrap;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.QAMsg;
import com.gensee.routine.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class LiveRoom {
    private static final Map<String, LiveRoom> ROOMS = new HashMap<>();

    private final String number;
    private final List<PlayerWrapper> players = new ArrayList<>();
    private final List<UserInfo> roster = new ArrayList<>();
    private final List<ChatMsg> chats = new ArrayList<>();
    private final List<QAMsg> qa = new ArrayList<>();
    private final Map<String, Vote> votes = new LinkedHashMap<>();
    private long startTime;
    private long endTime;
    private boolean publishing;
    private boolean everPublished;

    private LiveRoom(String number) {
        this.number = number;
    }

    /** The room with this number, opened on first use. */
    public static synchronized LiveRoom get(String number) {
        LiveRoom room = ROOMS.get(number);
        if (room == null) {
            room = new LiveRoom(number);
            ROOMS.put(number, room);
        }
        return room;
    }

    /** The room with this number, or null when nobody has ever been in it. */
    public static synchronized LiveRoom find(String number) {
        return ROOMS.get(number);
    }

    /** Closes every room; the service starts afresh. */
    public static synchronized void reset() {
        ROOMS.clear();
    }

    public String getNumber() {
        return number;
    }

    synchronized void join(PlayerWrapper player, UserInfo user) {
        enter(user);
        for (PlayerWrapper other : players) {
            other.onRoomUserJoin(user, roster.size());
        }
        players.add(player);
    }

    synchronized void leave(PlayerWrapper player, UserInfo user) {
        players.remove(player);
        roster.remove(user);
        endTime = System.currentTimeMillis();
        for (PlayerWrapper other : players) {
            other.onRoomUserLeave(user, roster.size());
        }
    }

    /** A user enters without a player, as the fast SDK's own live screen does. */
    public synchronized void enter(UserInfo user) {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        roster.add(user);
    }

    synchronized int getRosterTotal() {
        return roster.size();
    }

    public synchronized boolean isPublishing() {
        return publishing;
    }

    /** The lecturer starts or stops sending video; every player in the room is told. */
    public synchronized void setPublishing(boolean publishing) {
        if (this.publishing == publishing) {
            return;
        }
        this.publishing = publishing;
        everPublished |= publishing;
        for (PlayerWrapper player : players) {
            player.onRoomPublish(publishing);
        }
    }

    synchronized void chat(UserInfo sender, String text) {
        ChatMsg msg = new ChatMsg(text, text, sender.getName(), sender.getId(), sender.getRole(),
                System.currentTimeMillis());
        chats.add(msg);
        for (PlayerWrapper player : players) {
            player.onRoomChat(msg);
        }
    }

    /** Keeps the question and passes it to the other players; the asker's view shows its own. */
    synchronized QAMsg question(PlayerWrapper from, UserInfo asker, String text) {
        QAMsg msg = new QAMsg(UUID.randomUUID().toString(), text, asker.getId(), asker.getName(),
                System.currentTimeMillis() / 1000, "", null, 0);
        qa.add(msg);
        for (PlayerWrapper player : players) {
            if (player != from) {
                player.onRoomQa(msg);
            }
        }
        return msg;
    }

    /** The lecturer answers a question; every player in the room gets the answer. */
    public synchronized boolean answer(String questId, String answer, String answerOwner) {
        QAMsg question = null;
        for (QAMsg msg : qa) {
            if (msg.getQuestId().equals(questId) && msg.getAnswer().isEmpty()) {
                question = msg;
            }
        }
        if (question == null) {
            return false;
        }
        QAMsg reply = new QAMsg(questId, question.getQuestion(), question.getQuestOwnerId(),
                question.getQuestOwnerName(), question.getQuestTimgstamp(), answer, answerOwner,
                System.currentTimeMillis() / 1000);
        qa.add(reply);
        for (PlayerWrapper player : players) {
            player.onRoomQa(reply);
        }
        return true;
    }

    /** The lecturer opens a vote; every player in the room is asked. */
    public synchronized Vote publishVote(String subject, List<String> options) {
        Vote vote = new Vote(UUID.randomUUID().toString(), subject, options);
        votes.put(vote.getId(), vote);
        for (PlayerWrapper player : players) {
            player.onRoomVote(vote);
        }
        return vote;
    }

    /** Records a player's choice; the vote then closes for that player. */
    synchronized boolean submitVote(PlayerWrapper from, UserInfo voter, String voteId, int option) {
        Vote vote = votes.get(voteId);
        if (vote == null || option < 0 || option >= vote.getOptions().size()) {
            return false;
        }
        vote.answers.put(voter.getId(), option);
        from.onRoomVoteClosed(vote);
        return true;
    }

    /** The choice a user made in a vote, or -1 when none. */
    public synchronized int getVoteAnswer(String voteId, long userId) {
        Vote vote = votes.get(voteId);
        Integer option = vote == null ? null : vote.answers.get(userId);
        return option == null ? -1 : option;
    }

    synchronized boolean hasRecording() {
        return startTime > 0;
    }

    synchronized boolean wasPublished() {
        return everPublished;
    }

    synchronized long getStartTime() {
        return startTime;
    }

    /** From the first entry to the last leave, or to now while someone is still in the room. */
    synchronized long getDuration() {
        if (startTime == 0) {
            return 0;
        }
        long end = roster.isEmpty() ? endTime : System.currentTimeMillis();
        return Math.max(0, end - startTime);
    }

    synchronized List<ChatMsg> getChats() {
        return new ArrayList<>(chats);
    }

    synchronized List<QAMsg> getQa() {
        return new ArrayList<>(qa);
    }

    /** One vote: a subject and its options; answers are kept per user id. */
    public static final class Vote {
        private final String id;
        private final String subject;
        private final List<String> options;
        private final Map<Long, Integer> answers = new HashMap<>();

        Vote(String id, String subject, List<String> options) {
            this.id = id;
            this.subject = subject;
            this.options = Collections.unmodifiableList(new ArrayList<>(options));
        }

        public String getId() {
            return id;
        }

        public String getSubject() {
            return subject;
        }

        public List<String> getOptions() {
            return options;
        }
    }
}
