/*
 * Draws a square focus frame with four short tick marks pointing inward from the middle of each
 * edge, sized to one third of the screen width. The size is fixed in the constructor, onMeasure
 * turns it into the measured size and the frame geometry, and onDraw reads that geometry, so a
 * draw has to follow a measure pass.
 */
package cn.valririo.www.camera;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.valririo.www.util.ScreenUtil;

public class FoucsView extends View {
    //焦点框的大小
    private int viewSize;
    //焦点框的中点
    private int centerX, centerY, halfSize;
    //画笔
    private Paint paint;

    public FoucsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public FoucsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Computed once per view; a 1080-pixel-wide screen gives 360.
        viewSize=ScreenUtil.getScreenWidth(context)/3;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(ContextCompat.getColor(context, R.color.white));
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = centerX - halfSize;
        int top = centerY - halfSize;
        int right = centerX + halfSize;
        int bottom = centerY + halfSize;

        canvas.drawRect(left, top, right, bottom, paint);
        //中间十字
        canvas.drawLine(2, getHeight() / 2, viewSize / 10, getHeight() / 2, paint);
        canvas.drawLine(getWidth() - 2, getHeight() / 2, getWidth() - viewSize / 10, getHeight() / 2, paint);
        canvas.drawLine(getWidth() / 2, 2, getWidth() / 2, viewSize / 10, paint);
        canvas.drawLine(getWidth() / 2, getHeight() - 2, getWidth() / 2, getHeight() - viewSize / 10, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The incoming measure specs are overridden, so the measured size is always viewSize
        // square. For 360 the center is 180 and halfSize is 178, giving a frame from 2 to 358 that
        // keeps the 4-pixel stroke, half of which lies outside the path, inside the view.
        centerX = (int) (viewSize / 2.0);
        centerY = (int) (viewSize / 2.0);
        halfSize = (int) (viewSize / 2.0) - 2;
        setMeasuredDimension(viewSize, viewSize);
    }
}
