/*
 * Supplies the passed-number tabs. reloadFragments rebuilds the fragment list in step with
 * NoticeStore.typeSettingsWithAll. getItem and getCount read that list, and getPageTitle reads the
 * project name of the entry at the same index.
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
 * One passed-number page per entry in NoticeStore.typeSettingsWithAll, in the same order.
 */
public class HistoryNumberTabPagerAdapter extends FragmentStatePagerAdapter
{
    private List<ContentFragment> fragments = new ArrayList<>();

    public HistoryNumberTabPagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    /**
     * Creates each page with mode 1 and its index into typeSettingsWithAll; the pager picks up the
     * new list only after it is notified of the change.
     */
    public void reloadFragments()
    {
        fragments.clear();
        for (int i = 0; i < NoticeStore.typeSettingsWithAll.size(); i++)
        {
            ContentFragment instance = ContentFragment.newInstance(1, i);//1-过号页面
            fragments.add(instance);
        }
    }

    public List<ContentFragment> getFragments()
    {
        return fragments;
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object)
    {
        // POSITION_NONE makes the ViewPager drop every existing page on notifyDataSetChanged and
        // call getItem again, so rebuilt fragments replace the old ones.
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position)
    {
        // Titles come from NoticeStore.typeSettingsWithAll by index, so that list must still match the
        // fragments built in refreshFragments.
        return NoticeStore.typeSettingsWithAll.get(position).getProjectName();
    }
}
