package com.calnolix.lsatuymk.presentation.modules.main;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.c_2;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.i_2;
import androidx.fragment.app.m;

import butterknife.BindView;
import butterknife.ButterKnife;

import c.r.a.b;

import com.google.android.material.tabs.TabLayout;
import com.calnolix.lsatuymk.R;
import com.calnolix.lsatuymk.presentation.modules.iseoKeyValidation.IseoKeyValidationFragment;
import com.calnolix.lsatuymk.presentation.modules.missions.MissionFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the key and mission pages; through MainView the key screen can turn page switching on and
 * off.
 */
public class MainActivity extends c_2 implements MainView {

    @BindView(R.id.main_tabs)
    TabLayout tabLayout;

    @BindView(R.id.main_viewpager)
    FCViewPager viewPager;

    @BindView(R.id.main_toolbar)
    Toolbar toolbar;

    /**
     * Assumes the TabLayout's first child holds the tab views; every tab's clickability follows
     * the flag.
     */
    private void setTabsEnabled(boolean isEnabled) {
        LinearLayout tabStrip = (LinearLayout) this.tabLayout.getChildAt(0);
        tabStrip.setEnabled(isEnabled);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setClickable(isEnabled);
        }
    }

    private void setupToolbar() {
        u0(toolbar);
        if (n0() != null) {
            n0().u(R.string.app_name);
            n0().s(R.drawable.calnolix_logo);
        }
    }

    /**
     * Fragment order fixes page indices: 0 is key validation, 1 is missions; selectKeyTab and the
     * page listener depend on it.
     */
    private void setupViewPager(b viewPager) {
        MainPagerAdapter adapter = new MainPagerAdapter(f0());
        adapter.addFragment(IseoKeyValidationFragment.newInstance(), getString(R.string.title_bt_key));
        adapter.addFragment(MissionFragment.newInstance(), getString(R.string.mission_title));
        viewPager.setAdapter(adapter);
        viewPager.c(new b.j_2() {
            @Override
            public void a(int i, float v, int i1) {

            }

            @Override
            public void b(int i) {

            }

            // On each page change the selected fragment gets p1 and the other gets q1; positions
            // beyond 1 are ignored.
            @Override
            public void c(int i) {
                switch (i) {
                    case 0:
                        adapter.p(0).p1();
                        adapter.p(1).q1();
                        break;
                    case 1:
                        adapter.p(1).p1();
                        adapter.p(0).q1();
                        break;
                }
            }
        });

    }

    @Override
    public void selectKeyTab() {
        // Index 0 is the key validation page added first in setupViewPager.
        this.viewPager.setCurrentItem(0);
    }

    @Override
    public void setSwipeEnabled(boolean isEnabled) {
        // Swipe and tab clicks follow the same flag, so neither way of changing page stays open.
        this.viewPager.setEnableSwipe(isEnabled);
        setTabsEnabled(isEnabled);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.a(this);

        setupToolbar();
        setupViewPager(viewPager);
        // Runs after setupViewPager so the tabs are built from the adapter's titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Pages and titles sit in two parallel lists; addFragment keeps their indices aligned.
     */
    class MainPagerAdapter extends m {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        MainPagerAdapter(i_2 fm) {
            super(fm);
        }

        void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public Fragment p(int position) {
            // An out-of-range position throws IndexOutOfBoundsException.
            return this.fragments.get(position);
        }

        @Override
        public int c() {
            return this.fragments.size();
        }

        @Override
        public CharSequence e(int position) {
            return this.titles.get(position);
        }
    }

}
