/*
 * Runs the update offer in three steps. start asks versionInfo once and, when a Data object comes
 * back, keeps it and posts notifier to the main looper. notifier rebroadcasts
 * "panda.article.update" every 3 s until promote is called. promote marks the offer as made and
 * shows a dialog whose 更新 button downloads the APK on a new thread and then opens it through
 * CallOtherOpenFile on the main thread.
 */
package com.pridatra.article.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pridatra.article.App;
import com.pridatra.article.net.NetClient;

import java.io.File;

import org.json.JSONObject;

/**
 * Asks the backend for a newer version at start. When there is one, it broadcasts
 * "panda.article.update" every few seconds until a screen in front has offered it.
 */
public class UpdateManager {
    private static final long NOTIFY_INTERVAL = 3000;

    private final Context mContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private JSONObject version;
    /**
     * Once true, the next notifier run neither broadcasts nor reschedules, which ends the loop.
     */
    private boolean promoted = false;

    private final Runnable notifier = new Runnable() {
        @Override
        public void run() {
            if (!promoted) {
                mContext.sendBroadcast(new Intent("panda.article.update"));
                // Re-posts itself, so the single post in start keeps the loop going.
                handler.postDelayed(this, NOTIFY_INTERVAL);
            }
        }
    };

    public UpdateManager(Context context) {
        mContext = context;
    }

    public void start() {
        App.getInst().getNcDefault().versionInfo(new NetClient.Callback() {
            @Override
            public void res(boolean ok, JSONObject jo) {
                // jo is read only when ok is true, and the version is kept only when Data is an
                // object.
                if (ok && jo.optJSONObject("Data") != null) {
                    version = jo.optJSONObject("Data");
                    handler.post(notifier);
                }
            }
        });
    }

    public boolean isReady() {
        return version != null;
    }

    public boolean isPromoted() {
        return promoted;
    }

    /**
     * Needs isReady to be true, since version is read for the message. promoted is set before the
     * dialog shows, so cancelling the dialog still stops the broadcasts.
     */
    public void promote(final Activity activity) {
        promoted = true;
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(version.optString("desc"))
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Fetches the APK off the main thread, then opens it for install.
     */
    private void download() {
        Toast.makeText(mContext, "正在下载新版本...", Toast.LENGTH_SHORT).show();
        // Named by versioncode; for example, 12 gives article_12.apk in Consts.APK_DIR.
        final File apk = new File(Consts.APK_DIR, String.format("article_%s.apk", version.optInt("versioncode")));
        final String url = version.optString("url");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread. The result goes back to the main thread through
                // handler, where the toast and the install screen are started.
                final boolean ok = FileDownloader.download(url, apk, 2, null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            CallOtherOpenFile.openFile(mContext, apk);
                        } else {
                            Toast.makeText(mContext, "下载失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }
}
