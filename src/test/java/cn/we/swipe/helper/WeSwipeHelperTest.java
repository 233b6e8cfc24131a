/*
 * Drives WeSwipeHelper with real touch events on a RecyclerView laid out by Robolectric, and reads
 * the horizontal offset the helper passes to onChildDraw. Each row is 300 wide with a 200-wide
 * content view on its left and a swipe width of 100, so an open row draws at dX -100. gesture
 * sends a down, some moves and an up at one height, then lets the main looper run for a second so
 * settling can finish. The test opens row 0 with one gesture, then presses to the right of the
 * content and drags a little, expecting the row to stay open.
 */
package cn.we.swipe.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Rows 300 wide whose content covers the left 200; they open 100 to the left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeSwipeHelperTest {

    /**
     * Row answers the helper's callback: the whole item view slides, the content view is its left
     * part, and the swipe width is 100.
     */
    static class Row extends RecyclerView.ViewHolder implements WeSwipeHelper.SwipeLayoutTypeCallBack {
        final View content;
        Row(FrameLayout view) {
            super(view);
            content = new View(view.getContext());
            view.addView(content, new FrameLayout.LayoutParams(200, 50));
        }

        public View slideView() { return itemView; }
        public View contentView() { return content; }
        public float swipeWidth() { return 100f; }
    }

    /**
     * This holds the last dX passed to onChildDraw; it is an array so the anonymous callback can
     * write to it.
     */
    private final float[] drawn = new float[1];
    private final RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());

    /**
     * Event times step by 1 ms from one start time. The first point is a down, the last an up and
     * those between are moves, so four points give down, move, move, up, all at y 25, the middle
     * of the 50-high row 0.
     */
    private void gesture(float... xs) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xs[i], 25f, 0));
        }
        // idleFor advances the paused main looper's clock so that posted settle and animation
        // steps run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void draggingTheOpenRowByItsUncoveredPartKeepsItOpen() {
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        rv.setAdapter(new RecyclerView.Adapter<Row>() {
            public Row onCreateViewHolder(ViewGroup parent, int type) {
                FrameLayout view = new FrameLayout(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(300, 50));
                return new Row(view);
            }
            public void onBindViewHolder(Row holder, int position) { }
            public int getItemCount() { return 2; }
        });
        new WeSwipeHelper(new WeSwipeHelper.SwipeCallback() {
            // Only a left swipe is allowed, with no drag directions.
            public int getMovementFlags(RecyclerView r, RecyclerView.ViewHolder h) { return makeMovementFlags(0, ItemTouchHelper.LEFT); }
            public void onSwiped(RecyclerView.ViewHolder h, int direction) { }
            public void onChildDraw(Canvas c, RecyclerView r, RecyclerView.ViewHolder h, View v, float dX, float dY,
                                    int state, boolean active, float thresh) { drawn[0] = dX; }
        }).attachToRecyclerView(rv);
        // The exact 300 × 200 measure and layout let the RecyclerView lay out both 50-high rows
        // before any gesture.
        rv.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 300, 200);

        // This drags 150 to the left, from 250 to 100, which is more than the swipe width, and the
        // row settles at the open offset of -100.
        gesture(250f, 100f, 100f, 100f); // opens row 0
        assertEquals(-100f, drawn[0], 0f);
        // down on its uncovered part, 25 left: it must stay open, not restart at 0 and close
        gesture(250f, 230f, 225f, 225f);
        assertEquals(-100f, drawn[0], 0f);
    }
}
