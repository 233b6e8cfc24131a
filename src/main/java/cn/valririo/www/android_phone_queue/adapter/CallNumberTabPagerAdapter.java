/*
 * ViewPager adapter with one ContentFragment per entry of NoticeStore.typeSettingsWithAll. The
 * list is empty until reloadFragments rebuilds it from the current size of that store.
 * getItemPosition always reports POSITION_NONE, so after a data change the pager drops every
 * existing page and asks getItem again, picking up the rebuilt fragments.
 */
package cn.valririo.www.android_phone_queue.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.queue.state.NoticeStore;

import cn.valririo.www.android_phone_queue.fragment.ContentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * There is one ContentFragment page per project in NoticeStore.typeSettingsWithAll.
 */
public class CallNumberTabPagerAdapter extends FragmentStatePagerAdapter {
    private List<ContentFragment> fragments;

    public CallNumberTabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        fragments = new ArrayList<>();
    }

    /**
     * Creates the i-th fragment with newInstance(0, i), so a store with 3 entries gives fragments
     * for indexes 0, 1 and 2.
     */
    public void reloadFragments() {
        fragments.clear();
        for (int i = 0; i < NoticeStore.typeSettingsWithAll.size(); i++) {
            ContentFragment fra = ContentFragment.newInstance(0, i);
            fragments.add(fra);
        }
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<ContentFragment> getFragments() {
        return fragments;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles read NoticeStore.typeSettingsWithAll by position, so it must stay in step with the fragment
        // list.
        return NoticeStore.typeSettingsWithAll.get(position).getProjectName();
    }
}
