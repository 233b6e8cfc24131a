package app.checkout.model;

import java.math.BigDecimal;

/**
 * 规则明细项：来源与目标编号、类型、上级编号、层级及数值区间。
 */
public class RuleEntry {
    private long sourceId;
    private ProductScope type;
    /**
     * parentId and level are boxed and may be null. sourceId and targetId default to 0.
     */
    private Long parentId;
    private long targetId;
    private Integer level;
    /**
     * Either bound may be null. Nothing here checks that minValue does not exceed maxValue.
     */
    private BigDecimal minValue;
    private BigDecimal maxValue;

    public long getTargetId() {
        return targetId;
    }

    public BigDecimal getMinValue() {
        return minValue;
    }

    public BigDecimal getMaxValue() {
        return maxValue;
    }

    public Integer getLevel() {
        return level;
    }

    public long getSourceId() {
        return sourceId;
    }

    public ProductScope getType() {
        return type;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setMinValue(BigDecimal minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(BigDecimal maxValue) {
        this.maxValue = maxValue;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public void setType(ProductScope type) {
        this.type = type;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }
}
