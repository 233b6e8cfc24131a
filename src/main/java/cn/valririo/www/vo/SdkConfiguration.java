package cn.valririo.www.vo;

import cn.valririo.www.mo.ValririoAccount;
import java.io.Serializable;

/**
 * The visitor configuration of mobile/visitor/configuration/get/: a demo account to try the app.
 */
public class SdkConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    private ValririoAccount demoUser;

    public ValririoAccount getDemoUser() {
        return demoUser;
    }

}
