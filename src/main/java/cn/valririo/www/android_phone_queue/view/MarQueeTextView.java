/*
 * Keeps the text on one line, scrolling as a marquee with no repeat limit (-1). It always reports
 * itself focused, because TextView runs a marquee only on a focused or selected view.
 */
package cn.valririo.www.android_phone_queue.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Single-line text that scrolls as a marquee without needing the focus.
 */
public class MarQueeTextView extends AppCompatTextView {

    public MarQueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
