/*
 * Hosts the app's main screen: a ViewPager of three fragments (home, invite, personal) linked to a
 * TabLayout whose custom tab views are repainted on every page change. onCreate registers an
 * update broadcast receiver, builds the pager and tabs, shows a consent dialog if no agreement is
 * stored, and fetches remote configuration into the App singleton. The receiver asks the shared
 * UpdateManager to prompt once, and only while this activity is in the foreground; onDestroy
 * unregisters it. Selecting the invite or personal page without a stored user opens the login
 * screen and moves the pager back to the first page.
 */
package com.pridatra.article.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pridatra.article.App;
import com.pridatra.article.R;
import com.pridatra.article.fragment.IndexFragment;
import com.pridatra.article.fragment.InviteFragment;
import com.pridatra.article.fragment.MyFragment;
import com.pridatra.article.net.NetClient;
import com.pridatra.article.utils.ActivityUtils;
import com.pridatra.article.utils.UpdateManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
    private final String TAG = getClass().getSimpleName();

    /**
     * Read from the App singleton when the activity object is constructed, so App must already
     * hold its default client by then.
     */
    private NetClient nc = App.getInst().getNcDefault();

    private BroadcastReceiver msg_br;

    /**
     * These four lists are parallel and indexed by page position 0 to 2. getTabView, the adapter
     * and the page listener all read them by the same index, so a new page needs an entry in every
     * list.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    List<Integer> tabIcons = new ArrayList<>();
    List<Integer> tabIconsSelect = new ArrayList<>();

    TabLayout tabLayout;
    ViewPager viewPager;

    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The receiver is registered here before anything else, so msg_br is always set by the
        // time onDestroy unregisters it.
        PushAgent.getInstance(this).onAppStart();//推送及统计
        initBroadcast();
        initView();
        initAgree();
        initConfig();
    }

    /**
     * Runs asynchronously. On success the response's Data object replaces the App config; if Data
     * is missing, optJSONObject yields null and null is stored. On failure the existing config is
     * left unchanged.
     */
    private void initConfig() {
        nc.getConfig(new NetClient.Callback() {
            @Override
            public void res(boolean ok, final JSONObject response) {
                if (ok) {
                    JSONObject data = response.optJSONObject("Data");
                    App.getInst().setCfg(data);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics resume and pause calls are paired so each visible session of this activity
        // is timed.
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

        // Balances the registration made in initBroadcast during onCreate.
        unregisterReceiver(msg_br);
    }

    private void initBroadcast() {
        // The intent's contents are never read; any broadcast with the action only signals that an
        // update may be ready.
        msg_br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                if (intent != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UpdateManager um = App.getInst().getUpdateManager();

                            // A broadcast that arrives while another screen is in front is
                            // dropped, and the prompt waits for a later broadcast.
                            if (!ActivityUtils.isForeground(MainActivity.this)) {
                                return;
                            }

                            // isPromoted keeps a ready update from being offered twice, even if
                            // the broadcast repeats.
                            if (um.isReady() && !um.isPromoted()) {
                                um.promote(MainActivity.this);
                            }
                        }
                    });
                }
            }
        };
        // Only this one action string reaches the receiver.
        registerReceiver(msg_br, new IntentFilter("panda.article.update"));
    }

    private void initView() {
        tabLayout = findViewById(R.id.tl_tabs);
        viewPager = findViewById(R.id.vp_content);

        tv_title = findViewById(R.id.tv_title);

        // Insertion order sets page order: 0 home, 1 invite, 2 personal. The titles and icons
        // below must follow the same order.
        fragments.add(IndexFragment.newInstance());
        fragments.add(InviteFragment.newInstance());
        fragments.add(MyFragment.newInstance());

        titles.add("首页");
        titles.add("邀请");
        titles.add("我的");

        tabIcons.add(R.drawable.home);
        tabIcons.add(R.drawable.invite);
        tabIcons.add(R.drawable.my);

        tabIconsSelect.add(R.drawable.home_clicked);
        tabIconsSelect.add(R.drawable.invite_clicked);
        tabIconsSelect.add(R.drawable.my_clicked);

        // getItem hands back the instances built above rather than creating new ones. getCount and
        // getPageTitle read the same lists, so the page count is the list size.
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                super.destroyItem(container, position, object);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        viewPager.setAdapter(adapter);

        // setupWithViewPager creates one tab per page, titled from getPageTitle. It must run
        // before the custom views are set, because it rebuilds the tabs.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicator(0);

        // The pager starts on page 0 and onPageSelected is not fired for that first page, so the
        // starting highlight comes only from getTabView's state argument.
        tabLayout.getTabAt(0).setCustomView(getTabView(0, true));
        tabLayout.getTabAt(1).setCustomView(getTabView(1, false));
        tabLayout.getTabAt(2).setCustomView(getTabView(2, false));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Returns true after redirecting: it opens the login screen, shows a toast and moves
            // the pager to page 0. That move fires onPageSelected(0), which repaints tab 0 as
            // selected, so callers return at once rather than highlight the page just left.
            boolean checkLogin() {
                if (App.getInst().getStoredUser() == null) {
                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    Toast.makeText(getBaseContext(), "请使用微信登录后操作！", Toast.LENGTH_SHORT).show();
                    viewPager.setCurrentItem(0);
                    return true;
                }

                return false;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // All three tab views are fetched on each selection. Each branch highlights one
                // tab with the accent colour and selected icon and greys the other two, so every
                // tab is repainted each time.
                View v1, v2, v3;
                v1 = tabLayout.getTabAt(0).getCustomView();
                TextView txt_title1 = v1.findViewById(R.id.txt_title);
                ImageView img_title1 = v1.findViewById(R.id.img_title);

                v2 = tabLayout.getTabAt(1).getCustomView();
                TextView txt_title2 = v2.findViewById(R.id.txt_title);
                ImageView img_title2 = v2.findViewById(R.id.img_title);

                v3 = tabLayout.getTabAt(2).getCustomView();
                TextView txt_title3 = v3.findViewById(R.id.txt_title);
                ImageView img_title3 = v3.findViewById(R.id.img_title);

                if (position == 0) {
                    txt_title1.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    img_title1.setImageResource(tabIconsSelect.get(0));

                    txt_title2.setTextColor(Color.parseColor("#aaaaaa"));
                    img_title2.setImageResource(tabIcons.get(1));

                    txt_title3.setTextColor(Color.parseColor("#aaaaaa"));
                    img_title3.setImageResource(tabIcons.get(2));

                    // The header shows the app name on the home page, the invite title on page 1,
                    // and is hidden on the personal page.
                    tv_title.setText("熊猫文稿助手");
                    tv_title.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    if (checkLogin()) return;

                    txt_title1.setTextColor(Color.parseColor("#aaaaaa"));
                    img_title1.setImageResource(tabIcons.get(0));

                    txt_title2.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    img_title2.setImageResource(tabIconsSelect.get(1));

                    txt_title3.setTextColor(Color.parseColor("#aaaaaa"));
                    img_title3.setImageResource(tabIcons.get(2));

                    tv_title.setText("邀请");
                    tv_title.setVisibility(View.VISIBLE);
                } else {
                    if (checkLogin()) return;

                    txt_title1.setTextColor(Color.parseColor("#aaaaaa"));
                    img_title1.setImageResource(tabIcons.get(0));

                    txt_title2.setTextColor(Color.parseColor("#aaaaaa"));
                    img_title2.setImageResource(tabIcons.get(1));

                    txt_title3.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    img_title3.setImageResource(tabIconsSelect.get(2));

                    tv_title.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Inflates one tab view with the title and icon for position. state true applies the highlight
     * colour and selected icon. An unselected tab keeps the layout's default text colour until the
     * first page change greys it explicitly.
     */
    public View getTabView(int position, boolean state) {
        View v = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
        TextView txt_title = v.findViewById(R.id.txt_title);
        txt_title.setText(titles.get(position));
        ImageView img_title = v.findViewById(R.id.img_title);

        if (state) {
            txt_title.setTextColor(Color.parseColor("#FC8204"));
            img_title.setImageResource(tabIconsSelect.get(position));
        } else {
            img_title.setImageResource(tabIcons.get(position));
        }

        return v;
    }

    /**
     * The dialog appears only while no agreement is stored. Agreeing dismisses it and saves the
     * flag, so later launches skip it. Declining only opens the home screen: the dialog stays up
     * and the flag stays unset, so it is still there when the user returns.
     */
    private void initAgree() {
        if (!App.getInst().getAgree()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            View dv_dialog = LayoutInflater.from(this).inflate(R.layout.dv_private_policy, null, false);
            TextView tv_content = dv_dialog.findViewById(R.id.tv_content);
            TextView tv_agree = dv_dialog.findViewById(R.id.tv_agree);
            TextView tv_not_agree = dv_dialog.findViewById(R.id.tv_not_agree);

            tv_content.setText(Html.fromHtml("我们非常重视您的隐私保护和个人信息保护。在您开始使用熊猫文稿助手前，请务必认真仔细阅读并了解<a href='http://www.docs-app.example/h5/private_policy.html'>《用户协议》</a>和<a href='http://www.docs-app.example/h5/private_policy.html'>《隐私政策》</a>全部条款，您同意并接受全部协议条款后方可使用我们提供的服务。"));
            // Without LinkMovementMethod the anchors in the HTML would show as links but would not
            // respond to taps.
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());

            builder.setView(dv_dialog);
            final AlertDialog dialog = builder.create();
            // Because the dialog is not cancelable, back and outside taps cannot close it; only
            // the agree button dismisses it.
            dialog.setCancelable(false);
            dialog.show();

            tv_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    App.getInst().setAgree(true);
                }
            });

            tv_not_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                }
            });
        }
    }
}
