/*
 * Network configuration warning dialog with a close icon, a cancel button and an OK button. Each
 * one dismisses first and then reports to the listener through onClosed, onCancelled or
 * onConfirmed(null) respectively. The OK path also opens network settings when ConfigLoader.mode
 * is 0 or 1. The window keeps the base top placement and dimming, and its width is set from a
 * dimension resource in onResume.
 */
package cn.valririo.www.android_phone_queue.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

import app.operatelog.NetworkSettingsNavigator;

import app.config.ConfigLoader;

import app.nav.ViewUtils;

/**
 * 網絡配置警告對話框
 */
public class NetWarningDialogFragment extends BaseDialogFragment {

  @Override
  public void onCancel(final DialogInterface dialog) {

    // Reports the cancellation before delegating to the base handler.
    if (listener != null) {
      listener.onCancelled();
    }

    super.onCancel(dialog);
  }

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    final Dialog dialog = super.onCreateDialog(savedInstanceState);
    final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    @SuppressLint("InflateParams")
    final View dialogContent = inflater.inflate(R.layout.dialog_net_warning, null, false);
    final TextView titleTv = dialogContent.findViewById(R.id.title_tv);
    final ImageButton closeIb = dialogContent.findViewById(R.id.close_ib);
    final TextView msgTv = dialogContent.findViewById(R.id.msg_tv);
    final Button cancelBtn = dialogContent.findViewById(R.id.cancel_btn);
    final Button okBtn = dialogContent.findViewById(R.id.ok_btn);


    // The close icon reports onClosed rather than onCancelled, so callers can tell it apart from
    // the cancel button.
    closeIb.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        dismiss();

        if (listener != null) {
          listener.onClosed();
        }
      }
    });

    cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        dismiss();

        if (listener != null) {
          listener.onCancelled();
        }
      }
    });
    okBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        dismiss();

        if (listener != null) {
          listener.onConfirmed(null);
        }

        // The listener is called before the settings screen opens; for any other mode value OK
        // only dismisses and confirms.
        if (ConfigLoader.mode == 0 || ConfigLoader.mode==1) {
          NetworkSettingsNavigator.open(getActivity());
        }
      }
    });
    dialog.setContentView(dialogContent);

    return dialog;

  }

  /**
   * 重置尺寸大小
   */
  @Override
  public void onResume() {
    super.onResume();
    // Width from the 320 dimension resource, height wrapping the content.
    getDialog().getWindow().setLayout(ViewUtils.getDimensionPixelSize(R.dimen.dialog_width_320), ViewGroup.LayoutParams.WRAP_CONTENT);
  }


  public static NetWarningDialogFragment newInstance() {

    final NetWarningDialogFragment netWarningDialogFragment = new NetWarningDialogFragment();

    return netWarningDialogFragment;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
  }
}
