/*
 * Hosts the main screen: a toolbar, and tabs tied to a ViewPager with two pages, key validation
 * first and missions second. onCreate inflates the layout, binds the views through ButterKnife,
 * then sets up the toolbar, the pager and finally the tabs. As MainView it lets callers lock pager
 * swiping and tab taps together and jump back to the key page.
 */
package com.calnolix.lsatuymk.presentation.modules.main;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calnolix.lsatuymk.R;
import com.calnolix.lsatuymk.presentation.modules.iseoKeyValidation.IseoKeyValidationFragment;
import com.calnolix.lsatuymk.presentation.modules.missions.MissionFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements MainView {

    @BindView(R.id.main_tabs)
    TabLayout tabLayout;

    @BindView(R.id.main_viewpager)
    FCViewPager viewPager;

    @BindView(R.id.main_toolbar)
    Toolbar toolbar;

    /**
     * Treats the TabLayout's first child as the LinearLayout strip of tabs, so a different
     * internal layout fails this cast. Disabling the strip and making each tab unclickable stops
     * tab taps from changing the page.
     */
    private void setTabsEnabled(boolean isEnabled) {
        LinearLayout tabStrip = (LinearLayout) this.tabLayout.getChildAt(0);
        tabStrip.setEnabled(isEnabled);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setClickable(isEnabled);
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.app_name);
            getSupportActionBar().setLogo(R.drawable.calnolix_logo);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // The add order fixes the positions that onPageSelected and selectKeyTab rely on: 0 is key
        // validation, 1 is missions.
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(IseoKeyValidationFragment.newInstance(), getString(R.string.title_bt_key));
        adapter.addFragment(MissionFragment.newInstance(), getString(R.string.mission_title));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            // On each page change the selected fragment gets onStart and the other gets onStop;
            // positions beyond 1 are ignored.
            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case 0:
                        // getItem returns the instances held in the adapter's list rather than
                        // creating new ones.
                        adapter.getItem(0).onStart();
                        adapter.getItem(1).onStop();
                        break;
                    case 1:
                        adapter.getItem(1).onStart();
                        adapter.getItem(0).onStop();
                        break;
                }
            }
        });

    }

    @Override
    public void selectKeyTab() {
        // Works while swiping is disabled, since FCViewPager blocks only touch input.
        this.viewPager.setCurrentItem(0);
    }

    @Override
    public void setSwipeEnabled(boolean isEnabled) {
        this.viewPager.setEnableSwipe(isEnabled);
        setTabsEnabled(isEnabled);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView so that the bound ids can be found in the inflated layout.
        ButterKnife.bind(this);

        setupToolbar();
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }

    class MainPagerAdapter extends FragmentPagerAdapter {
        /**
         * fragments and titles are parallel lists kept the same length by addFragment; a position
         * outside them throws IndexOutOfBoundsException.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }
    }

}
