// Stand-in for iFlytek MSC's com.iflytek.cloud.InitListener (vendor SDK, not served by Maven Central).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
