/*
 * Lets code start an activity and receive its result by callback, routing it through one
 * tag-identified fragment that is added to the activity once and reused by later calls.
 */
package update;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Starts an activity for a result and hands the result to a listener instead of to
 * onActivityResult, through a fragment without a view added to the activity.
 */
public class ActivityResultHelper {
    private static final String TAG = "activity-result-helper";
    private final FragmentActivity activity;

    public interface ResultListener {
        void onResult(int requestCode, int resultCode, Intent data);
    }

    public ActivityResultHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public void startForResult(Intent intent, int requestCode, ResultListener listener) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Looking up by tag reuses the fragment from an earlier call instead of adding a second
        // one.
        ResultFragment fragment = (ResultFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            // commitNow attaches the fragment at once, since a fragment not yet attached cannot
            // start an activity for a result.
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        // Each call replaces the listener, so only the latest caller hears results, whatever their
        // request code.
        fragment.listener = listener;
        fragment.startActivityForResult(intent, requestCode);
    }

    public static class ResultFragment extends Fragment {
        ResultListener listener;

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (listener != null) {
                listener.onResult(requestCode, resultCode, data);
            }
        }
    }
}
