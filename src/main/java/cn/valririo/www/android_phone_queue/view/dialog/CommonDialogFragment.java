/*
 * Confirm/cancel message dialog built on BaseDialogFragment. The title and message travel in the
 * fragment arguments. Button text, cancelability and single-button mode live in fields that must
 * be set before the dialog is created. onCreateDialog centres the window, fills the layout and
 * wires each button to dismiss and then call the listener. It also adds a key handler so Enter
 * confirms and Back follows the cancelable flag. onResume fixes the width from a dimension
 * resource.
 */
package cn.valririo.www.android_phone_queue.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

import app.nav.ViewUtils;

public class CommonDialogFragment extends BaseDialogFragment {
    private String confirmText;
    private String cancelText;
    private int cancelTextColor = 0;
    private boolean cancelable = true;
    private boolean singleButton = false;

    /**
     * Arguments keep the title and message across fragment recreation, while the plain fields of a
     * recreated instance start again from their defaults.
     */
    public static CommonDialogFragment createWithMessage(String title, String msg) {
        final CommonDialogFragment commonDialogFragment = new CommonDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("msg", msg);
        commonDialogFragment.setArguments(bundle);
        return commonDialogFragment;
    }

    public static CommonDialogFragment newInstance(String title, String msg) {
        return createWithMessage(title, msg);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        final Window window = dialog.getWindow();
        // Replaces the base top anchoring: centred, with the 60dp offset cleared below.
        window.setGravity(Gravity.CENTER);
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = 0;
        window.setAttributes(lp);
        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogContent = inflater.inflate(R.layout.dialog_save, null, false);

        TextView title = dialogContent.findViewById(R.id.tv_title);
        TextView tips = dialogContent.findViewById(R.id.tv_tips);
        // Without arguments, as from createEmpty, the title and message keep whatever text the
        // layout defines.
        if (getArguments() != null) {
            final String title_text = (String) getArguments().get("title");
            final String msg_text = (String) getArguments().get("msg");
            title.setText(title_text);
            tips.setText(msg_text);
        }

        final Button btnSure = dialogContent.findViewById(R.id.btn_sure);
        final Button btnSingle = dialogContent.findViewById(R.id.btn_single);
        final Button btnCancel = dialogContent.findViewById(R.id.btn_cancel);
        // The confirm text goes to both the paired and the single confirm button so either mode
        // shows it; null or empty keeps the layout text.
        if (!TextUtils.isEmpty(confirmText)){
            btnSure.setText(confirmText);
            btnSingle.setText(confirmText);
        }
        if (cancelText != null && cancelText.length() > 0) {
            btnCancel.setText(cancelText);
            // A colour of 0 means unset and keeps the layout colour, and the colour is applied
            // only together with a non-empty cancel text.
            if (cancelTextColor != 0){
                btnCancel.setTextColor(cancelTextColor);
            }

        }
        // Each button dismisses first and then calls the listener; dismiss does not pass through
        // onCancel, so the listener hears exactly one callback per click.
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
                    listener.onConfirmed(null);
                }
            }
        });
        btnSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirmed(null);
                }
            }
        });

       final LinearLayout doubleButtonLayout=dialogContent.findViewById(R.id.ll_double_btn);
       final LinearLayout singleButtonLayout=dialogContent.findViewById(R.id.ll_single_btn);
       // Only the single-button case changes visibility; otherwise both rows keep their layout
       // visibility.
       if(singleButton){
           doubleButtonLayout.setVisibility(View.GONE);
           singleButtonLayout.setVisibility(View.VISIBLE);
       }

        dialog.setContentView(dialogContent);
        // Read once at creation, so setCancelableEnabled must be called before the dialog is built
        // for this to change.
        dialog.setCancelable(this.cancelable);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

                if (null == event) {
                    return false;
                }
                // Only key-down events are handled; every other event returns false and falls to
                // the default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 监听确认键(enter键)
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // Enter clicks the paired confirm button even when single-button mode has
                        // hidden it, which still dismisses and confirms.
                        btnSure.performClick();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                        // Escape is consumed so it never dismisses the dialog.
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // The field is read at key time: when not cancelable, Back is consumed;
                        // otherwise the dialog's own handling cancels it and onCancel notifies the
                        // listener.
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
        // -2 is WRAP_CONTENT for the height; the width comes from the mini dialog dimension once
        // the dialog is showing.
        getDialog().getWindow().setLayout(ViewUtils.getDimensionPixelSize(R.dimen.mini_dialog_width), -2);
    }


    public static CommonDialogFragment createEmpty() {
        return new CommonDialogFragment();
    }

    /**
     * Affects dialog.setCancelable only if set before onCreateDialog, though the Back key check
     * also reads it later.
     */
    public void setCancelableEnabled(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
