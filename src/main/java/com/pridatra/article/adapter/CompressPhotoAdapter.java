/*
 * Binds CompressPhotoInfo rows as photo thumbnails. Each image is a square a third of the screen
 * wide, loaded with Picasso through the app's FileProvider and labelled with its formatted size. A
 * null item shows the app icon and a compressing label instead.
 */
package com.pridatra.article.adapter;

import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.article.R;
import com.pridatra.article.bean.CompressPhotoInfo;
import com.pridatra.article.utils.PDFUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class CompressPhotoAdapter extends BaseQuickAdapter<CompressPhotoInfo, BaseViewHolder> {

    public CompressPhotoAdapter(@Nullable List<CompressPhotoInfo> data) {
        super(R.layout.item_compress_photo, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompressPhotoInfo item) {
        ImageView iv_icon = helper.itemView.findViewById(R.id.iv_icon);
        DisplayMetrics metric = mContext.getResources().getDisplayMetrics();
        // On a screen 1080 px wide, each item becomes 360 × 360 px, so three fit across.
        iv_icon.setLayoutParams(new FrameLayout.LayoutParams(metric.widthPixels / 3,
                metric.widthPixels / 3));
        if (item != null) {
            Uri uri = null;
            File file = new File(item.getPath());
            // The authority string must match the provider declared in the manifest; a missing
            // file leaves uri null.
            if (file.exists())
                uri = FileProvider.getUriForFile(mContext, "com.pridatra.article.provider",
                        file);
            // A target height of 0 lets Picasso keep the aspect ratio while scaling to the item
            // width.
            Picasso.get().load(uri)
                    .resize(metric.widthPixels / 3, 0)
                    .into(iv_icon);
            helper.setText(R.id.tv_size, PDFUtil.formatFileSize(item.getSize()));
        } else {
            helper.setText(R.id.tv_size, "压缩中");
            Picasso.get().load(R.mipmap.icon)
                    .resize(metric.widthPixels / 3, 0)
                    .into(iv_icon);
        }
    }

}
