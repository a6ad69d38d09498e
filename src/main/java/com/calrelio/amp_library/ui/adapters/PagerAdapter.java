package com.calrelio.amp_library.ui.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are the fragments in the order they were added. Each page's title is the
 * {@link #ARG_PAGE_TITLE} argument of its fragment.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    public static final String ARG_PAGE_TITLE = "page_title";
    public final List<Fragment> mFragments = new ArrayList<>();

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        mFragments.add(fragment);
        notifyDataSetChanged();
    }

    public void clear() {
        mFragments.clear();
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Fragment fragment = getItem(position);
        if (fragment == null) {
            return null;
        }
        Bundle args = fragment.getArguments();
        return args == null ? null : args.getString(ARG_PAGE_TITLE);
    }

    /**
     * Returns null for a position outside the added pages.
     */
    @Override
    public Fragment getItem(int position) {
        if (position < 0 || position >= mFragments.size()) {
            return null;
        }
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
