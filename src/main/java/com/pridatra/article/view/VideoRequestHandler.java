/*
 * Lets Picasso load URIs with the video scheme by building a local thumbnail instead of fetching
 * bytes: canHandleRequest claims a request by its scheme, then load turns the URI path into a
 * mini-size frame from ThumbnailUtils.
 */
package com.pridatra.article.view;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

public class VideoRequestHandler extends RequestHandler {

    public String SCHEME_VIDEO = "video";

    @Override
    public boolean canHandleRequest(Request data) {
        String scheme = data.uri.getScheme();
        return SCHEME_VIDEO.equals(scheme);
    }

    @Nullable
    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        String filePath = request.uri.getPath();
        Bitmap bitmap;
        // An empty path yields null, which Picasso treats as a failed load.
        if (!TextUtils.isEmpty(filePath)) {
            bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
            // Reported as DISK since the frame is read from a local file.
            return new Result(bitmap, Picasso.LoadedFrom.DISK);
        }
        return null;
    }
}
