/*
 * Reads one task from its JSON object once, in the constructor, and keeps those values unchanged
 * afterwards.
 */
package com.pridatra.article.bean;

import org.json.JSONObject;

/**
 * A PDF-to-Word task from cl.do: state 1 converting, 2 done, 3 failed.
 */
public class PDFTaskInfo {
    private final String fname;
    private final int state;
    private final String url;
    private final long fsize;
    private final String createtime;
    private final String msg;

    /**
     * The opt getters never throw. A missing field becomes "" for strings and 0 for numbers, so a
     * task without a state reads as 0, which is none of 1, 2 or 3.
     */
    public PDFTaskInfo(JSONObject jo) {
        fname = jo.optString("fname");
        state = jo.optInt("state");
        url = jo.optString("url");
        fsize = jo.optLong("fsize");
        createtime = jo.optString("createtime");
        msg = jo.optString("msg");
    }

    public String getFname() {
        return fname;
    }

    public int getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public long getFsize() {
        return fsize;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getMsg() {
        return msg;
    }
}
