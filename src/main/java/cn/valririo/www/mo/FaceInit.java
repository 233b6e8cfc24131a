package cn.valririo.www.mo;

/**
 * The settings of the face pay device.
 */
public class FaceInit {

    private WxConfig wxConfig;

    public WxConfig getWxConfig() {
        return wxConfig;
    }

    /** The pay accounts face pay uses. */
    public static class WxConfig {
        private String appId;
        private String subAppId;
        private String mchId;
        private String subMchId;

        public String getAppId() {
            return appId;
        }

        public String getSubAppId() {
            return subAppId;
        }

        public String getMchId() {
            return mchId;
        }

        public String getSubMchId() {
            return subMchId;
        }
    }
}
