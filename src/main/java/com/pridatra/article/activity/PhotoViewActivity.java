/*
 * Shows a local image, whose path comes from the "url" extra, in a PhotoView filled by Glide. A
 * long press on the image opens a dialog whose single item shares the file through a FileProvider
 * content URI. Without the extra, no image is loaded and no long-press handler is set, and the
 * back view still finishes the screen. onResume and onPause report the screen to Umeng analytics.
 */
package com.pridatra.article.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pridatra.article.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;

public class PhotoViewActivity extends FragmentActivity {

    private final String TAG = PhotoViewActivity.this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        PushAgent.getInstance(this).onAppStart();
        final PhotoView photoView = findViewById(R.id.pv_image);
        // The extra is used as a file-system path, not fetched as a web address.
        String url = getIntent().getStringExtra("url");
        if(url != null){
            final File f = new File(url);
            photoView.enable();
            // The options are empty, so Glide's defaults apply.
            RequestOptions options= new RequestOptions();
            Glide.with(this)
                    .setDefaultRequestOptions(options)
                    .load(f)
                    .into(photoView);

            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The dialog has one item, so only which == 0 can occur.
                    String items[] = new String[]{"分享"};
                    new AlertDialog.Builder(PhotoViewActivity.this).setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if( which == 0 ){
                                // 分享
                                Intent share_intent = new Intent(Intent.ACTION_SEND);
                                // The file must lie under a path that this provider authority
                                // serves, or getUriForFile throws IllegalArgumentException.
                                Uri contentUri = FileProvider.getUriForFile(getBaseContext(), "com.pridatra.article.provider",f);
                                share_intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                share_intent.setType("*/*");//此处可发送多种文件
                                startActivity(Intent.createChooser(share_intent, "分享到："));
                            }
                        }
                    }).show();
                    // Returning false leaves the long press unconsumed, so a click listener on the
                    // view, if any, may still fire on release.
                    return false;
                }
            });
        }

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Pairs with onPause so that Umeng can record time spent on this screen.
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
    }
}
