package app.checkout.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups discount targets; the list starts empty and is filled in place through getTargets.
 */
public class DiscountGroup {
    private List<DiscountTarget> targets = new ArrayList();

    public List<DiscountTarget> getTargets() {
        return targets;
    }
}
