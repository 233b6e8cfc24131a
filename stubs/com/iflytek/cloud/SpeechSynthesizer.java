// Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechSynthesizer (vendor SDK, not served by Maven
// Central). There is no engine: a text is "spoken" at once (begin, then completed).
package com.iflytek.cloud;

public class SpeechSynthesizer {

    public int startSpeaking(String text, SynthesizerListener listener) {
        listener.onSpeakBegin();
        listener.onCompleted(null);
        return 0;
    }

    public void stopSpeaking() {
    }

    public boolean destroy() {
        return true;
    }
}
