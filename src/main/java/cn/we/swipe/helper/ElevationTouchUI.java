/*
 * Extends the translation-only item UI so that the item being actively moved is drawn above its
 * neighbours. On the first active draw it saves the item's own elevation in a view tag and raises
 * the item. clearView then restores that saved value before the translation is reset.
 */
package cn.we.swipe.helper;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.ViewIds;

class ElevationTouchUI extends SwipeTouchUI {

    /**
     * Returns the highest elevation among the RecyclerView's other attached children, or 0 when
     * there are none, so a lone item is raised to 1. For example, neighbours at 2 and 4 lead
     * onDraw to set 5.
     */
    private float findMaxElevation(RecyclerView recyclerView, View itemView) {
        final int childCount = recyclerView.getChildCount();
        float max = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = recyclerView.getChildAt(i);
            if (child == itemView) {
                continue;
            }
            final float elevation = ViewCompat.getElevation(child);
            if (elevation > max) {
                max = elevation;
            }
        }
        return max;
    }

    @Override
    public void clearView(View view) {
        final int tag = ViewIds.item_touch_helper_previous_elevation;
        final Object origElevation = view.getTag(tag);
        if (origElevation != null && origElevation instanceof Float) {
            ViewCompat.setElevation(view, (float) origElevation);
        }
        view.setTag(tag, null);
        super.clearView(view);
    }


    @Override
    public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (isCurrentlyActive) {
            final int tag = ViewIds.item_touch_helper_previous_elevation;
            Object originalElevation = view.getTag(tag);
            // The tag also marks the item as already raised. Without this check, later frames
            // would save the raised value as the original, and clearView could not restore the
            // real one.
            if (originalElevation == null) {
                originalElevation = ViewCompat.getElevation(view);
                float newElevation = 1f + findMaxElevation(recyclerView, view);
                ViewCompat.setElevation(view, newElevation);
                view.setTag(tag, originalElevation);
            }
        }
        super.onDraw(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
    }

}
