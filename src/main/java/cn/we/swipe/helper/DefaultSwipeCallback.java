/*
 * Default swipe behaviour that SwipeHelperBuilder installs. Items slide horizontally by changing
 * only the translationX of the supplied content view, and leftward movement is capped at the drag
 * threshold. Dropping over other items is always refused, and onSwiped takes no action.
 */
package cn.we.swipe.helper;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DefaultSwipeCallback extends WeSwipeHelper.SwipeCallback {
    /**
     * getDuration returns this value. Nothing in this class changes it or swipeEnabled.
     */
    private int duration = 250;
    //swipe Enable
    private boolean swipeEnabled = true;

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, View viewContent, float dX, float dY, int actionState,
                            boolean isCurrentlyActive, float dragThresh) {

        // disable scroll beyond the dragThresh
        if (viewContent == null) return;
        // Only leftward movement is limited. With dragThresh 200, a dX of -350 becomes -200, while
        // a positive dX passes through unchanged and dY is ignored.
        float max_dx = -dragThresh;
        if (dX < max_dx) dX = max_dx;
        viewContent.setTranslationX(dX);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return WeSwipeHelper.SwipeCallback.makeMovementFlags(0, 17);
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }


    @Override
    public final boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

    }
}
