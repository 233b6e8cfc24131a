package cn.valririo.www.mo;

/**
 * A spoken text and its audio (base64) from the speech service.
 */
public class SpeechSynthesis {

    private String txt;
    private String voice;

    public String getTxt() {
        return txt;
    }

    public String getVoice() {
        return voice;
    }
}
