/*
 * Invite tab that shows the user's own invite code and the people they invited, accepts someone
 * else's code, and offers the invite text for sharing or copying. onCreateView binds the views and
 * calls initData(), which runs again each time the fragment becomes visible. Each run makes a new
 * record list and adapter, requests the invite info and posts every view change to the UI thread
 * through mActivity. The response also stores tipsHtml, which the share dialog needs before it
 * will open; code submission is limited to one per 3 s and reloads everything through initData().
 */
package com.pridatra.article.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.article.App;
import com.pridatra.article.R;
import com.pridatra.article.adapter.InviteListAdapter;
import com.pridatra.article.bean.Invite;
import com.pridatra.article.net.NetClient;
import com.pridatra.article.utils.UpperCaseTransform;
import com.pridatra.article.utils.Utils;
import com.pridatra.article.view.ViewCompat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邀请
 */
public class InviteFragment extends Fragment {

    private final String TAG = this.getClass().getSimpleName();

    private View v;
    private Context mContext;
    private Activity mActivity;
    private EditText et_invite_code_submit;
    private TextView tv_invite_code_submit;
    private TextView tv_has_submit;
    private ImageView tv_copy;
    private LinearLayout ll_input;
    private TextView tv_invite_code;
    private RecyclerView rv_invite_list;
    private TextView tv_invite_title;

    /**
     * One client, taken from App when the fragment object is built, serves both the info request
     * and the code submission.
     */
    private NetClient netClient = App.getInst().getNcDefault();

    private InviteListAdapter adapter;
    private List<Invite> invites;

    /**
     * Time of the last accepted submission in ms; because it starts at 0, the first submit always
     * passes the 3 s check.
     */
    private long lastSubmitTime;

    private String tips;//复制的内容
    /**
     * Stays null until a successful response with Data arrives; showDialog() returns early until
     * then.
     */
    private String tipsHtml;//拼接后的html文本

    public static InviteFragment newInstance() {
        InviteFragment fragment = new InviteFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured once here; the network callbacks and dialogs below use these to reach the UI
        // thread and system services.
        mActivity = getActivity();
        mContext = getContext();

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_invite, container, false);
        et_invite_code_submit = v.findViewById(R.id.et_invite_code_submit);
        //EditText输入内容大小写切换
        et_invite_code_submit.setTransformationMethod(new UpperCaseTransform());
        tv_invite_code_submit = v.findViewById(R.id.tv_invite_code_submit);
        tv_has_submit = v.findViewById(R.id.tv_has_submit);
        tv_copy = v.findViewById(R.id.tv_copy);
        ll_input = v.findViewById(R.id.ll_input);
        tv_invite_code = v.findViewById(R.id.tv_invite_code);
        rv_invite_list = v.findViewById(R.id.rv_invite_list);
        tv_invite_title = v.findViewById(R.id.tv_invite_title);

        View view = v.findViewById(R.id.split);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // LayoutParams height is in pixels, so the divider is exactly 1 px tall at any density.
        params.height = 1;
        view.setLayoutParams(params);

        initData();

        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // v is null before onCreateView, which loads the data itself; once the view exists,
        // becoming visible reloads everything.
        if (v != null && isVisibleToUser) {
            initData();
        }
    }

    private void initData() {
        // Replacing the field drops the previous list; the adapter built further down wraps this
        // new one.
        invites = new ArrayList<>();
        // This call's own list: a reply to an earlier call cannot add to a later call's list.
        final List<Invite> records = invites;

        // Nothing happens when suc is false or Data is absent, so the list stays empty and the
        // other views keep their last text.
        netClient.getInviteInfo(new NetClient.Callback() {
            @Override
            public void res(boolean suc, final JSONObject json) {
                if (suc) {

                    JSONObject data = json.optJSONObject("Data");
                    if (data != null) {
                        final String icode = data.optString("icode");

                        final JSONArray list = data.optJSONArray("list");

                        // Runnables are posted in order, so the title updates before the first
                        // record is added.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null list falls to the else branch and shows the normal title;
                                // only an empty array shows the centred no-records text.
                                if (list != null && list.length() == 0) {
                                    tv_invite_title.setText("暂时还没有邀请记录");
                                    tv_invite_title.setGravity(Gravity.CENTER);
                                } else {
                                    tv_invite_title.setText("邀请记录");
                                    tv_invite_title.setGravity(Gravity.START);
                                }
                            }
                        });

                        // Each record is added on the UI thread, which draws from the list; one
                        // refresh is posted per item rather than one for the whole list.
                        for (int i = 0; list != null && i < list.length(); i++) {
                            JSONObject item = list.optJSONObject(i);
                            // Missing fields come back as "" or 0 from the opt getters; the time
                            // string is turned into a Date by Utils.strToDate.
                            String nickname = item.optString("nickname");
                            String time = item.optString("time");
                            Date date = Utils.strToDate(time);
                            int num = item.optInt("num");
                            final Invite invite = new Invite(nickname, date, num);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    records.add(invite);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }

                        // A non-empty picode marks a user who has already submitted a code, so the
                        // tips2 text replaces the input row; otherwise the input row shows with
                        // tips3 as its hint.
                        final String picode = data.optString("picode");
                        final String tips2 = data.optString("tips2");
                        final String tips3 = data.optString("tips3");
                        // Written on the callback's thread and read later by the dialog on the UI
                        // thread.
                        tipsHtml = data.optString("tips");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_invite_code.setText(icode);
                                if (!TextUtils.isEmpty(picode)) {
                                    tv_has_submit.setText(tips2);
                                    tv_has_submit.setVisibility(View.VISIBLE);
                                    ll_input.setVisibility(View.GONE);
                                } else {
                                    tv_has_submit.setVisibility(View.GONE);
                                    ll_input.setVisibility(View.VISIBLE);
                                    et_invite_code_submit.setHint(tips3);
                                }
                            }
                        });
                    }
                }
            }
        });
        // The adapter wraps invites while the request is still pending; rows appear as the posted
        // runnables add to the list.
        adapter = new InviteListAdapter(getContext(), invites);
        rv_invite_list.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_invite_list.setLayoutManager(layoutManager);
        // setOnClickListener replaces any earlier listener, so repeated initData() calls leave a
        // single submit handler.
        tv_invite_code_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String code = et_invite_code_submit.getText().toString().trim();

                // An empty or all-space code is refused with a toast and leaves lastSubmitTime
                // unchanged.
                if (TextUtils.isEmpty(code)) {
                    // Clicks already run on the UI thread, where runOnUiThread runs the toast at
                    // once.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "请填写邀请码后再提交", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }

                //判断提交时间
                long nowTime = Calendar.getInstance().getTimeInMillis();
                long dis = nowTime - lastSubmitTime;
                // Only accepted submits move the clock. After a submit at 10 000 ms, a tap at 12
                // 000 ms (gap 2 000) is refused, and one at 13 000 ms passes.
                if (dis < 3000) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "请等待3秒后再提交！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                } else {
                    lastSubmitTime = nowTime;
                }

                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Hiding the keyboard needs the edit text's window token; a null manager just
                    // skips this step.
                    imm.hideSoftInputFromWindow(et_invite_code_submit.getWindowToken(), 0);
                }
                // The response is shown and the data reloaded whatever suc is; json is null only
                // when no reply could be read.
                netClient.submitInviteCode(code, new NetClient.Callback() {
                    @Override
                    public void res(boolean suc, final JSONObject json) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), json == null ? "网络错误，请稍后再试！" : json.optString("Message"), Toast.LENGTH_SHORT).show();
                                // Reloading re-reads picode, so the input row and the tips2 text
                                // follow the server's new state.
                                initData();
                            }
                        });
                    }
                });
            }
        });
        // One listener serves both the copy icon and the code text; each tap inflates and shows a
        // new dialog.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }

            private void showDialog() {
                // 邀请信息尚未加载完成
                if (tipsHtml == null) {
                    return;
                }
                //弹出一个自定义对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AlertDialogProduct));
                // Inflated with no parent; the dialog takes the view through setView.
                View view = LayoutInflater.from(mContext).inflate(R.layout.dv_invite, null, false);
                final AlertDialog prod_dialog = builder.setView(view).create();
                prod_dialog.show();

                //透明背景并设置宽度
                Window window = prod_dialog.getWindow();
                if (window != null) {
                    // A transparent window background leaves only the dialog layout's own
                    // background showing; the width is fixed at 274 dp.
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = ViewCompat.dip2px(mContext, 274);
                    window.setAttributes(params);
                }

                // The close icon only dismisses; the share and copy actions below dismiss on their
                // own paths.
                view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        prod_dialog.dismiss();
                    }
                });

                ((TextView) view.findViewById(R.id.tv_copy_content)).setText(Html.fromHtml(tipsHtml));
                //去除换行和<font>标签，得到纯文本
                tips = tipsHtml.replaceAll("<br/>", "\n").replaceAll("<font color='#ff952a'>", "").replaceAll("</font>", "");

                //分享到微信
                view.findViewById(R.id.ll_wechat).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The dialog closes before the install check, so the missing-app toast
                        // appears with the dialog already gone.
                        prod_dialog.dismiss();

                        // The install check and the send below both go through the same API object
                        // held by App.
                        if (!App.getInst().getWxApi().isWXAppInstalled()) {
                            Toast.makeText(mContext, "请安装微信后使用微信登录功能！", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // 初始化一个WXTextObject对象，填写分享的文本内容
                        WXTextObject textObj = new WXTextObject();
                        // tips is tipsHtml with <br/> turned into newlines and the exact orange
                        // font tags removed, so "A<br/><font color='#ff952a'>B</font>" becomes
                        // "A\nB"; tags written in any other form stay in the text.
                        textObj.text = tips;

                        // 用WXTextObject对象初始化一个WXMediaMessage对象
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = textObj;
                        msg.description = tips;

                        // 构造一个Req
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = String.valueOf(System.currentTimeMillis()); // transaction字段用于唯一标识一个请求
                        req.message = msg;

                        // 调用api接口，发送数据到微信
                        App.getInst().getWxApi().sendReq(req);
                    }
                });

                //复制
                view.findViewById(R.id.ll_copy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager manager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);

                        // "Label" is the clip's description, not its content; the copied text is
                        // tips.
                        ClipData data = ClipData.newPlainText("Label", tips);
                        if (manager != null) {
                            manager.setPrimaryClip(data);
                            Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                            // Only a successful copy closes the dialog; if no clipboard manager is
                            // available, the dialog stays open.
                            prod_dialog.dismiss();
                        } else {
                            Toast.makeText(mContext, "复制失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
        tv_copy.setOnClickListener(listener);
        tv_invite_code.setOnClickListener(listener);
    }
}
