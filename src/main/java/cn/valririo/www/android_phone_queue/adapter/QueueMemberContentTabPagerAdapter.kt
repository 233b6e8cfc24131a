/*
 * Supplies ready-made queue fragments to a ViewPager, titling each page with the queueName of the
 * QueueDetailInfo at the same index. The two lists must line up by index, and queueDetails must be
 * at least as long as the fragment list that sets the count. Returning POSITION_NONE makes every
 * page be rebuilt when the data set changes.
 */
package cn.valririo.www.android_phone_queue.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import cn.valririo.www.android_phone_queue.entity.QueueDetailInfo
import cn.valririo.www.android_phone_queue.fragment.QueueMemberContentFragment

class QueueMemberContentTabPagerAdapter(
    fm: FragmentManager,
    private val queueDetails: List<QueueDetailInfo>,
    private val contentFragmentList: List<QueueMemberContentFragment>
) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getPageTitle(position: Int): CharSequence? {
        return queueDetails[position].queueName
    }


    override fun getItem(position: Int): Fragment {
        return contentFragmentList[position]
    }

    override fun getCount(): Int {
        return contentFragmentList.size
    }


    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
