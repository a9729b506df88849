package com.pridatra.article.bean;

import java.util.Date;

/**
 * One invite record: the friend who used the code, when, and the quota it earned.
 */
public class Invite {
    private final String nickname;
    private final Date time;
    private final int num;

    public Invite(String nickname, Date time, int num) {
        this.nickname = nickname;
        this.time = time;
        this.num = num;
    }

    public String getNickname() {
        return nickname;
    }

    public Date getTime() {
        return time;
    }

    public int getNum() {
        return num;
    }
}
