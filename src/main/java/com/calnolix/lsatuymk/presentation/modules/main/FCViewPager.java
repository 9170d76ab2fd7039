/*
 * ViewPager whose touch paging can be switched off. While swipeEnabled is false, both touch
 * handlers return false without calling the superclass, so drags are neither intercepted nor able
 * to move pages. Programmatic setCurrentItem still works, and swiping starts enabled.
 */
package com.calnolix.lsatuymk.presentation.modules.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class FCViewPager extends ViewPager {

    private boolean swipeEnabled;

    public FCViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initSwipeEnabled();
    }

    private void initSwipeEnabled() {
        this.swipeEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return this.swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return this.swipeEnabled && super.onTouchEvent(ev);
    }

    public void setEnableSwipe(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }
}
