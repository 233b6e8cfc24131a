/*
 * Edits the list of pick-number type settings in a RecyclerView, with one footer row after the
 * settings that holds the views passed to addFooter. Each setting row shows its prefix and three
 * numeric fields. While a field has focus, its text is written back into the matching
 * SyncQueueNumberTypeSetting. A touch on a field opens promotionGroup's keyboard, but only if
 * canEdit finds no queue records in QueueDatabase for the saved type. addFooter must run before
 * the list is counted; its add button appends settings up to six, each taking the next letter from
 * the letter_array resource.
 */
package cn.valririo.www.android_phone_queue.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import data.PromotionGroup;
import app.queue.state.NoticeStore;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.app.ManagerApp;
import app.config.ConfigLoader;
import app.config.RamStatic;
import app.db.tables.QueueDatabase;
import cn.valririo.www.queue.SyncQueueNumberTypeSetting;
import cn.valririo.www.util.DecimalUtil;

import java.util.List;

public class PickNumberSettingAdapter extends RecyclerView.Adapter<PickNumberSettingVH>
{
    /**
     * Edited in place by the text watchers and the add button. For saved rows its indices must
     * line up with NoticeStore.typeSettings, because canEdit matches them by position.
     */
    private List<SyncQueueNumberTypeSetting> settings;
    private PromotionGroup                   promotionGroup;
    private Context                          context;
    /**
     * Prefix letters, indexed by the settings count when a setting is added, so the array needs at
     * least six entries.
     */
    private String[]                         letters;
    /**
     * Created by the first addFooter call and used as the view of the single footer row.
     */
    private LinearLayout footerContainer;

    private OnSettingChildClickListener listener;


    public PickNumberSettingAdapter(Context context, List<SyncQueueNumberTypeSetting> settings, PromotionGroup promotionGroup)
    {
        this.context = context;
        this.settings = settings;
        this.promotionGroup = promotionGroup;
        letters = context.getResources().getStringArray(R.array.letter_array);
    }

    @Override
    public void onBindViewHolder(@NonNull PickNumberSettingVH holder, int position)
    {
        // A footer holder only carries the footer container, so there is nothing to bind.
        if (holder.getItemViewType() == 1)//1页脚 0普通
        {
            return;
        }

        holder.setChildClickListener(R.id.tv_delete);
        //设置cell的内容
        if (holder.edFrom.hasFocus())// 避免焦点重置
        {
            holder.edFrom.clearFocus();
        }
        if (holder.edTo.hasFocus())
        {
            holder.edTo.clearFocus();
        }
        if (holder.edMaxTableCount.hasFocus())
        {
            holder.edMaxTableCount.clearFocus();
        }
        holder.tvTableNumberPre.setText(settings.get(position).getTablePrefix());
        holder.edFrom.setText(String.valueOf(settings.get(position).getMinPeopleNumber()));
        holder.edTo.setText(String.valueOf(settings.get(position).getMaxPeopleNumber()));
        holder.edMaxTableCount.setText(String.valueOf(settings.get(position).getMaxTableCount()));

        // Listeners are bound after the texts are set, so those writes reach no watcher for the
        // new position; watchers attach only when a field next gains focus.
        bindEditListeners(holder, position);

        // Puts each cursor after the existing text.
        holder.edFrom.setSelection(holder.edFrom.getText().length());
        holder.edTo.setSelection(holder.edTo.getText().length());
        holder.edMaxTableCount.setSelection(holder.edMaxTableCount.getText().length());
    }

    /**
     * Every listener captures the position given at bind time and is replaced on the next bind.
     * Each watcher writes its field back into settings. Empty text is stored as 0; any other text
     * goes through Integer.parseInt, which throws on text that is not a plain int, such as "12a"
     * or a value above 2147483647.
     */
    private void bindEditListeners(@NonNull PickNumberSettingVH holder, int position)
    {
        // 设置每个cell的from文本监听器
        TextWatcher fromTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    settings.get(position).setMinPeopleNumber(0);
                } else {
                    settings.get(position).setMinPeopleNumber(Integer.parseInt(s.toString()));
                }
            }
        };

        // 设置每个cell的to文本监听器
        TextWatcher toTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    settings.get(position).setMaxPeopleNumber(0);
                } else {
                    settings.get(position).setMaxPeopleNumber(Integer.parseInt(s.toString()));
                }
            }
        };

        // 设置每个cell的maxTableCount文本监听器
        TextWatcher maxTableCountTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    settings.get(position).setMaxTableCount(0);
                } else {
                    settings.get(position).setMaxTableCount(Integer.parseInt(s.toString()));
                }
            }
        };

        // 设置每个cell的from监听器
        holder.edFrom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.edFrom.addTextChangedListener(fromTextWatcher);
                } else {
                    holder.edFrom.removeTextChangedListener(fromTextWatcher);
                }
            }
        });

        // 设置每个cell的to监听器
        holder.edTo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.edTo.addTextChangedListener(toTextWatcher);
                } else {
                    holder.edTo.removeTextChangedListener(toTextWatcher);
                }
            }
        });

        holder.edMaxTableCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.edMaxTableCount.addTextChangedListener(maxTableCountTextWatcher);
                } else {
                    holder.edMaxTableCount.removeTextChangedListener(maxTableCountTextWatcher);
                }
            }
        });

        // 设置控制输入每行弹出器
        holder.edFrom.setOnTouchListener(new View.OnTouchListener()
        {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning true consumes the touch in both branches, so the EditText's own touch
                // handling never runs. When editing is allowed, the field is handed to
                // promotionGroup and its keyboard is shown.
                if (!canEdit(position))
                {
                    return true;// 不可编辑时直接消费事件
                }
                promotionGroup.bindInputView(holder.edFrom);
                promotionGroup.showKeyBoard();
                return true;
            }
        });

        holder.edTo.setOnTouchListener(new View.OnTouchListener()
        {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (!canEdit(position))
                {
                    return true;
                }
                promotionGroup.bindInputView(holder.edTo);
                promotionGroup.showKeyBoard();
                return true;
            }
        });

        holder.edMaxTableCount.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!canEdit(position)) {
                    return true;
                }
                promotionGroup.bindInputView(holder.edMaxTableCount);
                promotionGroup.showKeyBoard();
                return true;
            }
        });
    }

    //有页脚判断，页脚占用一个位置
    @Override
    public int getItemCount()
    {
        // Three settings with one footer view give 4, and the footer occupies position 3.
        // footerContainer is dereferenced whenever settings is non-null, so addFooter must be
        // called first.
        return settings == null ? 0 : settings.size() + footerContainer.getChildCount();
    }

    @Override
    public int getItemViewType(int position)
    {
        // 如果是最后一个位置，返回页脚类型
        if (position == settings.size())
        {
            return 1;
        } else
        {
            return 0;
        }
    }

    /**
     * Adds foot to the shared footer container and wires its btn_add view, which foot must
     * contain.
     */
    public void addFooter(View foot)
    {
        //页脚容器未创建时先创建
        if (footerContainer == null)
        {
            footerContainer = new LinearLayout(foot.getContext());
            footerContainer.setOrientation(LinearLayout.VERTICAL);
            footerContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        foot.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Adds a setting only while fewer than six exist. With 3 settings, the new one
                // takes letters[3] as its prefix, along with the logged-in user's id, a serial
                // from DecimalUtil.nextSerial and the current business type. notifyDataSetChanged
                // then rebinds every row.
                if (settings.size() < 6)
                {
                    int userId = RamStatic.loginAccount.getUserId();
                    settings.add(new SyncQueueNumberTypeSetting(userId, DecimalUtil.nextSerial(), letters[settings.size()], ConfigLoader.businessType));
                    notifyDataSetChanged();
                } else
                {
                    ManagerApp.getInstance().showToast("添加的类型已达上限！");
                }
            }
        });

        footerContainer.addView(foot);
    }

    /**
     * Rows beyond the saved NoticeStore.typeSettings, or rows marked deleted, are editable.
     * Otherwise the saved type's project name is looked up in QueueDatabase, and any record found
     * there blocks editing with a warning toast. Example: with two saved types, position 2 returns
     * true without a query.
     */
    public boolean canEdit(int position)
    {
        if (position >= NoticeStore.typeSettings.size())//超出已保存的类型可编辑
        {
            return true;
        }

        if (settings.get(position).isDelete())
        {
            return true;
        }

        String projectName = NoticeStore.typeSettings.get(position).getProjectName();

        if (QueueDatabase.getInstance().queryByProjectName(projectName).size() > 0)
        {
            ManagerApp.getInstance().showToast(context.getString(R.string.edit_table_setting_warning));
            return false;
        }

        return true;
    }

    @NonNull
    @Override
    public PickNumberSettingVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view;
        if (viewType == 1)
        {
            // Type 1 always returns the one footer container instance, and a view can have only
            // one parent, so only one footer holder can be attached at a time.
            view = footerContainer;
        } else
        {
            view = LayoutInflater.from(context).inflate(R.layout.item_pick_number_setting, parent, false);
        }

        PickNumberSettingVH holder = new PickNumberSettingVH(view, viewType);

        holder.setAdapter(this);
        return holder;
    }

    public OnSettingChildClickListener getListener()
    {
        return listener;
    }

    public void setListener(OnSettingChildClickListener listener)
    {
        this.listener = listener;
    }

    public interface OnSettingChildClickListener
    {
        void onChildClick(PickNumberSettingAdapter adapter, View view, int position);
    }
}
