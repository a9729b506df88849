/*
 * Opens a local file in whatever installed app handles its type.
 */
package com.pridatra.article.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class CallOtherOpenFile {

    /**
     * Opens the file in another app through the FileProvider; callers may pass a non-activity
     * context, so the intent starts a new task.
     */
    public static void openFile(Context context, File file) {
        // The file must sit under a path configured for this provider authority, or getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, "com.pridatra.article.provider", file);
        // For example, Report.PDF gives .PDF and then pdf. A name without a dot gives an empty
        // extension, so no MIME type is found.
        String ext = AppUtils.fileLastName(file).replace(".", "").toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // Read permission on the content URI goes to the app that receives the intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该文件的应用！", Toast.LENGTH_SHORT).show();
        }
    }
}
