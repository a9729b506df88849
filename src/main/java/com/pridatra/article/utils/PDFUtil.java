/*
 * Builds PDFFileInfo objects from files and formats byte counts for display.
 */
package com.pridatra.article.utils;

import com.pridatra.article.bean.PDFFileInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PDFUtil {

    public static PDFFileInfo getFileInfoFromFile(File file) {
        PDFFileInfo info = new PDFFileInfo();
        info.setFileName(file.getName());
        info.setFilePath(file.getAbsolutePath());
        info.setFileSize(file.length());
        // A new SimpleDateFormat on each call, since that class is not thread-safe. It uses the
        // default locale and time zone; a missing file has lastModified 0, the epoch, and a length
        // of 0.
        info.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(file.lastModified())));
        return info;
    }

    /**
     * A byte count in B, KB, MB or GB with up to two decimals, e.g. 1536 gives "1.5KB".
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.##");
        // Each branch divides by its unit as a double. For example, 1500 gives 1.46KB and 3145728
        // gives 3MB.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
