/*
 * Plain in-memory holder of the member's id, password, session id, level and terms acceptance
 * flag. It has no XML annotations and does not implement Serializable.
 */
package com.zendania.android.tsh.model;

/**
 * The logged-in member as kept in memory by MemberService.
 */
public class Member {

    private String membershipId;
    private String password;
    /**
     * Null until a session id is set.
     */
    private String sessionId;
    private String level;
    /**
     * Starts false until setTCsAccepted(true) is called.
     */
    private boolean tcsAccepted;

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public boolean isTCsAccepted() {
        return tcsAccepted;
    }

    public void setTCsAccepted(boolean tcsAccepted) {
        this.tcsAccepted = tcsAccepted;
    }
}
