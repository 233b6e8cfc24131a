/*
 * Reserves room under RecyclerView rows and paints a solid divider there. getItemOffsets adds
 * dividerHeight below a row. onDraw fills a rectangle of that height in the same gap, inset
 * horizontally by leftInset and rightInset, using a paint whose colour is resolved once in the
 * constructor.
 */
package cn.valririo.www.android_phone_queue.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import app.nav.ViewUtils;

public class ContentItemDecoration extends RecyclerView.ItemDecoration
{
    private int   dividerHeight;
    private int   leftInset;
    private int   rightInset;
    private Paint paint;

    public ContentItemDecoration(int dividerHeight, int leftInset, int rightInset)
    {
        this.dividerHeight = dividerHeight;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ViewUtils.getColor(R.color.color_divider));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
    {
        //在子项底部预留分隔线的高度
        if (parent.getChildAdapterPosition(view) != state.getItemCount())
        {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
    {
        int left;
        int right;
        int top;
        int bottom;

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = parent.getChildAt(i);//获取childView
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();//获取 Child的参数【主要为margin】

            // Horizontal bounds come from the child's own padding and width plus the insets:
            // padding 16 with leftInset 20 gives left 36.
            left = child.getPaddingLeft() + leftInset;
            right = child.getWidth() - child.getPaddingRight() - rightInset;
            // The top edge sits just below the child's bottom margin and adds its translationY, so
            // the divider moves with a row during item animations. Example: bottom 200, margin 4
            // and translation 0 give a rectangle from 204 to 204 + dividerHeight.
            top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            bottom = top + dividerHeight;

            c.drawRect(left, top, right, bottom, paint);
        }
    }
}
