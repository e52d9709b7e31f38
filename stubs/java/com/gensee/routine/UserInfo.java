// Stand-in for the Gensee SDK's UserInfo (com.gensee.routine): one user in a live room - id, nick
// name and role bits (ROLE_HOST for the lecturer who publishes, ROLE_ATTENDEE for viewers).
package com.gensee.routine;

public class UserInfo {
    public static final int ROLE_HOST = 1;
    public static final int ROLE_ATTENDEE = 8;

    private final long id;
    private final String name;
    private final int role;

    public UserInfo(long id, String name, int role) {
        this.id = id;
        this.name = name;
        this.role = role;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRole() {
        return role;
    }

    @Override
    public String toString() {
        return "UserInfo{id=" + id + ", name=" + name + ", role=" + role + "}";
    }
}
