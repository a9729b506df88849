/*
 * Picasso transformation replacing each loaded bitmap with the circular copy Utils.circleBitmap
 * makes.
 */
package com.pridatra.article.view;

import android.graphics.Bitmap;

import com.pridatra.article.utils.Utils;
import com.squareup.picasso.Transformation;

public class CircleTransform implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap bitmap = Utils.circleBitmap(source);
        // Picasso requires recycling the source when a different bitmap is returned.
        source.recycle();
        return bitmap;
    }
    @Override
    public String key() {
        return "";
    }
}
