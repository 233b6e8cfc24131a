/*
 * Base for the app's dialogs: it builds a title-less, dimmed Dialog with a transparent background,
 * anchored top-centre 60dp below the top edge. The fragment adds itself through a fragment
 * transaction. Subclasses call super.onCreateDialog, then reposition the window and set their
 * content. They report results through the shared DialogCallback field, which onCancel also
 * notifies. Toasts are delegated to ManagerApp, and dismissal unregisters from the Otto bus when
 * the flag says it was registered.
 */
package cn.valririo.www.android_phone_queue.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.BusProvider;

import app.nav.ViewUtils;

public class BaseDialogFragment extends DialogFragment {
  /**
   * Converted once when the class loads, using the density at that moment.
   */
  private static final int offsetY = ViewUtils.dpToPx(60);
  protected DialogCallback listener;
  private boolean busRegistered = false;

  /**
   * Adds the fragment with no tag through the parent's FragmentManager; commitAllowingStateLoss
   * lets the add go through even after state was saved, in which case it may not be restored. A
   * null manager means nothing is shown.
   */
  public void showInParentFragment(final Fragment parentFragment) {
    final FragmentManager fragmentManager = parentFragment.getFragmentManager();
    if (fragmentManager != null) {
      fragmentManager.beginTransaction().add(this, null).commitAllowingStateLoss();
    }
  }

  public void showInActivity(final BaseActivity baseActivity) {
    final FragmentManager fragmentManager = baseActivity.getSupportFragmentManager();
    if (fragmentManager != null) {
      fragmentManager.beginTransaction().add(this, null).commitAllowingStateLoss();
    }
  }

  public void show(final BaseActivity baseActivity) {
    showInActivity(baseActivity);
  }

  public void show(final Fragment parentFragment) {
    showInParentFragment(parentFragment);
  }

  @Override
  public void onCancel(final DialogInterface dialog) {
    super.onCancel(dialog);
    if (listener != null) {
      listener.onCancelled();
    }
  }

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    final Dialog dialog = new Dialog(getActivity());
    // The no-title feature has to be requested before any content is set, which is why it comes
    // first; subclasses set content after this returns.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    final Window window = dialog.getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    window.setBackgroundDrawableResource(android.R.color.transparent);
    final WindowManager.LayoutParams lp = window.getAttributes();
    // Top-centre gravity makes lp.y an offset from the top edge; subclasses that centre the dialog
    // reset y to 0.
    window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    lp.y = offsetY;
    window.setAttributes(lp);
    // Back cancels but a touch outside does not; subclasses may change either.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(true);
    return dialog;
  }

  @Override
  public void onDismiss(final DialogInterface dialogInterface) {
    // Unregisters only when the flag is set, so the bus is never asked to drop an object it does
    // not hold.
    if (busRegistered) {
      BusProvider.getInstance().unregister(this);
    }
    super.onDismiss(dialogInterface);
  }

  public void setListener(final DialogCallback listener) {
    this.listener = listener;
  }

  public void setDialogCallback(final DialogCallback listener) {
    setListener(listener);
  }

  public DialogCallback getListener() {
    return listener;
  }

  public void showToast(final String msg) {
    showToastFor(msg, Toast.LENGTH_SHORT);
  }

  public void showToastFor(final String msg, final int last) {
    ManagerApp.getInstance().showToast(msg, last);
  }

  /**
   * onConfirmed may carry an Intent with results or null; onClosed is separate from onCancelled
   * for dialogs that have a close control.
   */
  public interface DialogCallback {
    void onConfirmed(@Nullable Intent data);

    void onCancelled();

    void onClosed();
  }
}
