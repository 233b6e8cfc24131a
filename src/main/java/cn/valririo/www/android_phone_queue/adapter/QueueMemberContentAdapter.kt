/*
 * Binds QueueMember rows in a RecyclerView, each with a status label, contact details, waiting
 * time, call count and up to five action icons. Every icon, and every choice in the "more" popup,
 * goes through the single onItemChildClickListener. The listener gets the clicked view, the bound
 * position and the member, and can tell actions apart by the view. Visibility is set for every
 * view on each bind, so a recycled row keeps nothing from the member shown before. Which icons
 * appear depends on member.status and on whether an order number is present.
 */
package cn.valririo.www.android_phone_queue.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_queue.entity.QueueMember
import cn.valririo.www.android_phone_queue.foodSunmi.R
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.TextUtil
import popup.OrderOperationPopup

/**
 * context must be an Activity, because the "more" button casts it to open OrderOperationPopup.
 * dataList may be null, and then the list shows no rows.
 */
class QueueMemberContentAdapter(
    val context: Context,
    val dataList: MutableList<QueueMember>?,
    val onItemChildClickListener: ((View, Int, QueueMember) -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.adapter_queue_member_content_item, parent, false
            )
        )

    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (holder) {
            is ContentViewHolder -> {
                holder.oneBindView(position)
            }
            else -> {

            }
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so onBindViewHolder is never reached with a null dataList,
        // and the non-null assertion in oneBindView holds.
        return dataList?.size ?: 0
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Listeners capture the position and member at bind time. If the list changes without a
         * rebind, a click reports the values from that earlier bind.
         */
        fun oneBindView(position: Int) {
            val member = dataList!![position]
            itemView.findViewById<AppCompatImageView>(R.id.iv_call_number)
                .setOnClickListener { onItemChildClickListener?.invoke(it, position, member) }
            itemView.findViewById<AppCompatImageView>(R.id.iv_eating)
                .setOnClickListener { onItemChildClickListener?.invoke(it, position, member) }
            itemView.findViewById<AppCompatImageView>(R.id.iv_pass_number)
                .setOnClickListener { onItemChildClickListener?.invoke(it, position, member) }
            itemView.findViewById<AppCompatImageView>(R.id.iv_put_off_number)
                .setOnClickListener { onItemChildClickListener?.invoke(it, position, member) }
            // 更多按钮弹出操作菜单，选中后回调
            itemView.findViewById<AppCompatImageView>(R.id.iv_more)
                .setOnClickListener {
                    OrderOperationPopup(context as Activity) { v ->
                        onItemChildClickListener?.invoke(v, position, member)
                    }.show(it)
                }

            // Status 50 takes priority over an order number for the label. With neither, the label
            // is GONE and takes no space.
            if (member.status == 50) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_order_status).visibility =
                    View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_order_status).text =
                    TextUtil.getString(R.string.kitchen_print_completed)
            } else if (member.orderNo != null && member.orderNo.isNotEmpty()) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_order_status).visibility =
                    View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_order_status).text =
                    TextUtil.getString(R.string.ordered)
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_order_status).visibility =
                    View.GONE
            }

            itemView.findViewById<AppCompatTextView>(R.id.tv_table_number).text =
                member.number
            // A null or empty name hides the name view, and any other name shows it, so a recycled
            // row never keeps a name from before.
            if (member.name == null || member.name.isEmpty()) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_member_name).visibility =
                    View.GONE
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_member_name).visibility =
                    View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_member_name).text =
                    member.name
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_member_phone).text =
                member.phone
            itemView.findViewById<AppCompatTextView>(R.id.tv_people_number).text =
                member.dinersNumber.toString() + TextUtil.getString(R.string.unit_ren)
            // 等待时长最多显示999分钟
            val difference = DateUtil.minutesSince(member.queueDatetime)
            // Caps the number shown, for example 1200 minutes since queueDatetime displays as
            // "999" followed by the minute unit.
            val overfiveMinutes = if (difference > 999) 999 else difference
            itemView.findViewById<AppCompatTextView>(R.id.tv_waiting_time).text =
                overfiveMinutes.toString() + TextUtil.getString(R.string.minute)
            itemView.findViewById<AppCompatTextView>(R.id.tv_call_times).text =
                member.callNumber.toString()
            // The call count is shown only when above 0, but status 30 below sets it to INVISIBLE
            // again whatever the count.
            if (member.callNumber > 0) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_call_times).visibility =
                    View.VISIBLE
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_call_times).visibility =
                    View.GONE
            }
            when {
                // 状态30：隐藏所有操作按钮
                member.status == 30 -> {
                    // INVISIBLE here, not GONE, keeps the space the icons take, so these rows keep
                    // the same width as the others.
                    itemView.findViewById<AppCompatImageView>(R.id.iv_call_number).visibility =
                        View.INVISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_call_times).visibility =
                        View.INVISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_eating).visibility =
                        View.INVISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_pass_number).visibility =
                        View.INVISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_put_off_number).visibility =
                        View.INVISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_more).visibility =
                        View.INVISIBLE
                }
                // 状态20：显示延后按钮，隐藏过号按钮
                member.status == 20 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_call_number).visibility =
                        View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_eating).visibility =
                        View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_pass_number).visibility =
                        View.GONE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_put_off_number).visibility =
                        View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_more).visibility =
                        View.GONE
                }
                else -> {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_call_number).visibility =
                        View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_eating).visibility =
                        View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_pass_number).visibility =
                        View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_put_off_number).visibility =
                        View.GONE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_more).visibility =
                        View.GONE
                    // Rows with status 50 or an order number swap the pass icon for the "more"
                    // icon, so those actions are then reached through the popup.
                    if (member.status == 50 || (member.orderNo != null && member.orderNo.isNotEmpty())) {
                        itemView.findViewById<AppCompatImageView>(R.id.iv_pass_number).visibility =
                            View.GONE
                        itemView.findViewById<AppCompatImageView>(R.id.iv_more).visibility =
                            View.VISIBLE
                    }
                }
            }
        }
    }
}
