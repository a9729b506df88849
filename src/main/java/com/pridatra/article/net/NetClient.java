/*
 * Wraps JSON-over-HTTP calls to one server. Each call posts a fresh copy of a shared base request,
 * plus its own fields, to an endpoint name filled into the host pattern. Most calls first read the
 * stored user id; some then open LoginActivity when it is missing, others just return, and in
 * neither case is the callback invoked. Network work runs on a new thread or on OkHttp's threads,
 * so callbacks arrive off the main thread, while refreshUser and download block whichever thread
 * calls them.
 */
package com.pridatra.article.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pridatra.article.App;
import com.pridatra.article.activity.LoginActivity;
import com.pridatra.article.utils.FileDownloader;
import com.pridatra.article.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetClient {
    /**
     * Per-instance log tag; getSimpleName gives the runtime class name, so a subclass logs under
     * its own name.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Bound to the main looper so checkLogin can start an activity and show a toast even when it
     * is reached from a worker thread.
     */
    private Handler handler=new Handler(Looper.getMainLooper());

    /**
     * b is true only when the reply's "Result" equals 1; jo is the parsed reply, or null with b
     * false when no reply could be read or parsed.
     */
    public interface Callback{
        /**
         * Invoked on a worker thread (a new Thread or an OkHttp callback thread), so
         * implementations must post any UI work to the main thread themselves.
         */
        void res(boolean b, JSONObject jo);
    }

    /**
     * Format pattern with one %s slot; String.format(host_ptn, "compare.do") puts the endpoint
     * name there, so a pattern ending in "/%s" yields a URL ending in "/compare.do".
     */
    private String host_ptn;
    /**
     * Fields sent with every request; nothing here modifies it, it is only copied by newRequest.
     */
    private JSONObject baseReq;
    /**
     * Used to launch LoginActivity and show the toast; the NEW_TASK flag in checkLogin lets this
     * be a non-activity context.
     */
    private Context mContext;

    /**
     * A null baseReq becomes an empty object so newRequest can always serialize and copy it.
     */
    public NetClient(String host_ptn, JSONObject baseReq,Context c) {
        this.host_ptn = host_ptn;
        this.baseReq=baseReq==null?new JSONObject():baseReq;
        mContext=c;
    }

    /**
     * Round-trips baseReq through its text form to get an independent copy, so the fields each
     * call puts never leak into baseReq or into another request running at the same time.
     */
    private JSONObject newRequest() throws Exception{
        return new JSONObject(baseReq.toString());
    }

    /**
     * Returns the stored "uid", or "" when no user is stored or the uid is empty; in that case it
     * also queues, on the main thread, a LoginActivity launch and a login prompt toast.
     */
    private String checkLogin(){
        JSONObject offlineUser = App.getInst().getStoredUser();
        String userId=offlineUser==null?"":offlineUser.optString("uid");
        if(TextUtils.isEmpty(userId)){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(mContext, LoginActivity.class);
                    // SINGLE_TOP reuses LoginActivity if it is already on top instead of stacking
                    // another copy; NEW_TASK is needed when mContext is not an Activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(i);
                    Toast.makeText(mContext,"请使用微信登录后操作！",Toast.LENGTH_SHORT).show();
                }
            });
            // Callers read "" as a signal to stop: they return without starting a thread and
            // without calling back, since the redirect is already queued.
            return "";
        }
        return userId;
    }

    /**
     * 比对结果识别
     */
    public void getReduceResult(final JSONArray ids, final Callback cb){
        final String uid=checkLogin();
        if(TextUtils.isEmpty(uid))return;

        // One new thread per call, so cb.res runs on that thread, and concurrent calls may finish
        // in any order.
        new Thread(){
            @Override
            public void run() {
                try {
                    JSONObject bd = newRequest();
                    bd.put("userid",uid);
                    // ids is embedded as a JSON array in the body, not as its string form.
                    bd.put("ids",ids);
                    // The JSON text goes as the POST body; every JSON call here passes the same
                    // null and 0L extra arguments.
                    String q = FileDownloader.post(String.format(host_ptn, "compareresult.do"), bd.toString(), null, 0L);
                    Log.d(TAG, "getReduceResult q: "+q);
                    // A reply that is not a JSON object throws JSONException, which the catch
                    // reports as res(false, null), the same as a network error.
                    JSONObject jo = new JSONObject(q);

                    // optInt gives 0 when "Result" is missing, so {"Result":1} yields b=true,
                    // while {"Result":0} or a reply without the key yields b=false yet still hands
                    // jo to the callback.
                    cb.res(jo.optInt("Result") == 1, jo);
                } catch (Exception e) {
                    Logger.logE("getReduceResult p", e);
                    cb.res(false,null);
                }
            }
        }.start();
    }

    /**
     * 比对
     */
    public void doReduceWork(final String text, final Callback cb){
        final String uid=checkLogin();
        if(TextUtils.isEmpty(uid))return;

        new Thread(){
            @Override
            public void run() {
                try {
                    JSONObject bd = newRequest();
                    bd.put("userid",uid);
                    // org.json's put removes the key when the value is null, so a null text sends
                    // a body with no "text" field at all.
                    bd.put("text",text);
                    String q = FileDownloader.post(String.format(host_ptn, "compare.do"), bd.toString(), null, 0L);
                    Log.d(TAG, "doReduceWork q: "+q);
                    JSONObject jo = new JSONObject(q);

                    cb.res(jo.optInt("Result") == 1, jo);
                } catch (Exception e) {
                    Logger.logE("doReduceWork p", e);
                    cb.res(false,null);
                }
            }
        }.start();
    }

    /**
     * 发送结果
     */
    public void sendResult(final String email, final JSONArray ids, final Callback cb){
        final String uid=checkLogin();
        if(TextUtils.isEmpty(uid))return;

        new Thread(){
            @Override
            public void run() {
                try {
                    JSONObject bd = newRequest();
                    bd.put("userid",uid);
                    // As with text above, a null email leaves "email" out of the body.
                    bd.put("email",email);
                    bd.put("ids",ids);
                    String q = FileDownloader.post(String.format(host_ptn, "sendarticle.do"), bd.toString(), null, 0L);
                    Log.d(TAG, "sendResult q: "+q);
                    JSONObject jo = new JSONObject(q);

                    cb.res(jo.optInt("Result") == 1, jo);
                } catch (Exception e) {
                    Logger.logE("sendResult p", e);
                    cb.res(false,null);
                }
            }
        }.start();
    }

    /**
     * 发送结果
     */
    public void sendResult(final String email, final Callback cb){
        // Same endpoint and flow as the overload above, but the body carries no "ids" field.
        final String uid=checkLogin();
        if(TextUtils.isEmpty(uid))return;

        new Thread(){
            @Override
            public void run() {
                try {
                    JSONObject bd = newRequest();
                    bd.put("userid",uid);
                    bd.put("email",email);
                    String q = FileDownloader.post(String.format(host_ptn, "sendarticle.do"), bd.toString(), null, 0L);
                    Log.d(TAG, "sendResult q: "+q);
                    JSONObject jo = new JSONObject(q);

                    cb.res(jo.optInt("Result") == 1, jo);
                } catch (Exception e) {
                    Logger.logE("sendResult p", e);
                    cb.res(false,null);
                }
            }
        }.start();
    }

    /**
     * Checks the stored uid without checkLogin: no login screen and no toast, and cb is never
     * called when there is no user.
     */
    public void getNumRest(final Callback cb){
        JSONObject offlineUser = App.getInst().getStoredUser();
        final String uid=offlineUser==null?"":offlineUser.optString("uid");
        if(TextUtils.isEmpty(uid)){
            return;
        }

        new Thread(){
            @Override
            public void run() {
                try {
                    JSONObject bd = newRequest();
                    bd.put("userid",uid);
                    String q = FileDownloader.post(String.format(host_ptn, "num.do"), bd.toString(), null, 0L);
                    Log.d(TAG, "getNumRest q: "+q);
                    JSONObject jo = new JSONObject(q);

                    cb.res(jo.optInt("Result") == 1, jo);
                } catch (Exception e) {
                    Logger.logE("getNumRest p", e);
                    cb.res(false,null);
                }
            }
        }.start();
    }

    /**
     * Same silent uid check as getNumRest; without a user neither a request nor a callback
     * happens.
     */
    public void getInviteInfo(final Callback cb){
        JSONObject offlineUser = App.getInst().getStoredUser();
        final String uid=offlineUser==null?"":offlineUser.optString("uid");
        if(TextUtils.isEmpty(uid)){
            return;
        }

        new Thread(){
            @Override
            public void run() {
                try {
                    JSONObject bd = newRequest();
                    bd.put("userid",uid);
                    String q = FileDownloader.post(String.format(host_ptn, "his.do"), bd.toString(), null, 0L);
                    Log.d(TAG, "getInviteInfo q: "+q);
                    JSONObject jo = new JSONObject(q);

                    cb.res(jo.optInt("Result") == 1, jo);
                } catch (Exception e) {
                    Logger.logE("getInviteInfo p", e);
                    cb.res(false,null);
                }
            }
        }.start();
    }

    /**
     * 使用邀请码
     */
    public void submitInviteCode(final String code, final Callback cb){
        // Uses checkLogin, so a missing user opens the login screen and cb is not called.
        final String uid=checkLogin();
        if(TextUtils.isEmpty(uid))return;

        new Thread(){
            @Override
            public void run() {
                try {
                    JSONObject bd = newRequest();
                    bd.put("icode",code);
                    bd.put("userid",uid);
                    String q = FileDownloader.post(String.format(host_ptn, "invite.do"), bd.toString(), null, 0L);
                    Log.d(TAG, "submitInviteCode q: "+q);
                    JSONObject jo = new JSONObject(q);

                    cb.res(jo.optInt("Result") == 1, jo);
                } catch (Exception e) {
                    Logger.logE("submitInviteCode p", e);
                    cb.res(false,null);
                }
            }
        }.start();
    }

    /**
     * 我的录入
     */
    public void getPdfList(final Callback cb){
        // Lists the user's entries from "cl.do"; note uploadPdf posts to the different endpoint
        // "c.do".
        final String uid=checkLogin();
        if(TextUtils.isEmpty(uid))return;

        new Thread(){
            @Override
            public void run() {
                try {
                    JSONObject bd = newRequest();
                    bd.put("userid",uid);
                    String q = FileDownloader.post(String.format(host_ptn, "cl.do"), bd.toString(), null, 0L);
                    Log.d(TAG, "getPdfList q: "+q);
                    JSONObject jo = new JSONObject(q);

                    cb.res(jo.optInt("Result") == 1, jo);
                } catch (Exception e) {
                    Logger.logE("getPdfList p", e);
                    cb.res(false,null);
                }
            }
        }.start();
    }

    /**
     * Silent uid check as in getNumRest: no redirect, no callback when nobody is stored.
     */
    public void uploadPdf(final File file, final Callback cb){
        JSONObject offlineUser = App.getInst().getStoredUser();
        final String uid=offlineUser==null?"":offlineUser.optString("uid");
        if(TextUtils.isEmpty(uid)){
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new OkHttpClient per upload, with timeouts of 100000 s to connect and 200000 s
                // to read, so this call shares no pool or settings with FileDownloader.
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(100000, TimeUnit.SECONDS)
                        .readTimeout(200000, TimeUnit.SECONDS)
                        .build();

                // Wraps the file so its bytes are read when the request is written, not here; the
                // part's declared type is multipart/form-data.
                RequestBody fileBody = RequestBody.create(
                        MediaType.parse("multipart/form-data"), file);

                // Form body with the file under "file1", named after the file's own name, plus a
                // plain "userid" text field.
                MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file1", file.getName(), fileBody)
                        .addFormDataPart("userid", uid)
                        .build();
                final Request request = new Request.Builder()
                        .url(String.format(host_ptn, "c.do"))
                        .post(requestBody)
                        .build();

                // enqueue returns at once, so the outer thread ends right away and OkHttp runs the
                // call and both callbacks on its own dispatcher threads.
                Call call = okHttpClient.newCall(request);
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call eCall, IOException e) {
                        e.printStackTrace();
                        Log.d(TAG, "onFailure: "+e.getMessage());
                        // Reached on connection errors, timeouts or cancellation; no response
                        // reached the app, so jo is null.
                        cb.res(false,null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try{
                            // When reading or parsing fails, cb gets false and a null jo, as on
                            // a transport failure.
                            if(response.body()!=null) {
                                // The HTTP status is not checked: any body that parses as JSON is
                                // judged only by its "Result". A null body produces no callback at
                                // all.
                                JSONObject jo = new JSONObject(response.body().string());

                                cb.res(jo.optInt("Result")==1,jo);
                            }
                        }catch (JSONException | IOException e){
                            e.printStackTrace();
                            cb.res(false,null);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 压缩图片
     * @param size 目标大小
     * @param file 图片文件
     * @param cb 回调
     */
    public void compressPhoto(final int size, final File file, final Callback cb){
        // Same silent uid check as uploadPdf.
        JSONObject offlineUser = App.getInst().getStoredUser();
        final String uid=offlineUser==null?"":offlineUser.optString("uid");
        if(TextUtils.isEmpty(uid)){
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(100000, TimeUnit.SECONDS)
                        .readTimeout(200000, TimeUnit.SECONDS)
                        .build();

                RequestBody fileBody = RequestBody.create(
                        MediaType.parse("multipart/form-data"), file);

                // Same form layout as uploadPdf plus fixed "ftype" and "ctype" values of "2" and
                // the target size, sent as decimal text (e.g. 200 becomes "200"), posted to
                // "ik.do".
                MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file1", file.getName(), fileBody)
                        .addFormDataPart("ftype", "2")
                        .addFormDataPart("ctype", "2")
                        .addFormDataPart("size", String.valueOf(size))
                        .addFormDataPart("userid", uid)
                        .build();
                final Request request = new Request.Builder()
                        .url(String.format(host_ptn, "ik.do"))
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call eCall, IOException e) {
                        e.printStackTrace();
                        Log.d(TAG, "onFailure: "+e.getMessage());
                        cb.res(false,null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try{
                            // As in uploadPdf, a null body means no callback, and unparseable text
                            // means res(false, null).
                            if(response.body()!=null) {
                                JSONObject jo = new JSONObject(response.body().string());

                                cb.res(jo.optInt("Result")==1,jo);
                            }
                        }catch (JSONException | IOException e){
                            e.printStackTrace();
                            cb.res(false,null);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Uses checkLogin, so an absent user triggers the login redirect instead of a request.
     */
    public void compressPhotoList(final Callback cb){
        final String uid=checkLogin();
        if(TextUtils.isEmpty(uid))return;

        new Thread(){
            @Override
            public void run() {
                try {
                    JSONObject bd = newRequest();
                    bd.put("userid",uid);
                    String q = FileDownloader.post(String.format(host_ptn, "il.do"), bd.toString(), null, 0L);
                    Log.d(TAG, "compressPhotoList q: "+q);
                    JSONObject jo = new JSONObject(q);

                    cb.res(jo.optInt("Result") == 1, jo);
                } catch (Exception e) {
                    Logger.logE("compressPhotoList p", e);
                    cb.res(false,null);
                }
            }
        }.start();
    }

    /**
     * No user check, since this is how a user is obtained; the body is the base request plus the
     * given "code".
     */
    public void login(final String code, final Callback cb){
        new Thread(){
            @Override
            public void run() {
                try {
                    JSONObject bd = newRequest();
                    bd.put("code",code);
                    String q = FileDownloader.post(String.format(host_ptn, "login.do"), bd.toString(), null, 0L);
                    Log.d(TAG, "login q: "+q);
                    JSONObject jo = new JSONObject(q);

                    cb.res(jo.optInt("Result") == 1, jo);
                } catch (Exception e) {
                    Logger.logE("login p", e);
                    cb.res(false,null);
                }
            }
        }.start();
    }

    /**
     * Needs no user; the body is the base request alone.
     */
    public void getConfig(final Callback cb){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject bd = newRequest();
                    String q = FileDownloader.post(String.format(host_ptn, "ac.do"), bd.toString(), null, 0L);
                    Logger.logD(TAG, "getConfig: "+q);
                    JSONObject jo = new JSONObject(q);

                    cb.res(jo.optInt("Result") == 1, jo);
                } catch (Exception e) {
                    Logger.logE(TAG, "getConfig", e);
                    cb.res(false,null);
                }
            }
        }).start();
    }

    public void versionInfo(final Callback cb){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject bd = newRequest();
                    // versioncode and appid are constants written here, not read from the
                    // installed package, so the server always sees these same two values.
                    bd.put("versioncode",4);
                    bd.put("appid",10000);
                    String q = FileDownloader.post(String.format(host_ptn, "update.do"), bd.toString(), null, 0L);
                    Logger.logD(TAG, "versionInfo: "+q);
                    JSONObject jo = new JSONObject(q);

                    cb.res(jo.optInt("Result") == 1, jo);
                } catch (Exception e) {
                    Logger.logE(TAG, "versionInfo", e);
                    cb.res(false,null);
                }
            }
        }).start();
    }

    /**
     * Runs on the caller's thread, unlike the other requests, and has no callback; an absent user
     * returns at once and any failure is only logged.
     */
    public void refreshUser(){
        JSONObject offlineUser = App.getInst().getStoredUser();
        String userId=offlineUser==null?"": offlineUser.optString("uid");
        if(TextUtils.isEmpty(userId))return;

        try {
            JSONObject jo = newRequest();
            jo.put("userid", userId);
            Logger.logD("refreshUser", jo.toString());

            String q = FileDownloader.post(String.format(host_ptn, "user.do"), jo.toString(), null, 0L);
            Logger.logD("refreshUser", q);
            JSONObject jo2 = new JSONObject(q);
            if (jo2.optInt("Result") == 1) {
                // optJSONObject returns null when "Data" is missing or is not an object, and that
                // null is passed on to setUser unchanged.
                JSONObject data = jo2.optJSONObject("Data");
                App.getInst().setUser(data);
            }
        } catch (Exception e) {
            Logger.logE("refreshUser", e);
        }
    }

    /**
     * Blocks the calling thread for the whole download; an empty or null url does nothing and
     * never calls back.
     */
    public void download(String filePath,String url,Callback callback){
        File file = new File(filePath);
        if(!TextUtils.isEmpty(url)) {
            boolean res = FileDownloader.download(url, file, 2,null);
            // jo is always null here; b is whatever FileDownloader.download reports.
            callback.res(res, null);
        }
    }

    /**
     * Fire-and-forget report: checkLogin may redirect to login, and there is no callback, so the
     * caller learns nothing about success.
     */
    public void reportDlFinish(final int id, final int type){
        final String uid=checkLogin();
        if(TextUtils.isEmpty(uid))return;

        new Thread(){
            @Override
            public void run() {
                try {
                    JSONObject bd = newRequest();
                    bd.put("userid",uid);
                    bd.put("taskid",id);
                    bd.put("otype",type);

                    // The reply is only logged, never parsed; a failed request just goes to the
                    // catch and is logged too.
                    String q = FileDownloader.post(String.format(host_ptn, "rs.do"), bd.toString(), null, 0L);
                    Log.d(TAG, "reportDlFinish q: "+q);
                } catch (Exception e) {
                    Logger.logE("reportDlFinish p", e);
                }
            }
        }.start();
    }
}
