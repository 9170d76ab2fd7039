/*
 * Takes the id first and the context second, then passes them to ContextCompat.getDrawable in its
 * own reverse order.
 */
package com.calnolix.lsatuymk.presentation.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class DrawableUtils {

    public static Drawable getDrawable(int drawableId, Context context) {
        return ContextCompat.getDrawable(context, drawableId);
    }
}
