package app.query;

/**
 * One cache entry of PromotionRuleCache. It holds the value even when that is null, so a null
 * result is cached too.
 */
public class StudyCountApi {
    private Object value;

    public StudyCountApi(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
