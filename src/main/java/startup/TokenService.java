package startup;

import java.util.HashMap;
import java.util.Map;

import app.config.RamStatic;
import cn.valririo.www.app.ManagerApp;

/**
 * Who the print logs belong to: the signed-in account and this device. Null while no account is
 * signed in, so print logging stays off.
 */
class TokenService {

    static Map<String, String> getLogConfig() {
        if (RamStatic.valririoAccount == null || !RamStatic.valririoAccount.isCorrect()) {
            return null;
        }
        Map<String, String> config = new HashMap<>();
        config.put("account", RamStatic.valririoAccount.getAccount());
        config.put("device", ManagerApp.deviceUid);
        return config;
    }
}
