package speech;

import java.util.ArrayList;
import java.util.List;

/**
 * What SpeechPlayer says: a prefix clip (a letter, or a named clip such as "voice_2"), the number
 * digit by digit, then a scene clip ("eating", "end", "start"). Each part plays when it is set and
 * its flag is on (flags default to on).
 */
public class SpeechRequest {
    final String prefix;
    final String number;
    final String scene;
    final boolean playPrefix;
    final boolean playNumber;
    final boolean playSuffix;

    private SpeechRequest(Builder builder) {
        prefix = builder.prefix;
        number = builder.number;
        scene = builder.scene;
        playPrefix = builder.playPrefix;
        playNumber = builder.playNumber;
        playSuffix = builder.playSuffix;
    }

    /** The clip names in play order. */
    List<String> clips() {
        List<String> clips = new ArrayList<>();
        if (playPrefix && prefix != null && !prefix.isEmpty()) {
            clips.add(prefix);
        }
        if (playNumber && number != null) {
            for (char c : number.toCharArray()) {
                clips.add(String.valueOf(c));
            }
        }
        if (playSuffix && scene != null && !scene.isEmpty()) {
            clips.add(scene);
        }
        return clips;
    }

    public static class Builder {
        private String prefix;
        private String number;
        private String scene;
        private boolean playPrefix = true;
        private boolean playNumber = true;
        private boolean playSuffix = true;

        public Builder prefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        public Builder setFileName(String fileName) {
            return prefix(fileName);
        }

        public Builder number(String number) {
            this.number = number;
            return this;
        }

        public Builder scene(String scene) {
            this.scene = scene;
            return this;
        }

        public Builder setScene(String scene) {
            return scene(scene);
        }

        public Builder setEvent(String event) {
            return scene(event);
        }

        public Builder playPrefix(boolean playPrefix) {
            this.playPrefix = playPrefix;
            return this;
        }

        public Builder playNumber(boolean playNumber) {
            this.playNumber = playNumber;
            return this;
        }

        public Builder playSuffix(boolean playSuffix) {
            this.playSuffix = playSuffix;
            return this;
        }

        public SpeechRequest build() {
            return new SpeechRequest(this);
        }
    }
}
