package app.checkout.model;

import app.util2.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PromotionFlags {

    private Integer flags;
    private Integer singleId;
    private String idListText;
    private BigDecimal threshold;

    /**
     * Builds a new list on each call: singleId first, then each comma-separated value. For
     * example, singleId 1 with "3,5" gives [1, 3, 5]. Duplicates are kept. Values are not trimmed,
     * so " 5" or "3,,5" throws NumberFormatException.
     */
    public List<Integer> getIdList() {
        List<Integer> results = new ArrayList<>();
        if (singleId != null)
            results.add(singleId);

        if (idListText != null && idListText.trim().length() > 0) {
            String[] ids = idListText.split(",");
            for (String id : ids) {
                results.add(Integer.parseInt(id));
            }
        }

        return results;
    }

    public BigDecimal getThreshold() {
        return threshold;
    }


    /**
     * Returns false when flags is null.
     */
    public boolean hasSecondFlag() {
        if (flags == null)
            return false;
        return DecimalUtils.intEquals(flags, 2);
    }

    public boolean hasFirstFlag() {
        if (flags == null)
            return false;
        return DecimalUtils.intEquals(flags, 1);
    }

    public void setSingleId(Integer singleId) {
        this.singleId = singleId;
    }

    public void setThreshold(BigDecimal threshold) {
        this.threshold = threshold;
    }

    public void setFlags(Integer flags) {
        this.flags = flags;
    }

    public void setIdListText(String idListText) {
        this.idListText = idListText;
    }
}
