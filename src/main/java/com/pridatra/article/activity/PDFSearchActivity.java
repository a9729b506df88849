/*
 * Finds PDF files on shared storage and lists them, so the user can either upload one for
 * conversion to Word or open it in another app. Each resume may start a background scan: a
 * MediaStore query for the PDF MIME type, then a recursive walk of four fixed directories under
 * external storage, with file names deduplicated through pdfName. When the thread finishes it
 * posts message 1 to a main-looper handler, which builds the list, dismisses the progress dialog
 * and clears scanning. The scanning flag keeps a resume during a scan from starting a second,
 * overlapping one.
 */
package com.pridatra.article.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.article.App;
import com.pridatra.article.R;
import com.pridatra.article.adapter.PDFSearchAdapter;
import com.pridatra.article.bean.PDFFileInfo;
import com.pridatra.article.net.NetClient;
import com.pridatra.article.utils.AppUtils;
import com.pridatra.article.utils.CallOtherOpenFile;
import com.pridatra.article.utils.PDFUtil;
import com.umeng.message.PushAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

public class PDFSearchActivity extends Activity {
    private String TAG = getClass().getSimpleName();

    private RecyclerView mRecyclerView;
    private ProgressDialog progressDialog;
    /**
     * True from the start of a scan until its list is shown.
     */
    private boolean scanning;

    /**
     * Both collections persist across scans. A name already in pdfName is never added again, so
     * two files with the same name in different folders show once, as the first one found.
     */
    private ArrayList<PDFFileInfo> pdfData = new ArrayList<>();
    private Set<String> pdfName = new LinkedHashSet<>();

    private NetClient nc = App.getInst().getNcDefault();

    /**
     * Bound to the main looper so that initRecyclerView, which touches views, runs on the UI
     * thread even though the scan thread sends the message. What value 1 is the only message
     * handled.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                initRecyclerView();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_select);
        PushAgent.getInstance(this).onAppStart();//推送及统计
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so each return starts a new scan and progress dialog unless one
        // is still running. Because pdfName keeps earlier names, a rescan adds only files with names
        // not seen before.
        initViews();
    }

    private void initViews() {
        // The view is looked up before the scanning check, so the field is set even when this call
        // returns early. The back listener below is attached only when a scan starts, and the
        // first resume always starts one.
        mRecyclerView = findViewById(R.id.rv_pdf);
        if (scanning) {
            return;
        }
        scanning = true;
        // The scan adds to a copy, so the list the adapter shows never changes off the UI thread.
        pdfData = new ArrayList<>(pdfData);
        showDialog();

        new Thread() {
            @Override
            public void run() {
                super.run();
                getFolderData();
            }
        }.start();

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showDialog() {
        // Each scan creates a new dialog and overwrites this field; initRecyclerView dismisses the
        // current one.
        progressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
        progressDialog.setMessage("正在加载数据中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void initRecyclerView() {
        // A new adapter is built over pdfData at the end of every scan, replacing the previous
        // one.
        final PDFSearchAdapter adapter = new PDFSearchAdapter(pdfData);
        View emptyView = getLayoutInflater().inflate(R.layout.pdf_search_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter1, View view, final int position) {
                // Choice 0 asks for confirmation and then uploads, choice 1 opens the file in
                // another app, and choice 2 has no branch, so it only closes the menu.
                String[] items = new String[]{"转Word", "预览", "取消"};
                new AlertDialog.Builder(PDFSearchActivity.this).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            new AlertDialog.Builder(PDFSearchActivity.this).setTitle("确认转换这个文件吗？").setMessage(pdfData.get(position).getFileName()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The mask blocks the screen and the screen is kept on during
                                    // the upload. The callback undoes both whatever the outcome.
                                    findViewById(R.id.ll_mask).setVisibility(View.VISIBLE);
                                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    nc.uploadPdf(new File(pdfData.get(position).getFilePath()), new NetClient.Callback() {
                                        @Override
                                        public void res(boolean ok, final JSONObject response) {
                                            // The callback is switched to the UI thread before it
                                            // touches views. On success the activity closes. On
                                            // failure it shows the server's Message when a
                                            // response exists, and a generic network error when
                                            // the response is null.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    findViewById(R.id.ll_mask).setVisibility(View.GONE);
                                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                                                    if (ok) {
                                                        Toast.makeText(getBaseContext(), "上传成功！", Toast.LENGTH_SHORT).show();
                                                        finish();
                                                    } else {
                                                        if (response != null) {
                                                            Toast.makeText(getBaseContext(), response.optString("Message"), Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            Toast.makeText(getBaseContext(), "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }
                            }).setNegativeButton("取消", null).show();
                        } else if (which == 1) {
                            CallOtherOpenFile.openFile(getBaseContext(), new File(pdfData.get(position).getFilePath()));
                        }
                    }
                }).show();
            }
        });

        // An empty result shows the empty view. Otherwise every item's selection flag is cleared
        // before the list is passed to the adapter again.
        if ((null == pdfData) || pdfData.size() <= 0) {
            adapter.setEmptyView(emptyView);
        } else {
            for (int i = 0; i < pdfData.size(); i++) {
                pdfData.get(i).setSelect(false);
            }
            adapter.setNewData(pdfData);
        }
        // scanning is cleared only after the list is shown, so a resume before this point does not
        // start a new scan.
        progressDialog.dismiss();
        scanning = false;
    }

    /**
     * Runs on the background thread. The handler message is sent only after both the MediaStore
     * query and the directory walk have finished.
     */
    public void getFolderData() {
        getDocumentData();

        handler.sendEmptyMessage(1);
    }

    public void getDocumentData() {
        // Several columns are requested, but only DATA, the file path, is read below. The
        // selection matches the MIME type exactly, so files indexed under another type are left to
        // the directory walk.
        String[] projection = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.DATA};
        String selection = MediaStore.Files.FileColumns.MIME_TYPE + " = ?";
        String[] selectionArgs = new String[]{"application/pdf"};

        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                projection,
                selection,
                selectionArgs,
                null);

        int dataIdx = 0;
        if (cursor != null) {
            // getColumnIndexOrThrow throws if the provider lacks the DATA column, which would end
            // the scan thread before the handler message is sent.
            dataIdx = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
        }

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIdx);
                PDFFileInfo pdfFileInfo = PDFUtil.getFileInfoFromFile(new File(path));

                // Deduplicated by file name, not by path; only the first file with a given name is
                // kept.
                if (pdfName.add(pdfFileInfo.getFileName())) {
                    pdfData.add(pdfFileInfo);
                }

                Log.d(TAG, " pdf " + pdfFileInfo);
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        // The directory walk runs after the query. A file the query already found is skipped here
        // because its name is already in pdfName.
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        listDirectory(new File(String.format("%s/tencent/MicroMsg/Download/", sdcard)));
        listDirectory(new File(String.format("%s/Android/data/com.tencent.mm/MicroMsg/Download/", sdcard)));
        listDirectory(new File(String.format("%s/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/", sdcard)));
        listDirectory(new File(String.format("%s/Download/", sdcard)));
    }

    /**
     * Returns quietly when the directory is missing, is not a directory, cannot be listed
     * (listFiles gives null) or is empty. Subdirectories are walked recursively.
     */
    public void listDirectory(File dir) {
        if (!dir.exists())
            return;

        if (!dir.isDirectory())
            return;

        File[] files = dir.listFiles();

        if (files == null || files.length <= 0)
            return;

        for (File file : files) {
            if (file.isDirectory()) {
                listDirectory(file);
            } else {
                // The suffix is lowercased before it is compared with ".pdf", dot included, so
                // ".PDF" also matches.
                String ext = AppUtils.fileLastName(file).toLowerCase();
                if (".pdf".equals(ext)) {
                    if (pdfName.add(file.getName())) {
                        PDFFileInfo info = new PDFFileInfo();
                        info.setFileName(file.getName());
                        info.setFilePath(file.getAbsolutePath());
                        info.setFileSize(file.length());
                        // The modification time is formatted as year-month-day with 24-hour time,
                        // using a new formatter on each call in the default locale.
                        info.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(file.lastModified())));

                        pdfData.add(info);
                    }
                }
            }
        }
    }
}
