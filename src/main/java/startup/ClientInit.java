/*
 * Loads the log configuration from TokenService into AppLogHolder, then applies it.
 */
package startup;

import app.hang.AppLogHolder;

public class ClientInit {

    public static void initialize() {
        AppLogHolder.logConfig = TokenService.getLogConfig();
        AppLogHolder.applyConfig();
    }

}
