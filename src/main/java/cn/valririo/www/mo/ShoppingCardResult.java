/*
 * Mutable result of shopping-card payment on a ticket: a total cost amount and the list of
 * ShoppingCardCost entries behind it. The total is stored, not summed from the list, so whoever
 * calls the two setters must keep them in step.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.ShoppingCardCost;
import java.math.BigDecimal;
import java.util.List;

/**
 * What shopping cards paid on a ticket.
 */
public class ShoppingCardResult {

    private BigDecimal shoppingCardCostAmount;
    private List<ShoppingCardCost> shoppingCardCosts;

    public BigDecimal getShoppingCardCostAmount() {
        return shoppingCardCostAmount;
    }

    public List<ShoppingCardCost> getShoppingCardCosts() {
        return shoppingCardCosts;
    }

    public void setShoppingCardCostAmount(BigDecimal shoppingCardCostAmount) {
        this.shoppingCardCostAmount = shoppingCardCostAmount;
    }

    public void setShoppingCardCosts(List<ShoppingCardCost> shoppingCardCosts) {
        this.shoppingCardCosts = shoppingCardCosts;
    }
}
