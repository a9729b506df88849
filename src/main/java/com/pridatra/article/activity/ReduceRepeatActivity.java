/*
 * Screen where a signed-in user submits text to the server, then polls for up to three returned
 * versions that can be copied or mailed. onResume loads the remaining character quota into num and
 * the hasEmail flag. The start button checks login, the busy flag clickable, empty input and
 * quota, then submits the text and keeps the returned ids. A Timer polls with those ids once a
 * second, and results reach the views through runOnUiThread and a Handler that reveals them one
 * row at a time. The fields ids, clickable and isSend are shared by the submit, poll, clear and
 * mail paths, so mailing relies on a submit having stored ids first.
 */
package com.pridatra.article.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.article.App;
import com.pridatra.article.R;
import com.pridatra.article.net.NetClient;
import com.pridatra.article.utils.ActivityUtils;
import com.pridatra.article.utils.UpdateManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lifecycle split: onCreate wires the receiver, views and listeners once; onResume refreshes the
 * quota every time the screen is shown; onDestroy removes the receiver and stops polling.
 */
public class ReduceRepeatActivity extends Activity {

    @SuppressWarnings("unused")
    private final String TAG = getClass().getSimpleName();
    /**
     * One client serves every request on this screen: the quota lookup, the submit, each poll and
     * both mail paths.
     */
    private NetClient nc = App.getInst().getNcDefault();
    /**
     * Remaining quota as last reported by the server. initData sets it, each successful submit
     * replaces it with the count in its response, and the start button compares it with the
     * trimmed input length.
     */
    private int num;
    /**
     * Kept in a field so that onDestroy unregisters the same instance that initBroadcast
     * registered.
     */
    private BroadcastReceiver msg_br;
    EditText et_reduce_content;
    LinearLayout ll_mask;
    TextView tv_start, tv_clear, tv_r1, tv_r2, tv_r3, tv_content_num, tv_show_email_dialog, tv_tip, tv_reset;
    ImageView tv_copy_r1, tv_copy_r2, tv_copy_r3;
    LinearLayout ll_result, ll_r1, ll_r2, ll_r3;
    /**
     * Busy flag. It is false from the moment a submit is sent until polling ends, a third result
     * is revealed, the request fails or the clear button is pressed; while false the start button
     * only shows a toast.
     */
    boolean clickable = true;
    /**
     * Replaced on every successful submit because a cancelled Timer cannot be scheduled again;
     * this first instance is only ever cancelled.
     */
    Timer timer = new Timer();
    /**
     * Created with the activity on the main thread, so its delayed posts run on the UI thread; it
     * staggers the reveal of the second and third result.
     */
    Handler handler = new Handler();
    /**
     * Ids from the latest successful submit, read by every poll and by both mail paths.
     */
    private JSONArray ids;
    /**
     * True once the current results were mailed; cleared on each new successful submit so the mail
     * button works again.
     */
    private boolean isSend = false;
    /**
     * True when the server reported an email field equal to 1, or after a successful send from the
     * dialog; when true the mail button sends at once instead of asking for an address.
     */
    private boolean hasEmail = false;
    AVLoadingIndicatorView progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reduce_repeat);
        PushAgent.getInstance(this).onAppStart();
        initBroadcast();
        // initView must run before initClickListener, because the listeners are attached to the
        // views that initView looks up.
        initView();
        initClickListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The quota is fetched on every resume, not only once, so coming back from another screen,
        // such as the login screen the start button can open, refreshes num and hasEmail.
        initData();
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
        // Pairs with registerReceiver in initBroadcast.
        unregisterReceiver(msg_br);
        // Polling stops with the screen.
        timer.cancel();
    }

    /**
     * On any non-null intent with the action below, switches to the UI thread and asks the shared
     * update manager to show its prompt. It does so only while this activity is in the foreground,
     * the manager reports ready and isPromoted is still false, so a repeated broadcast is skipped
     * while isPromoted reports true.
     */
    private void initBroadcast() {
        msg_br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UpdateManager um = App.getInst().getUpdateManager();
                            if (ActivityUtils.isForeground(ReduceRepeatActivity.this)) {
                                if (um.isReady()) {
                                    if (!um.isPromoted()) {
                                        um.promote(ReduceRepeatActivity.this);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(
                "panda.article.update");
        registerReceiver(msg_br, intentFilter);
    }

    /**
     * On success, copies Data.num and Data.email into the fields, then updates the quota label and
     * the tip on the UI thread. If Data is missing, the label shows the previous num. On failure
     * nothing changes. The tip threshold is 50: a num of 30 shows it, and a num of exactly 50
     * hides it.
     */
    private void initData() {
        nc.getNumRest(new NetClient.Callback() {
            @Override
            public void res(boolean isSucc, JSONObject res) {
                if (isSucc) {
                    JSONObject data = res.optJSONObject("Data");
                    if (data != null) {
                        num = data.optInt("num");
                        hasEmail = data.optInt("email") == 1;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_reset.setText(String.format("剩余降重字数%s字", num));
                            if (num < 50) {
                                tv_tip.setVisibility(View.VISIBLE);
                            } else {
                                tv_tip.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Looks up every view once and sets the starting state: the results area, the second and third
     * result rows and the mail button are hidden, and the loading indicator is shown. It also
     * attaches the live character counter.
     */
    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_reduce_content = findViewById(R.id.et_reduce_content);
        tv_reset = findViewById(R.id.tv_reset);
        tv_tip = findViewById(R.id.tv_tip);
        tv_content_num = findViewById(R.id.tv_content_num);
        tv_start = findViewById(R.id.tv_start);
        tv_clear = findViewById(R.id.tv_clear);
        tv_r1 = findViewById(R.id.tv_r1);
        tv_r2 = findViewById(R.id.tv_r2);
        tv_r3 = findViewById(R.id.tv_r3);
        tv_copy_r1 = findViewById(R.id.tv_copy_r1);
        tv_copy_r2 = findViewById(R.id.tv_copy_r2);
        tv_copy_r3 = findViewById(R.id.tv_copy_r3);
        tv_show_email_dialog = findViewById(R.id.tv_show_email_dialog);
        ll_result = findViewById(R.id.ll_result);
        ll_r1 = findViewById(R.id.ll_r1);
        ll_r2 = findViewById(R.id.ll_r2);
        ll_r3 = findViewById(R.id.ll_r3);
        ll_mask = findViewById(R.id.ll_mask);
        progress = findViewById(R.id.process);
        progress.show();
        et_reduce_content.clearFocus();
        SpannableString ss = new SpannableString("降重额度不足，邀请好友可获得免费字数");
        // Colours the characters at indices 7 to 10 of the tip, since the end index 11 is
        // exclusive; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncoloured.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#fc8204")), 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_tip.setText(ss);
        ll_result.setVisibility(View.GONE);
        ll_r2.setVisibility(View.GONE);
        ll_r3.setVisibility(View.GONE);
        tv_show_email_dialog.setVisibility(View.GONE);
        et_reduce_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw length, including leading and trailing whitespace, while the
                // submit check uses the trimmed length, so the two numbers can differ.
                tv_content_num.setText(String.format("当前字数：%s", et_reduce_content.getText().length()));
            }
        });
    }

    private void initClickListener() {
        // The mask is shown while a mail request runs. Giving it an empty click listener makes it
        // clickable, so it consumes taps and the views behind it cannot be pressed.
        ll_mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard only when some view holds focus, using the input field's
                // window token.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(et_reduce_content.getWindowToken(), 0);
                }
                // Login is checked before anything else, so a signed-out user goes to the login
                // screen even when a job is running or the input is empty.
                if (App.getInst().getStoredUser() == null) {
                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    Toast.makeText(getBaseContext(), "请使用微信登录后操作！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!clickable) {
                    Toast.makeText(getBaseContext(), "请等待上一次降重完成后再提交内容！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String content = et_reduce_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(getBaseContext(), "请输入内容后再提交！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Quota check in characters. With num at 100, 120 trimmed characters are refused
                // with a toast and no request is sent; exactly 100 characters are accepted.
                if (content.length() > num) {
                    Toast.makeText(getBaseContext(), "降重额度不足，邀请好友可获得免费字数！", Toast.LENGTH_SHORT).show();
                } else {
                    // clickable is cleared before the request, so a second tap during the network
                    // round trip is refused. The failure branch sets it back, and the results area
                    // opened here is hidden again there.
                    clickable = false;
                    ll_result.setVisibility(View.VISIBLE);
                    nc.doReduceWork(content, new NetClient.Callback() {
                        @Override
                        public void res(boolean isSucc, JSONObject res) {
                            if (isSucc) {
                                final JSONObject data = res.optJSONObject("Data");
                                if (data != null) {
                                    ids = data.optJSONArray("ids");
                                    // New results have not been mailed yet, so the mail button is
                                    // allowed again.
                                    isSend = false;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tv_start.setText("AI降重中...(20s)");
                                            tv_r1.setText("正在等待结果返回...");
                                            tv_r2.setText("正在等待结果返回...");
                                            tv_r3.setText("正在等待结果返回...");
                                            // The quota comes from the submit response, which
                                            // already reflects this job, so no second quota
                                            // request is needed.
                                            num = data.optInt("num");
                                            tv_reset.setText(String.format("剩余降重字数%s字", num));
                                            if (num < 50) {
                                                tv_tip.setVisibility(View.VISIBLE);
                                            } else {
                                                tv_tip.setVisibility(View.GONE);
                                            }
                                            // Hides the second and third rows and the mail button
                                            // left over from an earlier run until this run fills
                                            // them.
                                            ll_r2.setVisibility(View.GONE);
                                            ll_r3.setVisibility(View.GONE);
                                            tv_show_email_dialog.setVisibility(View.GONE);
                                        }
                                    });
                                }
                                // A Timer cannot be scheduled again once cancelled, so every
                                // submission creates a new one. The one it replaces, unused or
                                // already stopped, is cancelled so that its thread ends.
                                timer.cancel();
                                timer = new Timer();
                                // Polls once a second for results, for at most 20 rounds
                                TimerTask task = new TimerTask() {
                                    // Counts only polls that got a successful response, so a
                                    // failed poll neither advances the countdown nor reaches the
                                    // stop at 20. It is read and written only inside the UI-thread
                                    // runnable.
                                    int cnt = 0;

                                    @Override
                                    public void run() {
                                        // Runs on the Timer's own thread. The request is issued
                                        // from there, and its callback switches to the UI thread
                                        // before touching views, fields or the counter.
                                        nc.getReduceResult(ids, new NetClient.Callback() {
                                            @Override
                                            public void res(boolean isSucc, JSONObject res) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (isSucc) {
                                                            final JSONArray data = res.optJSONArray("Data");
                                                            cnt++;
                                                            // Countdown label: the first successful poll shows
                                                            // 19, and the twentieth shows 0 just before the stop
                                                            // below.
                                                            tv_start.setText(String.format("AI降重中...(%ss)", 20 - cnt));
                                                            // The item count decides the reveal. One item fills
                                                            // the first row. Two items fill the first row and
                                                            // show the second 600 ms later while polling goes
                                                            // on. Three items also show the third row 1200 ms
                                                            // after the poll and end the job. Any other length
                                                            // changes no row.
                                                            if (data != null) {
                                                                if (data.length() == 1) {
                                                                    tv_r1.setText(data.optString(0));
                                                                    tv_copy_r1.setTag(data.optString(0));
                                                                } else if (data.length() == 2) {
                                                                    tv_r1.setText(data.optString(0));
                                                                    tv_copy_r1.setTag(data.optString(0));
                                                                    handler.postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            tv_r2.setText(data.optString(1));
                                                                            tv_copy_r2.setTag(data.optString(1));
                                                                            ll_r2.setVisibility(View.VISIBLE);
                                                                        }
                                                                    }, 600);
                                                                } else if (data.length() == 3) {
                                                                    tv_r1.setText(data.optString(0));
                                                                    tv_copy_r1.setTag(data.optString(0));
                                                                    // Nested posts give the staggered reveal: the second
                                                                    // row appears 600 ms after this poll and the third
                                                                    // 600 ms after that.
                                                                    handler.postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            tv_r2.setText(data.optString(1));
                                                                            tv_copy_r2.setTag(data.optString(1));
                                                                            ll_r2.setVisibility(View.VISIBLE);
                                                                            handler.postDelayed(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    tv_r3.setText(data.optString(2));
                                                                                    tv_copy_r3.setTag(data.optString(2));
                                                                                    ll_r3.setVisibility(View.VISIBLE);
                                                                                    // Receiving three items ends the job the same way as
                                                                                    // the 20-poll limit below, but only once the reveal
                                                                                    // has finished.
                                                                                    timer.cancel();
                                                                                    clickable = true;
                                                                                    tv_start.setText("开始AI降重");
                                                                                    tv_show_email_dialog.setVisibility(View.VISIBLE);
                                                                                }
                                                                            }, 600);
                                                                        }
                                                                    }, 600);
                                                                }
                                                            }
                                                            // Hard stop after 20 successful polls, about 20
                                                            // seconds when every poll succeeds. The failure
                                                            // toast appears only when the last response holds an
                                                            // empty array; a missing Data or partial results end
                                                            // quietly, with whatever rows were filled.
                                                            if (cnt >= 20) {
                                                                timer.cancel();
                                                                clickable = true;
                                                                tv_start.setText("开始AI降重");
                                                                tv_show_email_dialog.setVisibility(View.VISIBLE);
                                                                if (data != null && data.length() == 0) {
                                                                    Toast.makeText(getBaseContext(), "获取结果失败，请重试！", Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                };
                                // The first poll runs one second after the submit and then every
                                // second. Fixed-rate scheduling keeps to that rate by running late
                                // ticks closer together.
                                timer.scheduleAtFixedRate(task, 1000, 1000);

                            } else {
                                // Shows the server's Message when a response exists, otherwise a
                                // generic network error, then unlocks the button and hides the
                                // results area opened before the request.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getBaseContext(), res == null ? "网络错误，请稍后再试！" : res.optString("Message"), Toast.LENGTH_SHORT).show();
                                        clickable = true;
                                        ll_result.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    });

                }
            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing during a run stops polling and unlocks the button. Handler posts that
                // are already queued for the reveal are removed, so they cannot touch a later job.
                if (!clickable) {
                    timer.cancel();
                    handler.removeCallbacksAndMessages(null);
                    clickable = true;
                    tv_start.setText("开始AI降重");

                }
                // The input and placeholder texts are always reset and the results area hidden;
                // ids, isSend and num are not changed here.
                et_reduce_content.setText("");
                tv_r1.setText("正在等待结果返回...");
                tv_r2.setText("正在等待结果返回...");
                tv_r3.setText("正在等待结果返回...");
                ll_result.setVisibility(View.GONE);
            }
        });
        // Shared by all three copy icons. Each icon's tag holds the text of its row, set when a
        // poll filled that row, so a copy takes the text last shown.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = (String) v.getTag();
                ClipboardManager cbm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", text);
                // When the clipboard service is not available, only a failure toast is shown and
                // nothing is copied.
                if (cbm != null) {
                    cbm.setPrimaryClip(clipData);
                    Toast.makeText(getBaseContext(), "复制成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), "复制失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        tv_copy_r1.setOnClickListener(listener);
        tv_copy_r2.setOnClickListener(listener);
        tv_copy_r3.setOnClickListener(listener);
        // Refuses a second send for the same results through isSend. With hasEmail it sends at
        // once; otherwise it opens a dialog to collect an address.
        tv_show_email_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSend) {
                    Toast.makeText(getBaseContext(), "本次结果已经发送至邮箱！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (hasEmail) {
                    // The mask blocks the screen until the callback hides it, on success or on
                    // failure.
                    ll_mask.setVisibility(View.VISIBLE);
                    // The address argument is empty in this branch, while the dialog branch passes
                    // the typed address; both send the ids of the latest submit.
                    nc.sendResult("", ids, new NetClient.Callback() {
                        @Override
                        public void res(boolean isSucc, JSONObject res) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isSucc) {
                                        Toast.makeText(getBaseContext(), "发送成功！", Toast.LENGTH_SHORT).show();
                                        isSend = true;
                                    } else {
                                        Toast.makeText(getBaseContext(), res == null ? "网络错误，请稍后再试！" : res.optString("Message"), Toast.LENGTH_SHORT).show();
                                    }
                                    ll_mask.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
                } else {
                    AlertDialog.Builder dialog_builder = new AlertDialog.Builder(ReduceRepeatActivity.this);
                    final View dialogView = LayoutInflater.from(ReduceRepeatActivity.this).inflate(R.layout.dv_email, null, false);
                    // Built fresh on every press, so the address field starts empty each time the
                    // dialog opens.
                    final AlertDialog prod_dialog = dialog_builder.setView(dialogView).create();

                    final EditText et_email = dialogView.findViewById(R.id.et_email);
                    // This id is looked up in the inflated dialog layout, so it is the dialog's
                    // own send button, not the activity's start button.
                    dialogView.findViewById(R.id.tv_start).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String email = et_email.getText().toString().trim();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null && getCurrentFocus() != null) {
                                imm.hideSoftInputFromWindow(et_email.getWindowToken(), 0);
                            }
                            Pattern emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
                            if (emailPattern.matcher(email).matches()) {
                                ll_mask.setVisibility(View.VISIBLE);
                                // The dialog closes before the request, so a failure is reported
                                // only by a toast, and the address must be typed again on the next
                                // try.
                                prod_dialog.dismiss();
                                nc.sendResult(email, ids, new NetClient.Callback() {
                                    @Override
                                    public void res(boolean isSucc, JSONObject res) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isSucc) {
                                                    Toast.makeText(getBaseContext(), "发送成功！", Toast.LENGTH_SHORT).show();
                                                    // After a successful send the address counts as
                                                    // known, so the next press of the mail button sends
                                                    // directly without the dialog.
                                                    hasEmail = true;
                                                    isSend = true;
                                                } else {
                                                    Toast.makeText(getBaseContext(), res == null ? "网络错误，请稍后再试！" : res.optString("Message"), Toast.LENGTH_SHORT).show();
                                                }
                                                ll_mask.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                });
                            } else {
                                Toast.makeText(getBaseContext(), "请填写正确格式的邮箱！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // The close icon and the cancel text share this listener, which only dismisses
                    // the dialog and sends nothing.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            prod_dialog.dismiss();
                        }
                    };

                    dialogView.findViewById(R.id.iv_close).setOnClickListener(listener);
                    dialogView.findViewById(R.id.tv_cancel).setOnClickListener(listener);
                    prod_dialog.show();
                }
            }
        });
    }
}
