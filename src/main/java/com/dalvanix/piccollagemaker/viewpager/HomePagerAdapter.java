/*
 * Supplies a two-page pager: the home page at position 0 and the draft list at position 1.
 */
package com.dalvanix.piccollagemaker.viewpager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public HomePagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
        // Both pages are created once, here; getItem returns these same instances, in this order.
        fragments.add(new HomeFragment());
        fragments.add(new DraftListFragment());
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
