package app.promotion;

import java.io.Serializable;

/**
 * The promotion state a cart carries between pricing runs. A new cart starts with an empty one.
 */
public class PromotionState implements Serializable {
    private static final long serialVersionUID = -2021545336271186470L;
}
