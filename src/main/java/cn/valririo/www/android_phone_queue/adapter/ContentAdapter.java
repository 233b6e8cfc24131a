/*
 * Binds queue-number records to RecyclerView rows in one of two modes chosen by openType: 0 for
 * the current list and 1 for the passed list, each with its own row layout. onCreateViewHolder
 * inflates the layout for the mode and links the holder back to this adapter. onBindViewHolder
 * fills the row from the record and from the static ConfigLoader.businessType, and registers the
 * clickable child views. Child clicks travel from the holder to whichever OnChildClickListener is
 * set at click time, while the whole-row OnItemClickListener is attached only when a holder is
 * created. The constructor stores the records list as given, so callers change that list and then
 * notify the adapter.
 */
package cn.valririo.www.android_phone_queue.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import app.config.ConfigLoader;
import app.logging.DebugLog;
import cn.valririo.www.queue.SyncQueueNumberRecord;
import cn.valririo.www.vo.web_order.Item;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<ContentViewHolder>
{
    private Context           context;
    /**
     * May be null, in which case getItemCount reports no rows.
     */
    private ArrayList<SyncQueueNumberRecord> records;
    /**
     * Read on every child click, so it can be replaced after holders exist.
     */
    private OnChildClickListener childClickListener;
    /**
     * Only consulted in onCreateViewHolder, so rows created before it is set never get a row click
     * listener.
     */
    private OnItemClickListener itemClickListener;

    private int openType;//0-当前页面，1-过号页面

    public ContentAdapter(Context context, ArrayList<SyncQueueNumberRecord> records, int openType)
    {
        this.context = context;
        this.records = records;
        this.openType = openType;
    }

    /**
     * Returns how long ago the record's dateTime was, parsed as "yyyy-MM-dd HH:mm:ss" in the
     * default time zone. The milliseconds are divided into whole days, then the remainder into
     * hours, then minutes. Zero days or hours are left out, but minutes are kept even at zero.
     * Example: 1 day 2 h 5 min 30 s ago gives "1天2小时5分钟", and 40 s ago gives "0分钟". A parse
     * failure yields an empty string, which onBindViewHolder treats as having no waiting time.
     */
    public String elapsedText(SyncQueueNumberRecord record)
    {
        Date now = new Date();

        StringBuilder times = new StringBuilder();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        try
        {
            date = formatter.parse(record.getDateTime());
            long diff = now.getTime() - date.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            diff = diff - 1000 * 60 * 60 * 24 * days;
            long hours = diff / (1000 * 60 * 60);
            diff = diff - 1000 * 60 * 60 * hours;
            long minutes = diff / (1000 * 60);

            if (days > 0)
            {
                times.append(days).append("天");
            }

            if (hours > 0)
            {
                times.append(hours).append("小时");
            }

            if (minutes >= 0)
            {
                times.append(minutes).append("分钟");
            }
        } catch (ParseException e)
        {
            e.printStackTrace();
            DebugLog.printChunked("xxx-->时间转换异常！");
        }

        return times.toString();
    }

    @Override
    public void onBindViewHolder(@NonNull ContentViewHolder holder, int position)
    {
        // Stores the bound position on the row view; the item click listener receives only the
        // view, so this tag is the position that travels with it.
        holder.itemView.setTag(position);
        // Runs on every bind. The holder skips ids the inflated layout lacks, so the same five
        // calls serve both the current and the passed layouts.
        holder.setChildClickListener(R.id.iv_call_number);
        holder.setChildClickListener(R.id.iv_pass_number);
        holder.setChildClickListener(R.id.iv_eating);

        holder.setChildClickListener(R.id.iv_re_eating);
        holder.setChildClickListener(R.id.iv_cancel);

        SyncQueueNumberRecord record = records.get(position);
        String queueNumberPrefix = record.getQueueNumberPrefix();
        int queueNumber = record.getQueueNumber();//序号
        StringBuilder num = new StringBuilder().append(queueNumberPrefix);
        // Numbers below 10 get one leading zero: prefix "A" with 7 shows "A07", and with 12 shows
        // "A12".
        if (queueNumber < 10)
        {
            num.append("0");
        }
        num.append(queueNumber);
        holder.tvTableNumber.setText(num.toString());

        String webOrderNo = record.getWebOrderNo();
        if (openType == 0)//当前号码列表
        {
            // The people line depends on the business type. Type 1 shows the current people
            // number, and type 4 shows the ordered product names only for rows with a web order
            // number. Other types leave the view untouched.
            if (ConfigLoader.businessType == 1)
            {
                holder.tvPeopleNumber.setVisibility(View.VISIBLE);
                holder.tvPeopleNumber.setText(context.getString(R.string.eating_number, record.getCurrentPeopleNumber()));
            } else if (ConfigLoader.businessType == 4)
            {
                if (TextUtils.isEmpty(webOrderNo))
                {
                    holder.tvPeopleNumber.setVisibility(View.GONE);
                } else
                {
                    holder.tvPeopleNumber.setVisibility(View.VISIBLE);
                    List<Item> orderItems = record.getOrderItems();
                    // Product names go on separate lines with no line break after the last one:
                    // "Rice" and "Tea" become two lines. An empty item list gives empty text while
                    // the view stays visible.
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < orderItems.size(); i++)
                    {
                        Item item = orderItems.get(i);
                        sb.append(item.getProductName());
                        if (i != orderItems.size() - 1)//不是最后一个才加换行
                        {
                            sb.append("\n");
                        }
                    }
                    holder.tvPeopleNumber.setText(sb.toString());
                }
            }

            String elapsedText = elapsedText(record);
            // INVISIBLE rather than GONE keeps the row's layout space when elapsedText returned
            // nothing, for example after a parse failure.
            if (TextUtils.isEmpty(elapsedText))
            {
                holder.tvWaitingTime.setVisibility(View.INVISIBLE);
            } else
            {
                holder.tvWaitingTime.setVisibility(View.VISIBLE);
                holder.tvWaitingTime.setText(String.format(context.getResources().getString(R.string.wating_time), elapsedText));
            }

            // The eating button icon follows the business type and, for type 4, whether the record
            // came from a web order. The passed list repeats the same choice for its re-eat
            // button.
            int imgId = 0;
            if (ConfigLoader.businessType == 4)
            {
                if (TextUtils.isEmpty(webOrderNo))
                {
                    imgId = R.drawable.daodian_normal_button;
                } else
                {
                    imgId = R.drawable.jiedai_normal_button;
                }
            } else if (ConfigLoader.businessType == 8)
            {
                imgId = R.drawable.daodian_leisure_button;
            } else
            {
                imgId = R.drawable.jiucan_normal_button;
            }
            holder.ivEating.setImageResource(imgId);

            //设置次数文本可见性
            int callTimes = record.getCallTimes();
            // A record that was never called hides the badge but keeps its space; counts above 9
            // are shown as "9".
            holder.tvCallTimes.setVisibility(callTimes != 0 ? View.VISIBLE : View.INVISIBLE);
            if (callTimes <= 9) // 显示此次数，最大显示到9
            {
                holder.tvCallTimes.setText(String.valueOf(record.getCallTimes()));
            } else
            {
                holder.tvCallTimes.setText("9");
            }
        } else if (openType == 1)//过号列表
        {
            // Unlike the current list, type 4 hides the people line here even for web orders.
            if (ConfigLoader.businessType == 1)
            {
                holder.tvPeopleNumber.setVisibility(View.VISIBLE);
                holder.tvPeopleNumber.setText(context.getString(R.string.eating_number, record.getCurrentPeopleNumber()));
            } else if (ConfigLoader.businessType == 4)
            {
                holder.tvPeopleNumber.setVisibility(View.GONE);
            }

            // Keeps the first 16 characters of the stored time, from year through minutes, which
            // drops the seconds. dateTime must be at least 16 characters long or substring throws.
            String date = record.getDateTime().substring(0, 16);
            holder.tvPickTime.setText(context.getString(R.string.pick_number_time, date));

            // Statuses other than 1 and 2 set none of ivStatus, ivReEating or ivCancel.
            if (record.getNumberStatus() == 1)//根据配置显示已安排或已就餐
            {
                holder.ivStatus.setImageResource(ConfigLoader.businessType == 1 ? R.drawable.yijiucan_tag : R.drawable.yianpai_tag);
                holder.ivReEating.setVisibility(View.INVISIBLE);// 已安排或已就餐不显示重新就餐按钮
                // Cancel is hidden for rows that carry a web order number and shown for all
                // others.
                if (!TextUtils.isEmpty(record.getWebOrderNo()))//网单不可取消
                {
                    holder.ivCancel.setVisibility(View.GONE);
                } else
                {
                    holder.ivCancel.setVisibility(View.VISIBLE);
                }
            } else if (record.getNumberStatus() == 2)//已过号
            {
                holder.ivStatus.setImageResource(R.drawable.yiguohao_tag);
                holder.ivReEating.setVisibility(View.VISIBLE);// 已过号显示重新就餐按钮
                int imgId = 0;
                if (ConfigLoader.businessType == 4)
                {
                    if (TextUtils.isEmpty(record.getWebOrderNo()))
                    {
                        imgId = R.drawable.daodian_normal_button;
                    } else
                    {
                        imgId = R.drawable.jiedai_normal_button;
                    }
                } else if (ConfigLoader.businessType == 8)
                {
                    imgId = R.drawable.daodian_leisure_button;
                } else
                {
                    imgId = R.drawable.jiucan_normal_button;
                }
                holder.ivReEating.setImageResource(imgId);
            }
        }
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // openType must be 0 or 1. Otherwise itemView stays null, and the RecyclerView.ViewHolder
        // constructor rejects a null view with an exception.
        View itemView = null;
        if (openType == 0)//当前号码列表
        {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_content, parent, false);
        } else if (openType == 1)//过号列表
        {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_content_history, parent, false);
        }

        ContentViewHolder holder = new ContentViewHolder(itemView);

        // The row click listener is attached once per holder, at creation, and it forwards only
        // the clicked view.
        if (itemClickListener != null)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    itemClickListener.onItemClick(v);
                }
            });
        }

        // Gives the holder the adapter whose child listener it looks up when clicked; this must
        // happen before any click.
        holder.setAdapter(this);
        return holder;
    }

    public OnChildClickListener getChildClickListener()
    {
        return childClickListener;
    }

    /**
     * Receives the adapter, the clicked child view and the holder's layout position at the moment
     * of the click.
     */
    public interface OnChildClickListener
    {
        void onChildClick(ContentAdapter adapter, View view, int position);
    }

    /**
     * Can be swapped at any time, because holders fetch it through getChildClickListener on each
     * click.
     */
    public void setChildClickListener(OnChildClickListener childClickListener)
    {
        this.childClickListener = childClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener
    {
        void onItemClick(View v);
    }

    @Override
    public int getItemCount()
    {
        return records == null ? 0 : records.size();
    }
}
