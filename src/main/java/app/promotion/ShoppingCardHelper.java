package app.promotion;

import app.checkout.model.OrderSelection;
import app.checkout.model.PaymentRecord;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.checkout.vo.ShoppingCardBasis;
import cn.garravan.valririo.checkout.vo.ShoppingCardProductSelectionRule;
import cn.valririo.www.mo.ShoppingCardResult;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.ShoppingCardCost;
import discount.DiscountResult;
import service.PromotionService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Shopping cards on the checkout side: which local cards can pay, which products a card rule
 * covers (its product selection rule), and what the cards paid on a priced sale.
 */
public class ShoppingCardHelper {

    /**
     * An enabled card with a balance, inside its use period when one is set.
     */
    public static boolean isUsable(SdkShoppingCard card) {
        if (card.getEnable() != 1 || card.getBalance() == null || card.getBalance().compareTo(BigDecimal.ZERO) <= 0) {
            return false;
        }
        Date now = new Date();
        Date start = card.getStartUseDateTime() == null ? null : DateUtil.parseDateTime(card.getStartUseDateTime());
        if (start != null && now.before(start)) {
            return false;
        }
        Date expire = card.getExpireDateTime() == null ? null : DateUtil.parseDateTime(card.getExpireDateTime());
        return expire == null || !now.after(expire);
    }

    /**
     * The product selection rule stored under the card rule's uid, or null when there is none.
     */
    public static ShoppingCardProductSelectionRule getSelectionRule(long shoppingCardRuleUid) {
        OrderSelection selection = PromotionService.getInstance().getOrderSelection(null, shoppingCardRuleUid);
        if (selection == null || selection.getUid() <= 0) {
            return null;
        }
        ShoppingCardProductSelectionRule rule = new ShoppingCardProductSelectionRule();
        rule.setUid(selection.getUid());
        rule.setIncludeAll(selection.isIncludeAll());
        rule.getIncludeProductUids().addAll(selection.getIncludeProductUids());
        rule.getExceptProductUids().addAll(selection.getExceptProductUids());
        rule.getIncludeCategoryUids().addAll(selection.getIncludeCategoryUids());
        rule.getExceptCategoryUids().addAll(selection.getExceptCategoryUids());
        rule.getIncludeTagUids().addAll(selection.getIncludeTagUids());
        rule.getExceptTagUids().addAll(selection.getExceptTagUids());
        rule.getIncludeBrandUids().addAll(selection.getIncludeBrandUids());
        rule.getExceptBrandUids().addAll(selection.getExceptBrandUids());
        return rule;
    }

    /**
     * The categories the card rule may pay for: the categories its selection rule includes.
     */
    public static List<ShoppingCardBasis> getShoppingCardBasiss(long shoppingCardRuleUid) {
        List<ShoppingCardBasis> basiss = new ArrayList<>();
        ShoppingCardProductSelectionRule rule = getSelectionRule(shoppingCardRuleUid);
        if (rule == null) {
            return basiss;
        }
        for (Long categoryUid : rule.getIncludeCategoryUids()) {
            ShoppingCardBasis basis = new ShoppingCardBasis();
            basis.setCategoryUid(categoryUid);
            basiss.add(basis);
        }
        return basiss;
    }

    /**
     * One cost per card that paid something, with the amount it paid and the balance left.
     */
    public static ShoppingCardResult getShoppingCardResult(DiscountResult discountResult) {
        ShoppingCardResult result = new ShoppingCardResult();
        List<ShoppingCardCost> costs = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        if (discountResult != null) {
            List<ShoppingCard> cards = discountResult.getShoppingCards();
            Map<ShoppingCard, BigDecimal> amounts = discountResult.getPayFeeContext().getShoppingCardAmount();
            for (ShoppingCard card : cards) {
                BigDecimal amount = amounts.get(card);
                if (amount == null || amount.compareTo(BigDecimal.ZERO) <= 0) {
                    continue;
                }
                ShoppingCardCost cost = new ShoppingCardCost();
                cost.setUid(card.getUid());
                PaymentRecord cardRule = card.getShoppingCardRule();
                cost.setName(cardRule == null ? null : cardRule.getName());
                cost.setAmount(amount);
                cost.setBalance(card.getBalance() == null ? null : card.getBalance().subtract(amount));
                costs.add(cost);
                total = total.add(amount);
            }
        }
        result.setShoppingCardCosts(costs);
        result.setShoppingCardCostAmount(total);
        return result;
    }
}
