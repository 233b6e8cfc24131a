/*
 * Opens a file descriptor for an asset path through the application context's asset manager,
 * passing any IOException to the caller.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

public class AssetOpener {
  public static AssetFileDescriptor openAssetFd(Context context, String path) throws IOException {
    return context.getApplicationContext().getAssets().openFd(path);
  }
}
