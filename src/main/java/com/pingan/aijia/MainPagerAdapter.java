/*
 * Feeds the main ViewPager from a fragment list that it keeps by reference. getItem returns the
 * list entry at that position, and getCount is the list size.
 */
package com.pingan.aijia;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主界面 ViewPager 的适配器：按 MainActivity 传入的顺序（司机、发现、消息、我的）显示各 Fragment。
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
