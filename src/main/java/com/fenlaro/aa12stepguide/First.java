/*
 * Sets up the launcher as a two-page swiper whose adapter builds the Home list for page 0 and the
 * Guide list for page 1, with matching tab titles.
 */
package com.fenlaro.aa12stepguide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * The launcher. Pages through the Home and Guide lists, and holds the ad unit both lists load.
 */
public class First extends FragmentActivity {

    /**
     * Static so the list fragments can read it without a reference to this activity.
     */
    static String interstitialID = "ca-app-pub-3940256099942544/1033173712";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position but 0 gives the Guide page, which with getCount at 2 means only
                // position 1, so getItem, getCount and getPageTitle must change together.
                return position == 0 ? HomeFragment.newInstance(1) : GuideFragment.newInstance(2);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Home" : "Guide";
            }
        });
    }
}
