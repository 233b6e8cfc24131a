package app.ads;

/**
 * Whether the AI advertisement is shown (set from the settings).
 */
public class AdState {
    public static boolean showAiAd;
}
