package support;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.SdkUsbInfo;

/**
 * The external USB printers taken on when plugged in without being configured first; the device
 * set-up adds the models it supports.
 */
public class SupportedPrinterConfig {
    public static List<SdkUsbInfo> supportOuterUsbInfos = new ArrayList<>();
}
