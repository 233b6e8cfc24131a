/*
 * Item UI that moves an item only by setting its translation to the given dX and dY on each draw,
 * and resets it to zero in clearView. onSelected and onDrawOver do nothing, and ElevationTouchUI
 * builds on this class.
 */
package cn.we.swipe.helper;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchUIUtil;
import androidx.recyclerview.widget.RecyclerView;

class SwipeTouchUI implements ItemTouchUIUtil {

    @Override
    public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        ViewCompat.setTranslationX(view, dX);
        ViewCompat.setTranslationY(view, dY);
    }

    @Override
    public void onSelected(View view) {
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {

    }

    @Override
    public void clearView(View view) {
        ViewCompat.setTranslationX(view, 0f);
        ViewCompat.setTranslationY(view, 0f);
    }
}
