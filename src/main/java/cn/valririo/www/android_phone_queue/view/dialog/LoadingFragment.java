/*
 * Blocking loading indicator that reuses the base dialog window, centred with no offset. The user
 * cannot dismiss it: it is not cancelable, outside touches are ignored and the Back key is
 * swallowed. Once resumed, the window shrinks to wrap its content.
 */
package cn.valririo.www.android_phone_queue.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

public class LoadingFragment extends BaseDialogFragment {
  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
     final Dialog dialog = super.onCreateDialog(savedInstanceState);

    final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    @SuppressLint("InflateParams")
    final View dialogContent = inflater.inflate(R.layout.fragment_loading, null, false);
    dialog.getWindow().setGravity(Gravity.CENTER);
    final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    lp.y = 0;
    dialog.getWindow().setAttributes(lp);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent) {
        // Consumes Back on both down and up, so it never reaches the default cancel handling;
        // every other key passes through.
        return keyCode == KeyEvent.KEYCODE_BACK;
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
    // Wrap content in both directions, so the window is just the size of the loading layout.
    getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  public static LoadingFragment newInstance() {
    return new LoadingFragment();
  }
}
