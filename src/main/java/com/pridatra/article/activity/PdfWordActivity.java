/*
 * Lists the user's document tasks from the server and lets the ".doc" file of a finished task be
 * previewed or shared. onResume loads the list through NetClient and starts a timer that reloads
 * it every ten seconds while any task is in state 1. getData rebuilds pdfData, which the adapter
 * displays. Tapping a task in state 2 runs download on a new thread, which reuses the local file
 * or fetches it, then posts the result to handler on the main thread, where a dialog offers
 * preview or share. A broadcast with action "panda.article.login" closes the screen.
 */
package com.pridatra.article.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.article.App;
import com.pridatra.article.R;
import com.pridatra.article.adapter.PDFAdapter;
import com.pridatra.article.bean.PDFTaskInfo;
import com.pridatra.article.net.NetClient;
import com.pridatra.article.utils.CallOtherOpenFile;
import com.pridatra.article.utils.Consts;
import com.pridatra.article.utils.FileDownloader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class PdfWordActivity extends FragmentActivity {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * The same list instance is given to the adapter in initRecycleView, so getData refills it in
     * place rather than replacing it.
     */
    private ArrayList<PDFTaskInfo> pdfData = new ArrayList<>();
    private PDFAdapter pdfAdapter;
    /**
     * Result codes that download sends to handler; DOWNLOAD_SUCCESS carries the file name in obj,
     * DOWNLOAD_FAIL carries nothing.
     */
    private static final int DOWNLOAD_SUCCESS = 1;
    private static final int DOWNLOAD_FAIL = 2;
    private BroadcastReceiver msg_br;
    private NetClient netClient = App.getInst().getNcDefault();
    /**
     * A new Timer is made in each onResume because a cancelled Timer cannot schedule tasks again.
     */
    private Timer refreshListTimer ;
    /**
     * Written by each successful getData response and read on the timer thread to decide whether
     * to poll.
     */
    private boolean isTranslating=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        PushAgent.getInstance(this).onAppStart();

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        initBroadcast();
        initView();
        initRecycleView();
    }
    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        // Reloads the list every time the screen comes back to the front, not only on first show.
        getData();

        refreshListTimer = new Timer();
        // Delay and period are both 10000 ms, so the first poll comes ten seconds after resume and
        // then every ten seconds. The task runs on the timer's own thread and skips the request
        // while no task is in state 1.
        refreshListTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(isTranslating) {
                    getData();
                }
            }
        },10000,10000);

    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        // Stops polling while the screen is not in front; the next onResume makes a fresh timer.
        refreshListTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(msg_br);
        // Timer.cancel has no effect on a timer already cancelled in onPause, so calling it again
        // here is harmless.
        refreshListTimer.cancel();
    }

    private void getData(){
        netClient.getPdfList(new NetClient.Callback() {
            @Override
            public void res(boolean ok, JSONObject response) {
                if (ok) {
                    JSONObject data = response.optJSONObject("Data");
                    if(data!=null){
                        JSONArray list = data.optJSONArray("list");
                        final ArrayList<PDFTaskInfo> tasks = new ArrayList<>();
                        // Reset before the loop so the flag describes only this response: states
                        // [2, 1] leave it true, and [2, 2] leave it false. A failed request or a
                        // missing "Data" object keeps the old flag and the old list.
                        isTranslating=false;
                        // A missing "list" array gives an empty task list, which clears what is
                        // shown.
                        for(int i=0;list!=null&&i<list.length();i++){
                            JSONObject jsonObject = list.optJSONObject(i);
                            PDFTaskInfo pdf = new PDFTaskInfo(jsonObject);
                            tasks.add(pdf);
                            if(pdf.getState() == 1) {
                                isTranslating=true;
                            }
                        }

                        // The callback thread is not the UI thread, so the list the adapter shows
                        // is replaced and refreshed on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pdfData.clear();
                                pdfData.addAll(tasks);
                                pdfAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });
    }

    private void initView(){
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_select_pdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PdfWordActivity.this,PDFSearchActivity.class));
            }
        });
    }

    private void initRecycleView(){
        RecyclerView rv_doc_list = findViewById(R.id.rv_doc_list);
        pdfAdapter = new PDFAdapter(pdfData);
        // Inflated against the list's parent for layout parameters but not attached; the adapter
        // shows it when it has no items.
        View emptyView= getLayoutInflater().inflate(R.layout.pdf_empty_view,(ViewGroup)rv_doc_list.getParent(),false);
        rv_doc_list.setLayoutManager(new LinearLayoutManager(this));
        rv_doc_list.setAdapter(pdfAdapter);
        // pdfData is still empty here because the first load only starts in onResume.
        if(pdfData.size()==0){
            pdfAdapter.setEmptyView(emptyView);
        }
        pdfAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                final PDFTaskInfo pdf = pdfData.get(position);
                // download can block on the network, so it runs off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Only tasks in state 2 lead to a download; taps on other states do
                        // nothing.
                        if( pdf.getState() ==2 ){
                            // The local name is the task's fname plus ".doc", the name the handler
                            // opens the file by.
                            download(pdf.getFname()+".doc",pdf.getUrl());
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Reuses an already downloaded file instead of fetching it again. Either way, the result goes
     * to the main-thread handler as DOWNLOAD_SUCCESS with the file name, or as DOWNLOAD_FAIL.
     */
    private void download(String fname,String url){
        File f = new File(Consts.PDF_WORD_DIR, fname);
        // A file already on disk is reported as success at once, with no request and no mask
        // shown.
        if(f.exists()){
            Message msg = new Message();
            msg.what = DOWNLOAD_SUCCESS;
            msg.obj = fname;
            handler.sendMessage(msg);
        }else{
            // Without a URL there is nothing to fetch, so the tap ends in the failure toast.
            if(!TextUtils.isEmpty(url)){
                // The mask is a view, so it is shown from the UI thread; handler hides it again
                // for either result.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.ll_mask).setVisibility(View.VISIBLE);
                    }
                });
                boolean success = FileDownloader.download(url, f,2,null);
                if(success){
                    Message msg = new Message();
                    msg.what = DOWNLOAD_SUCCESS;
                    msg.obj = fname;
                    handler.sendMessage(msg);
                }else{
                    Message msg = new Message();
                    msg.what = DOWNLOAD_FAIL;
                    handler.sendMessage(msg);
                }
            }else{
                Message msg = new Message();
                msg.what = DOWNLOAD_FAIL;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Bound to the main looper so the worker thread in download can hand results to UI code.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case DOWNLOAD_SUCCESS:
                    // Hiding is needed even for a reused file, where the mask was never shown.
                    findViewById(R.id.ll_mask).setVisibility(View.INVISIBLE);

                    // msg.obj holds the local file name, so a list refresh in between cannot
                    // change which file opens.
                    final File f = new File(Consts.PDF_WORD_DIR, (String) msg.obj);
                    String items[] = new String[]{"预览","分享", "取消"};
                    // Index 0 opens the file in another app, 1 shares it, and 2 (cancel) only
                    // closes the dialog.
                    new AlertDialog.Builder(PdfWordActivity.this).setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(which == 0){
                                // 预览
                                CallOtherOpenFile.openFile(getBaseContext(),f);
                            }else if( which == 1 ){
                                // 分享
                                Intent share_intent = new Intent(Intent.ACTION_SEND);
                                // The file must lie under a path that this provider authority
                                // serves, or getUriForFile throws IllegalArgumentException.
                                Uri contentUri =FileProvider.getUriForFile(getBaseContext(),"com.pridatra.article.provider", f);
                                share_intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                share_intent.setType("*/*");//此处可发送多种文件
                                startActivity(Intent.createChooser(share_intent, "分享到："));
                            }
                        }
                    }).show();
                    break;
                case DOWNLOAD_FAIL:
                    findViewById(R.id.ll_mask).setVisibility(View.INVISIBLE);
                    Toast.makeText(getBaseContext(),"文档加载失败，请稍后再试！",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Any broadcast with action "panda.article.login" finishes this activity, with finish posted
     * to the UI thread.
     */
    private void initBroadcast(){

        msg_br = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent != null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }
        };

        registerReceiver(msg_br, new IntentFilter("panda.article.login"));
    }
}
