/*
 * Two-option choice dialog. A title and two radio labels come in through the fragment arguments,
 * together with a value that preselects whichever label equals it. Confirm dismisses and hands the
 * listener an Intent whose select_action extra is 1 for the first option and 2 otherwise. Cancel
 * dismisses and reports onCancelled. The window is centred, closes on an outside touch, binds
 * Enter to confirm, and takes its width from a dimension resource in onResume.
 */
package cn.valririo.www.android_phone_queue.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

import app.nav.ViewUtils;

public class RadioGroupDialogFragment extends BaseDialogFragment {
    private String confirmText;
    private String cancelText;
    private int cancelTextColor = 0;
    private boolean cancelable = true;

    /**
     * default_width is compared with text_1 and text_2 by string equality to decide which option
     * starts checked.
     */
    public static RadioGroupDialogFragment createWithOptions(String title, String text_1, String text_2, String default_width) {
        final RadioGroupDialogFragment radioGroupDialogFragment = new RadioGroupDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("text_1", text_1);
        bundle.putString("text_2", text_2);
        bundle.putString("default_width", default_width);
        radioGroupDialogFragment.setArguments(bundle);
        return radioGroupDialogFragment;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        // Centred, with the base 60dp offset cleared.
        window.setGravity(Gravity.CENTER);
        lp.y = 0;
        window.setAttributes(lp);
        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogContent = inflater.inflate(R.layout.dialog_clear, null, false);

        TextView tvTitle = dialogContent.findViewById(R.id.tv_title);
        RadioGroup rgAction = dialogContent.findViewById(R.id.rg_action);
        RadioButton rb_1 = dialogContent.findViewById(R.id.rb_1);
        RadioButton rb_2 = dialogContent.findViewById(R.id.rb_2);
        if (getArguments() != null) {
            final String title = (String) getArguments().get("title");
            final String text_1 = (String) getArguments().get("text_1");
            final String text_2 = (String) getArguments().get("text_2");
            final String default_width = (String) getArguments().get("default_width");
            tvTitle.setText(title);
            rb_1.setText(text_1);
            rb_2.setText(text_2);
            // Both labels are checked in turn, so if both equal default_width the second check
            // wins and rb_2 is selected; if neither matches, nothing is preselected.
            if(text_1.equals(default_width)){
                rgAction.check(R.id.rb_1);
            }

            if(text_2.equals(default_width)){
                rgAction.check(R.id.rb_2);
            }
        }

        final Button btnSure = dialogContent.findViewById(R.id.btn_sure);
        final Button btnCancel = dialogContent.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(confirmText)){
            btnSure.setText(confirmText);
        }

        // Cancel text and colour apply only when set; a colour of 0 keeps the layout colour.
        if (!TextUtils.isEmpty(cancelText)) {
            btnCancel.setText(cancelText);
            if (cancelTextColor != 0){
                btnCancel.setTextColor(cancelTextColor);
            }
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
                if (listener != null) {
                    final Intent data = new Intent();
                    // Anything but the first button counts as 2, including no selection at all:
                    // with no preselection and no tap, confirming sends 2.
                    data.putExtra("select_action", rb_1.isChecked() ? 1 : 2);
                    listener.onConfirmed(data);
                }
            }
        });

        dialog.setContentView(dialogContent);
        dialog.setCancelable(this.cancelable);
        // Unlike the base setting, a touch outside closes the dialog as a cancel, which the base
        // onCancel reports as onCancelled.
        dialog.setCanceledOnTouchOutside(true);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

                if (null == event) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 监听确认键(enter键)
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // Enter clicks the confirm button, so the selected option is sent exactly
                        // as on a tap.
                        btnSure.performClick();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back is consumed only when the dialog is not cancelable; otherwise the
                        // dialog's own handling cancels it.
                        return !cancelable;
                    }
                }

                return false;
            }
        });

        return dialog;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Width from the mini dialog dimension, height -2, which is WRAP_CONTENT.
        getDialog().getWindow().setLayout(ViewUtils.getDimensionPixelSize(R.dimen.mini_dialog_width), -2);
    }


    /**
     * Without arguments, the title and labels keep their layout text and no preselection is made.
     */
    public static RadioGroupDialogFragment createEmpty() {
        return new RadioGroupDialogFragment();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
