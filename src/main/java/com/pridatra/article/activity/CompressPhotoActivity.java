/*
 * Keeps a grid of compressed photos in step with the backend. On open it lists the photo folder
 * and asks compressPhotoList for finished tasks. After each accepted upload it adds a null
 * placeholder at the top and starts a 2 s poll timer. Each poll answer goes through listCallback
 * to download, which uses the downloaded set to skip ids already taken, reports the finish and
 * then hands the file to showPhoto on the UI thread. showPhoto fills the first placeholder, or
 * prepends the photo when none is left, and stops the timer once no placeholder remains.
 */
package com.pridatra.article.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.article.App;
import com.pridatra.article.R;
import com.pridatra.article.adapter.CompressPhotoAdapter;
import com.pridatra.article.bean.CompressPhotoInfo;
import com.pridatra.article.net.NetClient;
import com.pridatra.article.utils.Consts;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads a photo from the gallery with a target size, polls for the compressed result, downloads
 * it into Consts.COMPRESS_PHOTO_DIR and shows it in the grid in place of its 压缩中 cell.
 */
public class CompressPhotoActivity extends FragmentActivity {

    /**
     * Request code that onActivityResult matches for the gallery pick.
     */
    private static final int PICK_PHOTO = 1;
    /**
     * Dialog labels. SIZES holds the matching target at the same index, so the two arrays must
     * keep the same length and order; for example, choosing 500KB passes 500 and choosing 1MB
     * passes 1024.
     */
    private static final String[] SIZE_NAMES = {"100KB", "200KB", "500KB", "1MB"};
    private static final int[] SIZES = {100, 200, 500, 1024};

    /**
     * Field initializer runs when the activity object is built, so App.onCreate must already have
     * run.
     */
    private NetClient nc = App.getInst().getNcDefault();
    /**
     * A null item is a photo still compressing.
     */
    private ArrayList<CompressPhotoInfo> photos = new ArrayList<>();
    private CompressPhotoAdapter adapter;
    /**
     * Null while no poll is scheduled; startPolling and showPhoto both rely on that null to know
     * whether a timer is running.
     */
    private Timer pollTimer;
    /**
     * Task ids downloaded or downloading, so that overlapping polls fetch each photo once.
     */
    private Set<Integer> downloaded = Collections.synchronizedSet(new HashSet<Integer>());
    /**
     * Downloads what il.do lists: the finished photos not yet reported.
     */
    private NetClient.Callback listCallback = new NetClient.Callback() {
        @Override
        public void res(boolean ok, JSONObject response) {
            // A failed or empty answer downloads nothing. A null response, a missing Data object
            // or list, or ok being false ends the loop before its first step.
            JSONObject data = response == null ? null : response.optJSONObject("Data");
            JSONArray list = data == null ? null : data.optJSONArray("list");
            for (int i = 0; ok && list != null && i < list.length(); i++) {
                // Items already in downloaded return early inside download, so repeated lists from
                // overlapping polls are harmless.
                download(list.optJSONObject(i));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compress_photo);
        PushAgent.getInstance(this).onAppStart();

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_select_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
            }
        });

        // listFiles returns null when the folder does not exist or cannot be read, which leaves
        // the grid empty.
        File[] files = new File(Consts.COMPRESS_PHOTO_DIR).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            photos.add(new CompressPhotoInfo(files[i].getAbsolutePath(), files[i].length()));
        }
        RecyclerView rv_photo = findViewById(R.id.rv_photo);
        rv_photo.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new CompressPhotoAdapter(photos);
        rv_photo.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Placeholder cells are null and open nothing when tapped.
                CompressPhotoInfo photo = photos.get(position);
                if (photo != null) {
                    Intent intent = new Intent(CompressPhotoActivity.this, PhotoViewActivity.class);
                    intent.putExtra("url", photo.getPath());
                    startActivity(intent);
                }
            }
        });
        // Photos finished while the screen was closed.
        nc.compressPhotoList(listCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer may never have started, or showPhoto may already have cancelled and cleared
        // it.
        if (pollTimer != null) {
            pollTimer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result without a URI.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The picker answers with a content URI; the upload needs the file behind it.
        String path = null;
        // Asks the content resolver for the DATA column of the picked item. An empty cursor or a
        // null cursor leaves path null, and the user gets the toast below.
        Cursor cursor = getContentResolver().query(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        if (path == null) {
            Toast.makeText(getBaseContext(), "无法读取该图片！", Toast.LENGTH_SHORT).show();
            return;
        }
        final File file = new File(path);
        new AlertDialog.Builder(this).setTitle("压缩到多大？").setItems(SIZE_NAMES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's index in SIZE_NAMES; for example, 1 for 200KB gives
                // SIZES[1] = 200.
                compress(file, SIZES[which]);
            }
        }).show();
    }

    private void compress(File file, int size) {
        nc.compressPhoto(size, file, new NetClient.Callback() {
            @Override
            public void res(final boolean ok, final JSONObject response) {
                // The list and the adapter are changed only inside runOnUiThread, whichever thread
                // the callback arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            // One null placeholder per accepted upload; showPhoto later replaces
                            // the first null it finds.
                            photos.add(0, null);
                            adapter.notifyDataSetChanged();
                            startPolling();
                        } else if (response != null) {
                            Toast.makeText(getBaseContext(), response.optString("Message"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getBaseContext(), "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Polls every 2 s while a photo is compressing; showPhoto stops it once none is left.
     */
    private void startPolling() {
        // A second upload while polling reuses the running timer instead of starting another.
        if (pollTimer != null) {
            return;
        }
        pollTimer = new Timer();
        // First run after 2000 ms, then every 2000 ms, on the Timer's own thread.
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                nc.compressPhotoList(listCallback);
            }
        }, 2000, 2000);
    }

    private void download(JSONObject item) {
        // optInt gives 0 when id is missing, so all such items share one slot in downloaded.
        final int id = item.optInt("id");
        // add returns false when the id is already there, which happens while an earlier poll's
        // download for it is still running or after it has finished.
        if (!downloaded.add(id)) {
            return;
        }
        String url = item.optString("url");
        // The local name is the URL's last path segment; for example, a URL ending in /abc/p1.jpg
        // is saved as p1.jpg in the photo folder.
        final String path = new File(Consts.COMPRESS_PHOTO_DIR, Uri.parse(url).getLastPathSegment()).getAbsolutePath();
        nc.download(path, url, new NetClient.Callback() {
            @Override
            public void res(boolean ok, JSONObject jo) {
                if (!ok) {
                    // Tried again at the next poll.
                    downloaded.remove(id);
                    return;
                }
                // Reported only after the file is saved, with the same task id.
                nc.reportDlFinish(id, 2);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The size is read from the saved file when the UI thread runs this.
                        showPhoto(new CompressPhotoInfo(path, new File(path).length()));
                    }
                });
            }
        });
    }

    private void showPhoto(CompressPhotoInfo photo) {
        // indexOf(null) finds the first placeholder. With none left, for example for a photo that
        // finished in an earlier session, the photo goes to the top instead.
        int pending = photos.indexOf(null);
        if (pending >= 0) {
            photos.set(pending, photo);
        } else {
            photos.add(0, photo);
        }
        adapter.notifyDataSetChanged();
        // A poll already under way may still deliver a photo after the timer has stopped.
        if (pollTimer != null && !photos.contains(null)) {
            // Cancelling and clearing the field lets the next upload's startPolling create a new
            // timer.
            pollTimer.cancel();
            pollTimer = null;
        }
    }
}
