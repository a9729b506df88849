/*
 * Renders PDFTaskInfo rows by conversion state. State 1 shows a PDF icon with an in-progress
 * label, state 2 shows a Word icon with size and creation time, and state 3 shows the task message
 * in red. A null item, or any other state, leaves the recycled row exactly as it was last bound.
 */
package com.pridatra.article.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.article.R;
import com.pridatra.article.bean.PDFTaskInfo;
import com.pridatra.article.utils.PDFUtil;

import java.util.List;

public class PDFAdapter extends BaseQuickAdapter<PDFTaskInfo, BaseViewHolder> {

    public PDFAdapter(@Nullable List<PDFTaskInfo> data) {
        super(R.layout.item_pdf, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PDFTaskInfo item) {
        if (item == null) {
            return;
        }
        // State 1: the conversion is still running, so there is no size or time to show yet.
        if(item.getState() == 1) {
            helper.setImageResource(R.id.iv_icon, R.drawable.ic_pdf);
            helper.setText(R.id.tv_name, item.getFname());
            helper.setText(R.id.tv_size, "PDF转换中...");
            helper.setTextColor(R.id.tv_size, ContextCompat.getColor(mContext, R.color.textGrey));
            helper.setVisible(R.id.tv_time, false);
        } else if(item.getState() == 2) {
            helper.setImageResource(R.id.iv_icon, R.drawable.ic_word);
            helper.setText(R.id.tv_name, item.getFname());
            helper.setText(R.id.tv_size, PDFUtil.formatFileSize(item.getFsize()));
            helper.setTextColor(R.id.tv_size, ContextCompat.getColor(mContext, R.color.textGrey));
            helper.setText(R.id.tv_time, item.getCreatetime());
            // 复用的条目可能已隐藏时间
            helper.setVisible(R.id.tv_time, true);
        } else if(item.getState() == 3) {
            helper.setImageResource(R.id.iv_icon, R.drawable.ic_pdf);
            helper.setText(R.id.tv_name, item.getFname());
            // For a failed task the size view carries the error text from getMsg() instead of a
            // size.
            helper.setText(R.id.tv_size, item.getMsg());
            // States 1 and 2 set the grey of item_pdf back on recycled rows.
            helper.setTextColor(R.id.tv_size, Color.parseColor("#FF0000"));
            helper.setVisible(R.id.tv_time, false);
        }
    }

}
