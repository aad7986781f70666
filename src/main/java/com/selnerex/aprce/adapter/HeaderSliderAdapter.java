/*
 * Supplies a pager with one HeaderSliderFragment per home banner, built from the banner at that
 * position. The state pager adapter may destroy off-screen pages and create them again later
 * through getItem.
 */
package com.selnerex.aprce.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selnerex.aprce.fragment.HeaderSliderFragment;
import com.selnerex.aprce.model.HomeBanner;

import java.util.List;

public class HeaderSliderAdapter extends FragmentStatePagerAdapter {

    private List<HomeBanner> homeBanners;

    public HeaderSliderAdapter(FragmentManager fm, List<HomeBanner> homeBanners) {
        super(fm);
        this.homeBanners = homeBanners;
    }

    @Override
    public Fragment getItem(int position) {
        HomeBanner homeBanner = homeBanners.get(position);
        return HeaderSliderFragment.newInstance(homeBanner);
    }

    @Override
    public int getCount() {
        return homeBanners.size();
    }
}
