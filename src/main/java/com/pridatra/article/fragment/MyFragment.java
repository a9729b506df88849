/*
 * Shows the signed-in user's profile page: avatar, nickname and app version, plus rows that check
 * for an update, change the email address, open the privacy policy page and open WebViewActivity.
 * initView reads the stored user from App, fills the views and attaches every click listener. It
 * runs when the view is created, when the page becomes visible, and when a broadcast with the
 * login action arrives. Changing the email is limited to once per calendar day through a stored
 * last-change time. The address is checked with a regex, then sent through the shared NetClient,
 * and the user is refreshed on success.
 */
package com.pridatra.article.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pridatra.article.App;
import com.pridatra.article.R;
import com.pridatra.article.activity.WebViewActivity;
import com.pridatra.article.net.NetClient;
import com.pridatra.article.utils.UpdateManager;
import com.pridatra.article.view.CircleTransform;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MyFragment extends Fragment {
    /**
     * Uses the runtime class's simple name, so a subclass would log under its own name.
     */
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private Activity mActivity;
    private View view;

    private LinearLayout ll_check_version, ll_email, ll_private_policy;
    private ImageView iv_wechat_avatar;
    private TextView iv_wechat_nickname;
    private TextView tv_version_name;
    private BroadcastReceiver msg_br;
    private LinearLayout ll_callback;
    /**
     * Taken from the App singleton when the fragment is constructed, so App must already be set up
     * by then; the email change and the user refresh both use this client.
     */
    private NetClient nc = App.getInst().getNcDefault();

    public MyFragment() {
    }


    /**
     * The attached Bundle is empty; the fragment carries no argument values.
     */
    public static MyFragment newInstance() {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here so the listeners and the receiver can use these references later without
        // calling getContext or getActivity again.
        mContext = getContext();
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        view = inflater.inflate(R.layout.fragment_my, container, false);
        ll_check_version = view.findViewById(R.id.ll_check_version);
        ll_email = view.findViewById(R.id.ll_email);
        ll_private_policy = view.findViewById(R.id.ll_private_policy);
        iv_wechat_avatar = view.findViewById(R.id.iv_wechat_avatar);
        iv_wechat_nickname = view.findViewById(R.id.iv_wechat_nickname);
        tv_version_name = view.findViewById(R.id.tv_version_name);
        ll_callback = view.findViewById(R.id.ll_callback);

        // The views are filled first; the receiver set up next only refreshes them later, when a
        // login broadcast arrives.
        initView();
        initBroadcast();
        return view;
    }

    /**
     * The receiver is tied to the activity, registered with each view and removed in onDestroyView,
     * so a registration exists only while this fragment's view is alive.
     */
    private void initBroadcast() {
        msg_br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // initView touches views, so it is posted to the UI thread rather than run
                    // directly in onReceive.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initView();
                        }
                    });
                }
            }
        };
        // The action string must match the one used by whatever sends the login broadcast.
        mActivity.registerReceiver(msg_br, new IntentFilter("panda.article.login"));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The view null check skips the refresh when the hint arrives before onCreateView has
        // inflated the layout.
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint: ");
        if (view != null && isVisibleToUser) {
            initView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initBroadcast; each new view registers a new receiver
        // object stored in msg_br, and that same object is removed here.
        mActivity.unregisterReceiver(msg_br);
    }

    /**
     * Compares yyyyMMdd strings in the default time zone, not elapsed time: a change at 23:59 and
     * a check at 00:01 the next day give different strings, so a new change is allowed after two
     * minutes.
     */
    private boolean isToday(Date date) {
        Date nowDate = new Date();//当前时间
        SimpleDateFormat sameDaySdf = new SimpleDateFormat("yyyyMMdd");//精确到天
        String nowDateStr = sameDaySdf.format(nowDate);
        return sameDaySdf.format(date).equals(nowDateStr);
    }

    private void initView() {

        // With no stored user, the method returns before touching any view, so the version,
        // nickname and click listeners stay unset until a user exists. Calling it again replaces
        // each listener, because a view holds only one click listener.
        JSONObject user = App.getInst().getStoredUser();
        if (user == null) {
            return;
        }

        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            // The version comes from the package manager; if the package lookup fails, the fixed
            // text v1.0.0 is shown instead.
            tv_version_name.setText(String.format("v%s", pi.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            tv_version_name.setText(String.format("v%s", "1.0.0"));
        }

        // The avatar loads only when the avata key is non-empty; otherwise the ImageView keeps
        // what it already showed. The placeholder appears while loading, and CircleTransform
        // shapes the result.
        if (!TextUtils.isEmpty(user.optString("avata"))) {
            Picasso.get().load(user.optString("avata")).placeholder(R.drawable.default_avatar).
                    transform(new CircleTransform()).into(iv_wechat_avatar);
        }
        // optString gives an empty string when nickname is absent, so the label is cleared rather
        // than left stale.
        iv_wechat_nickname.setText(user.optString("nickname"));

        ll_check_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateManager um = App.getInst().getUpdateManager();
                // If the update manager reports nothing ready, only a toast is shown saying the
                // app is already up to date.
                if (um.isReady()) {
                    um.promote(mActivity);
                } else {
                    Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ll_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored millisecond time feeds isToday; it is set only after a successful
                // change, so a change locks the dialog for the rest of that calendar day.
                Date lastEmailTime = new Date(App.getInst().getLastModEmailTime());
                if (isToday(lastEmailTime)) {
                    Toast.makeText(mContext, "每天仅允许修改一次邮箱地址！", Toast.LENGTH_SHORT).show();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                View emailView = LayoutInflater.from(mActivity).inflate(R.layout.dv_email, null, false);
                // Kept final so the inner submit, close and cancel listeners can dismiss the same
                // dialog.
                final AlertDialog prod_dialog = builder.setView(emailView).create();

                // Read once when the dialog opens; the submit listener later compares against this
                // captured value.
                String email = App.getInst().getStoredUser().optString("email");
                EditText et_email = emailView.findViewById(R.id.et_email);
                // The stored user can hold the literal text "null" for email, so that value is
                // treated like an empty one and the field is left blank.
                if (!"null".equals(email) && !TextUtils.isEmpty(email)) {
                    et_email.setText(email);
                }
                emailView.findViewById(R.id.tv_start).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Trimmed, so spaces typed around the address are not part of the
                        // comparison or the regex check.
                        String emailnew = et_email.getText().toString().trim();
                        // The keyboard is hidden before any toast is shown, so it does not cover
                        // the message.
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(et_email.getWindowToken(), 0);
                        }

                        // Re-entering the current address is rejected before any network call is
                        // made.
                        if (!TextUtils.isEmpty(email) && email.equals(emailnew)) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, "请输入与原邮箱不同的邮箱地址！", Toast.LENGTH_SHORT).show();
                                }
                            });

                            return;
                        }
                        Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
                        Matcher m = pattern.matcher(emailnew);
                        if (m.matches()) {
                            // Sends the new address; r is the success flag and res is the reply,
                            // which can be null.
                            nc.sendResult(emailnew, new NetClient.Callback() {
                                @Override
                                public void res(boolean r, JSONObject res) {
                                    // The callback may arrive off the UI thread; refreshUser
                                    // runs there, and only the toasts, stored time and dismiss
                                    // are posted to the UI thread.
                                    if (r) {
                                        nc.refreshUser();
                                    }
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (r) {
                                                Toast.makeText(mContext, "修改成功！", Toast.LENGTH_SHORT).show();
                                                // Recorded only on success, so a failed attempt can
                                                // be retried the same day.
                                                App.getInst().setLastModEmailTime(Calendar.getInstance().getTimeInMillis());
                                                prod_dialog.dismiss();
                                            } else {
                                                // On failure the server's Message field is shown,
                                                // or a network error when no reply came;
                                                // optString yields an empty string when it is
                                                // absent.
                                                Toast.makeText(mContext, res == null ? "网络错误，请稍后再试！" : res.optString("Message"), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            Toast.makeText(mContext, "请填写正确格式的邮箱！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // One listener is shared by the close icon and the cancel text; both just dismiss
                // the dialog.
                View.OnClickListener cl = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        prod_dialog.dismiss();
                    }
                };
                emailView.findViewById(R.id.iv_close).setOnClickListener(cl);
                emailView.findViewById(R.id.tv_cancel).setOnClickListener(cl);

                prod_dialog.show();
            }
        });

        ll_private_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opened in an external browser as a browsable VIEW intent. Any exception,
                    // such as no app being able to handle the link, is only printed.
                    String url = "http://www.article-app.example/h5/private_policy.html";
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ll_callback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens WebViewActivity with no extras, using the context cached in onCreate.
                Intent intent = new Intent(mContext, WebViewActivity.class);
                mContext.startActivity(intent);
            }
        });
    }
}
