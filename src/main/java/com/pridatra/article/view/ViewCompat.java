/*
 * Converts dp to whole pixels by screen density, rounding to nearest; for example, 3 dp at density
 * 1.5 gives 5.
 */
package com.pridatra.article.view;

import android.content.Context;

public class ViewCompat {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
