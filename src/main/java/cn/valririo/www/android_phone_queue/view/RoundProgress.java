/*
 * Draws a ring, or a filled disc, centred in the view, with a centred percentage label and a
 * coloured arc from startAngle whose sweep is progress out of max. Colours, widths, max, style and
 * start angle are read once from the RoundProgress styleable attributes in the constructor. After
 * that, only setProgress and setMax change state. setProgress clamps to max and posts a redraw.
 * onDraw reuses the single Paint, switching its width, style and colour between the three passes.
 */
package cn.valririo.www.android_phone_queue.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

import app.nav.ViewUtils;

/**
 * 环形进度条<br>
 *
 */
public class RoundProgress extends View  {

    /**
     * 画笔
     */
    private Paint paint = new Paint();
    /**
     * 圆环颜色
     */
    private int ringColor;

    /**
     * 圆环宽度
     */
    private float ringWidth;
    /**
     * 进度
     */
    private int progress;

    /**
     * 最大进度
     */
    private int max;
    /**
     * 进度条的宽度
     */
    private float progressWidth;
    /**
     * 进度条的颜色
     */
    private int progressColor;

    /**
     * 進度條的起始角度
     */
    private int startAngle;

    /**
     * 进度的风格，实心或者空心
     */
    private int style;

    public static final int STROKE = 0;
    public static final int FILL = 1;

    public RoundProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by their index within the RoundProgress styleable. When one is
        // absent, progress width falls back to the ring width, max to 100, style to STROKE and the
        // start angle to 90.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgress);

        ringColor = typedArray.getColor(3, Color.RED);
        ringWidth = typedArray.getDimension(4, 5);
        progressColor =typedArray.getColor(1, Color.GREEN);
        progressWidth = typedArray.getDimension(2, ringWidth);
        max = typedArray.getInteger(0, 100);
        style = typedArray.getInt(6, 0);
        startAngle = typedArray.getInt(5,90);
        typedArray.recycle();
    }

    public synchronized int getProgress() {
        return progress;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**
         * 画出最外层的大圆环
         */
        int center = getWidth() / 2; // 获取圆心的x坐标
        int centerY = getHeight() / 2;
        // The radius comes from half the width only, minus half the stroke so the stroke stays
        // inside the edge; a 200-pixel-wide view with a 10-pixel ring gives center 100 and radius
        // 95.
        int radius = (int) (center - ringWidth / 2); // 圆环的半径
        paint.setStrokeWidth(ringWidth); // 设置圆环的宽度
        paint.setColor(ringColor); // 设置圆环的颜色
        paint.setAntiAlias(true); // 消除锯齿
        // A style value other than STROKE or FILL leaves the Paint's previous style in place.
        switch (style){
            case STROKE:
                paint.setStyle(Paint.Style.STROKE);
                break;
            case FILL:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                break;
        }

        canvas.drawCircle(center, centerY, radius, paint);

        /**
         * 画进度百分比
         */
        Paint.Style ringStyle = paint.getStyle();
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.white));
        final int textSize= ViewUtils.dpToPx(14);
        paint.setTextSize(textSize);
        // Integer percentage, with max 0 shown as 0 to avoid dividing by zero; progress 30 of max
        // 200 gives 30*100/200 = 15.
        String downloadTip="已下载"+(max == 0 ? 0 : progress * 100 / max)+"%";
        paint.setTextAlign(Paint.Align.CENTER);
        // Adding half the text size moves the baseline down so the label sits roughly centred on
        // the circle's middle.
        canvas.drawText(downloadTip, center,centerY+textSize/2, paint);
        /**
         * 画出进度条
         */
        paint.setStrokeWidth(progressWidth);
        paint.setStyle(ringStyle);
        paint.setColor(progressColor);
        // The arc bounds are the same circle as the ring, so the arc overlays it.
        RectF oval = new RectF(center-radius, centerY-radius, center+radius, centerY+radius); // 用于定义的圆弧的形状和大小的界限
        // Sweep in whole degrees, again 0 when max is 0; progress 30 of max 200 gives 30*360/200 =
        // 54, and progress equal to max gives 360.
        int sweepAngle=max == 0 ? 0 : progress * 360 / max;
        switch (style){
            case STROKE:
                // Stroke style draws only the arc outline; the FILL branch passes useCenter so the
                // arc becomes a wedge from the centre.
                canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
                break;
            case FILL:
                canvas.drawArc(oval, startAngle, sweepAngle, true, paint);
                break;
        }
    }

    /**
     * Rejects negative values; the new max is used from the next draw onward.
     */
    public synchronized void setMax(int max) {
        if(max < 0){
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized void setProgress(int progress) {
        if(progress < 0){
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are stored as max, so 150 with max 100 becomes 100; postInvalidate
        // allows this call from a thread other than the UI thread.
        this.progress = progress>max?max:progress;
        postInvalidate();
    }

}
