/*
 * Builds a warning dialog with a title, a message, a close icon and either a two-button or a
 * one-button row. The user's choice is reported through the listener inherited from
 * BaseDialogFragment. Title and message travel in the fragment arguments, while button texts and
 * the row mode are plain fields, so their setters must be called before onCreateDialog reads them.
 * Keys are mapped too: Enter acts as the ok button, Escape as the close icon, and Back is
 * swallowed when the dialog is not cancelable.
 */
package cn.valririo.www.android_phone_queue.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.android_phone_queue.view.dialog.BaseDialogFragment;
import cn.valririo.www.app.ManagerApp;

import app.nav.ViewUtils;

public class WarningDialogFragment extends BaseDialogFragment {

    /**
     * False shows the two-button row; true shows the single-button row.
     */
    private boolean singleButtonMode = false;
    /**
     * When false, the close icon is made invisible but keeps its space in the layout.
     */
    private boolean closeVisible = true;
    /**
     * Applied to the dialog, and also checked by the key listener to decide whether to swallow
     * Back.
     */
    private boolean cancelable = true;
    /**
     * Button texts; a null or empty value keeps the text the layout defines.
     */
    private String okText;
    private String cancelText;
    private String confirmText;

    /**
     * Uses the shared hint string as the title.
     */
    public static WarningDialogFragment newInstanceFromResource(@StringRes int msgRes) {
        return newInstance(ManagerApp.getInstance().getString(R.string.hint), ManagerApp.getInstance().getString(msgRes));
    }

    public static WarningDialogFragment newInstanceFromResources(@StringRes int titleRes, @StringRes int msgRes) {
        return newInstance(ManagerApp.getInstance().getString(titleRes), ManagerApp.getInstance().getString(msgRes));
    }

    /**
     * Title and message go into the arguments bundle rather than fields, so they are restored if
     * the system recreates the fragment; the setter-backed fields are not.
     */
    public static WarningDialogFragment newInstance(String title, String msg) {
        WarningDialogFragment fragment = new WarningDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("msg", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Back-key or outside-touch cancels reach the listener's onCancelled through the base class.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Starts from the base class's dialog and replaces its content with the warning layout.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        String title = getArguments().getString("title");
        String msg = getArguments().getString("msg");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.dialog_warning, null, false);

        TextView titleTv = root.findViewById(R.id.title_tv);
        ImageButton closeButton = root.findViewById(R.id.close_ib);
        TextView msgTv = root.findViewById(R.id.msg_tv);
        Button cancelBtn = root.findViewById(R.id.cancel_btn);
        Button okBtn = root.findViewById(R.id.ok_btn);
        Button confirmBtn = root.findViewById(R.id.confirm_btn);
        LinearLayout doubleButtonLl = root.findViewById(R.id.double_btn_ll);
        LinearLayout singleButtonLl = root.findViewById(R.id.single_btn_ll);

        // An empty title or message keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            msgTv.setText(msg);
        }

        if(!TextUtils.isEmpty(okText)) {
            okBtn.setText(okText);
        }

        if(!TextUtils.isEmpty(cancelText)) {
            cancelBtn.setText(cancelText);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            confirmBtn.setText(confirmText);
        }

        if (!closeVisible) {
            closeButton.setVisibility(View.INVISIBLE);
        }

        // Each button dismisses first, then calls back: close calls onClosed, cancel calls
        // onCancelled, and both ok and confirm call onConfirmed(null).
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null) {
                    listener.onClosed();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null) {
                    listener.onCancelled();
                }
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null) {
                    listener.onConfirmed(null);
                }
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null) {
                    listener.onConfirmed(null);
                }
            }
        });

        if (!singleButtonMode) {
            singleButtonLl.setVisibility(View.GONE);
            doubleButtonLl.setVisibility(View.VISIBLE);
        } else {
            doubleButtonLl.setVisibility(View.GONE);
            singleButtonLl.setVisibility(View.VISIBLE);
        }


        dialog.setContentView(root);
        dialog.setCancelable(cancelable);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only key-down events act, so each press fires once rather than again on key-up.
                if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }

                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    okBtn.performClick();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    closeButton.performClick();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
                    return true;
                }
                return false;
            }
        });

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the width to the mini dialog dimension and lets the height follow the content; this
        // runs on every resume.
        getDialog().getWindow().setLayout(ViewUtils.getDimensionPixelSize(R.dimen.dialog_width_mini), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    /**
     * Read only in onCreateDialog, so a change after the dialog is created has no effect.
     */
    public void setSingleButtonMode(boolean singleButtonMode) {
        this.singleButtonMode = singleButtonMode;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

}
