/*
 * setProgress stores the percent and, once the views exist, posts a redraw to the progress bar's
 * thread. onCreateDialog builds the views and draws the stored value right away. A percent
 * reported before the dialog is created is kept and shown.
 */
package cn.valririo.www.android_phone_queue.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

/**
 * Shows the progress of the app update download. It cannot be cancelled: the caller dismisses it
 * when the download ends.
 */
public class UpdateDialogFragment extends BaseDialogFragment {
  private ProgressBar progressBar;
  private TextView progressTv;
  private int progress;

  public static UpdateDialogFragment newInstance() {
    return new UpdateDialogFragment();
  }

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    final Dialog dialog = super.onCreateDialog(savedInstanceState);
    @SuppressLint("InflateParams")
    final View content = LayoutInflater.from(getActivity()).inflate(R.layout.layout_update_progress, null, false);
    progressBar = content.findViewById(R.id.update_pb);
    progressTv = content.findViewById(R.id.update_progress_tv);
    // The dialog cannot be dismissed by back or by an outside tap.
    setCancelable(false);
    dialog.setContentView(content);
    showProgress();
    return dialog;
  }

  /**
   * Percent done, 0 to 100; the download may report it from any thread.
   */
  public void setProgress(final int progress) {
    this.progress = progress;
    // Before onCreateDialog the bar is null; only the field is updated, and onCreateDialog shows
    // it later.
    if (progressBar != null) {
      progressBar.post(new Runnable() {
        @Override
        public void run() {
          showProgress();
        }
      });
    }
  }

  /**
   * Needs both views, so it runs only after onCreateDialog has set them. A value of 42 fills the
   * bar to 42 and formats 42 into the label text.
   */
  private void showProgress() {
    progressBar.setProgress(progress);
    progressTv.setText(progressTv.getContext().getString(R.string.update_progress_format, progress));
  }
}
