package com.jalvidor.base.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter of a fixed list of fragments, one per tab; the tab titles are the page titles that
 * TabPageIndicator shows and can be changed (e.g. to show a result count) with setTabTitle.
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Kept by reference, not copied: setTabTitle writes into the caller's array. It needs an entry
     * for every fragment.
     */
    private final String[] tabTitles;
    private final int[] tabIcons;
    /**
     * Held by reference; positions in it must match tabTitles and tabIcons.
     */
    private final List<? extends Fragment> fragments;

    /**
     * @param tabIcons icon per tab, or null when the tabs have text only
     */
    public TabFragmentAdapter(FragmentManager fm, String[] tabTitles, int[] tabIcons, List<? extends Fragment> fragments) {
        super(fm);
        this.tabTitles = tabTitles;
        this.tabIcons = tabIcons;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * The pager names its primary page before finishUpdate adds the pages it has just made; those
     * are added first, so a tab that loads its data when it becomes visible is attached by then.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        finishUpdate(container);
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTabTitle(position);
    }

    public String getTabTitle(int position) {
        return tabTitles[position];
    }

    public void setTabTitle(int position, String title) {
        tabTitles[position] = title;
    }

    /** Icon of the tab, 0 when the tabs have none. */
    public int getIconResId(int position) {
        // When given, tabIcons needs an entry for every fragment.
        return tabIcons == null ? 0 : tabIcons[position];
    }
}
