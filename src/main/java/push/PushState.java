package push;

import app.operatelog.AppSettings;

/**
 * The polling's post-back key; without it the next start asks the server for a new one.
 */
public class PushState {

    public static void reset() {
        AppSettings.setPostBackKey(null);
    }
}
