/*
 * Full-screen guide overlay that shows the shop name from AppSettings. It closes on a tap of its
 * content or its button, or on Enter, Escape or Back. It takes the base dialog, pins it to the top
 * with no offset, and stretches the window to fill the screen in onResume. It never calls the
 * listener; closing only dismisses.
 */
package cn.valririo.www.android_phone_queue.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

import app.operatelog.AppSettings;

public class TvModeGuideDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        // Top gravity with y reset to 0 drops the base 60dp offset, so the window starts at the
        // top edge.
        window.setGravity(Gravity.TOP);
        lp.y = 0;
        window.setAttributes(lp);
        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogContent = inflater.inflate(R.layout.dialog_tvmode_guide, null, false);

        dialog.setContentView(dialogContent);

        TextView tvShopName = dialogContent.findViewById(R.id.tv_shop_name);
        // The shop name is read each time the dialog is created, so it reflects the setting at
        // that moment.
        tvShopName.setText(AppSettings.getShopName());

        Button btnKnow = dialogContent.findViewById(R.id.btn_know);
        btnKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A tap anywhere on the content root dismisses, not only the button; child views that
        // handle their own clicks keep them.
        dialogContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

                if (null == event) {
                    return false;
                }
                // Only key-down is handled; Enter, Escape and Back each dismiss directly and are
                // consumed, so Back never goes through cancel and onCancel is not called.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 监听确认键(enter键)
                    if (keyCode == KeyEvent.KEYCODE_ENTER ||
                            keyCode == KeyEvent.KEYCODE_ESCAPE ||
                            keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                        return true;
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
        // -1 is MATCH_PARENT in both directions, so the window fills the screen.
        getDialog().getWindow().setLayout(-1, -1);
    }


    public static TvModeGuideDialog newInstance() {
        return new TvModeGuideDialog();
    }
}
