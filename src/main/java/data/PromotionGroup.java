package data;

import android.widget.EditText;

/**
 * A screen that hosts the numeric keypad which the rows of its list type into.
 */
public interface PromotionGroup {
    void showKeyBoard();

    void bindInputView(EditText editText);
}
