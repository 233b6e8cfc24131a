package cn.valririo.www.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.valririo.www.app.ManagerApp;

/**
 * Short notices to the user, from any thread.
 */
public class NoticeUtil {

    /** Shows the message as a toast; a null context uses the app's. */
    public static void show(Context context, final String message) {
        final Context ctx = context != null ? context.getApplicationContext() : ManagerApp.getInstance();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
