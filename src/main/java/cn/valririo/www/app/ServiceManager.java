package cn.valririo.www.app;

import android.content.Context;
import android.content.Intent;

import api.ApiConfig;
import app.config.ConfigLoader;
import app.config.PrinterSetup;
import app.config.RamStatic;
import app.db.tables.DatabaseHelper;
import app.operatelog.AppSettings;
import app.operatelog.KeyValueStore;
import cn.valririo.www.service.SystemService;

/**
 * Starts the app's services. prepare opens the key-value store and the database and loads the
 * stored account; start also loads the settings and the in-memory data and starts the background
 * SystemService, which reports through InitEvent when it is ready.
 */
public class ServiceManager {
    private final Context context;
    private boolean prepared;

    ServiceManager(Context context) {
        this.context = context;
    }

    public void prepare() {
        if (!prepared) {
            KeyValueStore.init(context);
            DatabaseHelper.getDatabase();
            prepared = true;
        }
        RamStatic.valririoAccount = AppSettings.getValririoAccount();
        RamStatic.user = AppSettings.getSdkUser();
        fillRequestDefaults();
    }

    public void start() {
        prepare();
        reload();
        PrinterSetup.syncUsbDevices();
        startSync();
    }

    public void startSync() {
        context.startService(new Intent(context, SystemService.class));
    }

    public void stop() {
        context.stopService(new Intent(context, SystemService.class));
    }

    /**
     * The settings need the signed-in user: before the first cashier login they keep their defaults.
     */
    void reload() {
        if (RamStatic.user != null) {
            ConfigLoader.loadAll();
        }
        RamStatic.loadRamData(false);
        fillRequestDefaults();
    }

    /**
     * Every request built from the common params carries the signed-in account.
     */
    private void fillRequestDefaults() {
        if (RamStatic.valririoAccount != null && RamStatic.valririoAccount.isCorrect()) {
            ApiConfig.commonParams.put("account", RamStatic.valririoAccount.getAccount());
        }
    }

    void clearRequestDefaults() {
        ApiConfig.commonParams.remove("account");
    }
}
