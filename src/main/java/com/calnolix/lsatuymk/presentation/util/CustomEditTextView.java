/*
 * An edit text that reads drawables for its four sides and an optional tint colour from XML
 * attributes, then installs them at their intrinsic sizes. From Lollipop on, it takes the
 * drawables straight from the styled attributes and tints each one when a colour is given. On
 * older versions it resolves each drawable by resource id through AppCompatResources and applies
 * no tint. The attributes are read once, in the constructor.
 */
package com.calnolix.lsatuymk.presentation.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;

import app.res.ResourceIds;

public class CustomEditTextView extends androidx.appcompat.widget.AppCompatEditText {

    public CustomEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    /**
     * With null attrs nothing is read or set, and the view's drawables are left as they are.
     */
    void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            Drawable drawableLeft = null, drawableRight = null, drawableBottom = null, drawableTop = null;
            // The indices below are positions in ResourceIds.ids: 1, 2, 0 and 4 are read as the
            // left, right, bottom and top drawables, and 3 as the colour.
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.ids);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawableLeft = a.getDrawable(1);
                drawableRight = a.getDrawable(2);
                drawableBottom = a.getDrawable(0);
                drawableTop = a.getDrawable(4);
                // -1 is the default returned when the colour attribute is absent, and in that case
                // no drawable is tinted.
                int color = a.getColor(3, -1);
                if (color != -1) {
                    if (drawableLeft != null) {
                        drawableLeft.setTint(color);
                    }
                    if (drawableRight != null) {
                        drawableRight.setTint(color);
                    }
                    if (drawableBottom != null) {
                        drawableBottom.setTint(color);
                    }
                    if (drawableTop != null) {
                        drawableTop.setTint(color);
                    }
                }
            } else {
                // Before Lollipop the drawables are loaded by resource id and not tinted.
                int drawableLeftId = a.getResourceId(1, -1);
                // A missing attribute yields -1, which leaves that side's drawable null.
                int drawableRightId = a.getResourceId(2, -1);
                int drawableBottomId = a.getResourceId(0, -1);
                int drawableTopId = a.getResourceId(4, -1);
                if (drawableLeftId != -1)
                    drawableLeft = AppCompatResources.getDrawable(context, drawableLeftId);
                if (drawableRightId != -1)
                    drawableRight = AppCompatResources.getDrawable(context, drawableRightId);
                if (drawableBottomId != -1)
                    drawableBottom = AppCompatResources.getDrawable(context, drawableBottomId);
                if (drawableTopId != -1)
                    drawableTop = AppCompatResources.getDrawable(context, drawableTopId);
            }

            // The argument order is left, top, right, bottom, and any null leaves that side
            // without a drawable.
            setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);

            // Returns the TypedArray to the system, so it must not be read after this line.
            a.recycle();
        }
    }
}
