package app.voice;

/**
 * What the till says aloud: the kind of message (type "daozhang": a payment received), the pay
 * type (weixin, alipay), the amount, an extra text and whether to repeat it.
 */
public class VoiceMessage {
    private String payType;
    private String type;
    private String amount;
    private String extra;
    private boolean repeat;

    public String getPayType() {
        return payType;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public static class Builder {
        private final VoiceMessage message = new VoiceMessage();

        public Builder setPayType(String payType) {
            message.payType = payType;
            return this;
        }

        public Builder setType(String type) {
            message.type = type;
            return this;
        }

        public Builder setAmount(String amount) {
            message.amount = amount;
            return this;
        }

        public Builder setExtra(String extra) {
            message.extra = extra;
            return this;
        }

        public Builder setRepeat(boolean repeat) {
            message.repeat = repeat;
            return this;
        }

        public VoiceMessage build() {
            return message;
        }
    }
}
