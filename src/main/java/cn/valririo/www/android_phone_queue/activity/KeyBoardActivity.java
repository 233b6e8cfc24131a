/*
 * Search screen: an on-screen keyboard fragment sits over a text field, and a search event queries
 * queue records whose queue number or phone equals the typed digits, then lists them. onCreate
 * binds the views and registers the activity on the Otto bus. It then adds the keyboard fragment,
 * already shown. Touching the field brings the keyboard back and hides the list. An InputEvent of
 * value 2 does the reverse and runs the query. The openType extra decides which number statuses
 * are searched, and fragmentShown records which of the two panels is in front.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import cn.valririo.www.android_phone_queue.adapter.ContentAdapter;
import cn.valririo.www.android_phone_queue.adapter.ContentItemDecoration;
import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.event.InputEvent;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.android_phone_queue.fragment.KeyBoardFragment;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.queue.SyncQueueNumberRecord;
import cn.valririo.www.util.ClickGuard;

import java.util.ArrayList;

import app.config.ConfigLoader;

import app.db.tables.QueueDatabase;

public class KeyBoardActivity extends BaseActivity {


    @Bind(R.id.recyclerview)
    RecyclerView recyclerView;
    @Bind(R.id.rl_keyboard)
    RelativeLayout rl_keyboard;
    @Bind(R.id.ll_bar)
    LinearLayout llBar;
    @Bind(R.id.ed_main_search)
    EditText edMianSearch;
    @Bind(R.id.ll_back)
    LinearLayout ll_back;

    private KeyBoardFragment keyBoardFragment;
    /**
     * True while the keyboard fragment is showing; the touch listener starts a show transaction
     * only when this is false.
     */
    private boolean fragmentShown;
    /**
     * Read from the intent extra with default 0; any value other than 0 or 1 leaves the where
     * clause null.
     */
    private int openType;

    @Override
    public void finish() {
        super.finish();
        // A restored instance finishes in the base class's onCreate, before any view is bound.
        if (llBar != null)
            llBar.setVisibility(View.INVISIBLE);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restored is set by the base class; all setup is skipped, and onDestroy checks the same
        // flag so it never unregisters a bus subscriber that was not registered.
        if (restored) return;

        setContentView(R.layout.activity_key_board);
        openType = getIntent().getIntExtra("openType", 0);
        // Must follow setContentView, because the lookups need the inflated layout and every line
        // below uses the bound fields.
        ButterKnife.bind(this);
        // Lets onSearchBtnClick receive InputEvent posts; it is paired with the unregister in
        // onDestroy.
        BusProvider.getInstance().register(this);

        // Fades the bar from fully transparent to opaque over 1000 ms.
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(1000);
        llBar.startAnimation(fadeIn);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        keyBoardFragment = KeyBoardFragment.newInstance(2);
        keyBoardFragment.setKeyboardBackground(R.color.translate);
        keyBoardFragment.setSearchTextRes(R.string.search);
        keyBoardFragment.setInputView(edMianSearch);
        // setCustomAnimations comes after add in this chain, so the slide animations apply only to
        // operations queued after it, here the show.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_keyboard, keyBoardFragment).setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out).show(keyBoardFragment).commit();
        fragmentShown = true;
        // The listener returns true, so it consumes every touch: the EditText never handles the
        // tap itself, and only the keyboard fragment and list swap react.
        edMianSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!fragmentShown) {
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out).show(keyBoardFragment).commit();
                    fragmentShown = true;
                    recyclerView.setVisibility(View.INVISIBLE);
                }
                return true;
            }
        });

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Otto delivers each posted InputEvent here; only value 2 is acted on, and any other value
     * falls through the switch doing nothing.
     */
    @Subscribe
    public void onSearchBtnClick(InputEvent inputEvent) {
        int type = inputEvent.getValue();
        switch (type) {
            case 2:
                // The panels swap before the empty-text check, so searching with an empty field
                // still hides the keyboard and leaves the previous results in the list.
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out).hide(keyBoardFragment).commit();
                fragmentShown = false;
                recyclerView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(edMianSearch.getText().toString()))
                    return;
                // Text that is not all digits, or a number beyond the long range, makes parseLong
                // throw.
                long number = Long.parseLong(edMianSearch.getText().toString());
                // openType selects which number statuses are searched
                String sql = null;
                // Example: with openType 1 and the digits 15, the clause ends "AND (queueNumber
                // =15 OR tel=15)", so one input matches either column. Only records dated on or
                // after ClickGuard's start time are included.
                if (openType == 1) {
                    sql = "dateTime >= " + "'" + ClickGuard.getQueryStartDateTime() + "' AND (numberStatus = 1 OR numberStatus = 2) AND type=" + ConfigLoader.businessType + " AND (queueNumber =" + number + " OR tel=" + number + ")";
                } else if (openType == 0) {
                    sql = "dateTime >= " + "'" + ClickGuard.getQueryStartDateTime() + "' AND (numberStatus = 0 OR numberStatus = 3) AND type=" + ConfigLoader.businessType + " AND (queueNumber =" + number + " OR tel=" + number + ")";
                }
                ArrayList<SyncQueueNumberRecord> records = QueueDatabase.getInstance().queryRecords(sql, null);
                // A new layout manager on each search replaces the one set before.
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                // The guard keeps repeated searches from stacking another divider decoration each
                // time.
                if (recyclerView.getItemDecorationCount() == 0)
                    recyclerView.addItemDecoration(new ContentItemDecoration(1, 0, 0));
                // A new adapter on each search replaces the earlier results; openType is passed
                // through with the records.
                recyclerView.setAdapter(new ContentAdapter(this, records, openType));
                break;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Otto throws when asked to unregister an object that has no registered handlers, so this
        // follows the same restored check as onCreate.
        if (!restored)
            BusProvider.getInstance().unregister(this);
        // Nulls the bound fields; this is why finish guards llBar against null.
        ButterKnife.unbind(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After finish(), the back key is still passed on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
