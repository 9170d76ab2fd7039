/*
 * Binding class paired with MainActivity's @BindView fields; it fills them from the given view.
 */
package com.calnolix.lsatuymk.presentation.modules.main;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.calnolix.lsatuymk.R;

/**
 * Binds the activity's toolbar, tabs and pager by id; unbind() clears them again.
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;


        // Each lookup finds the id under source and casts the view to the given type; the quoted
        // field name appears in the error raised when the view is missing or of the wrong type.
        target.toolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'toolbar'", Toolbar.class);
        target.tabLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.main_tabs, "field 'tabLayout'", TabLayout.class);
        target.viewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'viewPager'", FCViewPager.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // target is nulled on the first unbind, so a second call throws instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.toolbar = null;
        target.tabLayout = null;
        target.viewPager = null;
    }
}
