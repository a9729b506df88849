package com.umeng.message;

import android.content.Context;

/**
 * Plain stand-in for Umeng's push service, which no registry serves and which is not rebuilt here:
 * onAppStart() registers nothing.
 */
public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }
}
