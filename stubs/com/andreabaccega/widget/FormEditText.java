// Stand-in for android-form-edittext's com.andreabaccega.widget.FormEditText (not served by Maven
// Central): an EditText whose testValidity() checks, as the library does by default, that the
// field is not empty, and shows an error on it when it is.
package com.andreabaccega.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

public class FormEditText extends EditText {
    static final String EMPTY_ERROR = "此项不能为空";

    public FormEditText(Context context) {
        super(context);
    }

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean testValidity() {
        if (TextUtils.isEmpty(getText())) {
            setError(EMPTY_ERROR);
            return false;
        }
        return true;
    }
}
