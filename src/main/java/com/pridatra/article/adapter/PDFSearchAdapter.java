/*
 * Binds each PDFFileInfo to an item_pdf_search row showing its name, its size formatted by PDFUtil
 * and its time; a null item leaves the recycled row as last bound.
 */
package com.pridatra.article.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.article.R;
import com.pridatra.article.bean.PDFFileInfo;
import com.pridatra.article.utils.PDFUtil;

import java.util.List;

public class PDFSearchAdapter extends BaseQuickAdapter<PDFFileInfo, BaseViewHolder> {

    public PDFSearchAdapter(@Nullable List<PDFFileInfo> data) {
        super(R.layout.item_pdf_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PDFFileInfo item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.tv_name, item.getFileName());
        helper.setText(R.id.tv_size, PDFUtil.formatFileSize(item.getFileSize()));
        helper.setText(R.id.tv_time, item.getTime());
        item.isSelect();

    }

}
