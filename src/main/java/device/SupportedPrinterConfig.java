package device;

import cn.valririo.www.app.ManagerApp;

/**
 * Base of a device's start-up: init runs the device's own initialize.
 */
public abstract class SupportedPrinterConfig {

    public void init() {
        initialize();
    }

    public abstract void initialize();

    public String getSerialNumber() {
        return ManagerApp.getInstance().getDeviceInfo();
    }
}
