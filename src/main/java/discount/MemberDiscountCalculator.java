/*
 * Works out a multiplier for an amount from customer and date rules and returns the amount times
 * that multiplier as money. Four factor methods each read their rule from PromotionService for the
 * context's user: customer category, configured days, time windows, and birthday. calcDiscount
 * takes the largest of them, starting from 1. Day flags and ticket windows are cached in fields
 * after their first lookup, so repeated calls on one instance reuse them, while category price
 * info is fetched again on every call. All date checks use the discount context's discount date.
 */
package discount;

import cn.garravan.valririo.checkout.vo.Customer;

import app.checkout.model.OrderPriceInfo;
import app.checkout.model.PromotionFlags;
import app.checkout.model.TicketWindow;
import app.util2.DateFormats;
import app.util2.DecimalUtils;
import service.PromotionService;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MemberDiscountCalculator {
    private DiscountResult session;
    /**
     * Loaded on the first dayFactor call. If the service returns null, it stays null and the
     * lookup is repeated on the next call.
     */
    private PromotionFlags dayRule;
    /**
     * Loaded on the first rangeFactor call that has a customer with a non-zero uid, then reused
     * for the life of this instance.
     */
    List<TicketWindow> rangeRules;

    public MemberDiscountCalculator(DiscountResult result) {
        this.session = result;
    }

    // Birthday factor: same day, or same month when the category asks for it
    private BigDecimal birthdayFactor() {
        // Birthday and today are compared by substring: characters 5–7 when dayRange is 1, and
        // from 5 onward when dayRange is null or 0. Any other dayRange gives 1. A birthday shorter
        // than these indexes throws.
        String birthday = this.currentCustomer() == null || this.currentCustomer().getBirthday() == null ? "" : this.currentCustomer().getBirthday().trim();
        // No customer, or a blank or missing birthday, gives 1 without any service lookup.
        if (birthday.isEmpty()) {
            return BigDecimal.ONE;
        } else {
            Long categoryUid = this.currentCustomer().getCustomerCategoryUid();
            // A null or non-positive category uid gives 1, since no price info can be looked up.
            if (categoryUid != null && categoryUid.longValue() > 0L) {
                OrderPriceInfo priceInfo = PromotionService.getInstance().getOrderPriceInfo(this.session.getDiscountContext().getUserId(), categoryUid);
                if (priceInfo != null && priceInfo.getBirthdayMultiple() != null) {
                    if (priceInfo.getDayRange() != null && priceInfo.getDayRange().intValue() != 0) {
                        if (priceInfo.getDayRange().intValue() == 1) {
                            String today = DateFormats.formatDate(this.session.getDiscountContext().getDiscountDate());
                            // substring(5, 7) takes two characters. For example, "1990-04-12"
                            // yields "04", so a birthday of "1990-04-12" matches any discount day
                            // whose formatted string also has "04" there.
                            if (birthday.substring(5, 7).equalsIgnoreCase(today.substring(5, 7))) {
                                return priceInfo.getBirthdayMultiple();
                            }
                        }
                    } else {
                        String today = DateFormats.formatDate(this.session.getDiscountContext().getDiscountDate());
                        // substring(5) on "1990-04-12" yields "04-12", so the whole tail after the
                        // fifth character must match, ignoring the leading part.
                        if (birthday.substring(5).equalsIgnoreCase(today.substring(5))) {
                            return priceInfo.getBirthdayMultiple();
                        }
                    }

                    // Price info exists but the date does not match, or dayRange has an unhandled
                    // value.
                    return BigDecimal.ONE;
                } else {
                    return BigDecimal.ONE;
                }
            } else {
                return BigDecimal.ONE;
            }
        }
    }

    /**
     * Normal multiple of the customer's category, or 1. The category uid is passed on even
     * when null.
     */
    private BigDecimal categoryFactor() {
        if (this.currentCustomer() == null) {
            return BigDecimal.ONE;
        }
        Long categoryUid = this.currentCustomer().getCustomerCategoryUid();
        OrderPriceInfo priceInfo = PromotionService.getInstance().getOrderPriceInfo(this.session.getDiscountContext().getUserId(), categoryUid);
        // Falls back to 1 when there is no price info or no normal multiple is set.
        return priceInfo != null && priceInfo.getNormalMultiple() != null ? priceInfo.getNormalMultiple() : BigDecimal.ONE;
    }

    // Factor for configured weekdays or days of the month
    private BigDecimal dayFactor() {
        if(dayRule == null) {
            this.dayRule = PromotionService.getInstance().getPromotionFlags(this.session.getDiscountContext().getUserId());
        }
        if (this.dayRule == null) {
            return BigDecimal.ONE;
        } else {
            List days = this.dayRule.getCustomerDayList();
            // An empty day list disables the day factor.
            if (days.isEmpty()) {
                return BigDecimal.ONE;
            } else {
                Date discountDate = this.session.getDiscountContext().getDiscountDate();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(discountDate);
                int day;
                // DAY_OF_WEEK runs from Sunday as 1. Subtracting 1 and mapping 0 to 7
                // gives Monday 1 to Sunday 7.
                if (this.dayRule.hasFirstFlag()) {
                    day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    if (day == 0) {
                        day = 7;
                    }
                } else if (this.dayRule.hasSecondFlag()) {
                    // Second flag: only the last digit of the day of month is used. Day 23 gives 3
                    // and days 10, 20 and 30 give 0, so list entries 0 to 9 match every day ending
                    // in that digit.
                    day = calendar.get(Calendar.DAY_OF_MONTH) % 10;
                } else {
                    // No flag: the plain day of month, 1 to 31.
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                }

                // day is boxed to an Integer for contains, so the list entries must be Integer
                // values to match.
                if (days.contains(day)) {
                    BigDecimal multiple = this.dayRule.getCustomerDayPointMultiple();
                    // A matching day with no multiple set still gives 1.
                    return multiple == null ? BigDecimal.ONE : multiple;
                } else {
                    return BigDecimal.ONE;
                }
            }
        }
    }

    // Largest factor among the customer category's active time ranges
    private BigDecimal rangeFactor() {
        // Windows count only when their categoryUid equals the customer's and beginDate, endDate and
        // multiple are all set. Bounds are inclusive. The result is the largest matching value and
        // never less than 1.
        BigDecimal factor = BigDecimal.ONE;
        // No customer, or a customer uid of 0, gives 1 without loading the windows.
        if (this.currentCustomer() != null && this.currentCustomer().getUid() != 0L) {
            if(rangeRules == null) {
                this.rangeRules = PromotionService.getInstance().getTicketWindows(this.session.getDiscountContext().getUserId());
            }
            if (this.rangeRules.isEmpty()) {
                return factor;
            } else {
                Long categoryUid = this.currentCustomer().getCustomerCategoryUid();
                if (categoryUid != null && categoryUid > 0L) {
                    long discountTime = this.session.getDiscountContext().getDiscountDate().getTime();
                    Iterator iterator = this.rangeRules.iterator();

                    // The nested do-while loops skip each window that fails a condition. The loop
                    // ends only through the return when the iterator is exhausted.
                    while (true) {
                        BigDecimal value;
                        TicketWindow ticketWindow;
                        do {
                            do {
                                do {
                                    do {
                                        if (!iterator.hasNext()) {
                                            return factor;
                                        }

                                        ticketWindow = (TicketWindow) iterator.next();
                                    } while (!DecimalUtils.nullSafeLongEquals(ticketWindow.getCategoryUid(), categoryUid));
                                } while (ticketWindow.getBeginDate() == null);
                            } while (ticketWindow.getEndDate() == null);

                            value = ticketWindow.getMultiple();
                        } while (value == null);

                        long startTime = ticketWindow.getBeginDate().getTime();
                        long endTime = ticketWindow.getEndDate().getTime();
                        // The factor rises only when the window's value is larger. With active
                        // windows of 1.5 and 2 the result is 2, and an active 0.8 window leaves it
                        // at 1.
                        if (discountTime >= startTime && discountTime <= endTime && factor.compareTo(value) == -1) {
                            factor = value;
                        }
                    }
                } else {
                    return factor;
                }
            }
        } else {
            return factor;
        }
    }

    /**
     * A null amount or any zero amount returns zero before any factor is computed, so no service
     * lookups happen. For example, amount 100 with factors 1.2, 1.5, 1 and 2 gives 100 × 2 = 200
     * before money rounding.
     */
    public BigDecimal calcDiscount(BigDecimal amount) {
        if (amount == null) {
            return BigDecimal.ZERO;
        } else if (amount.compareTo(BigDecimal.ZERO) == 0) {
            return BigDecimal.ZERO;
        } else {
            // Starting at 1 means a factor below 1 can never shrink the amount.
            BigDecimal factor = BigDecimal.ONE;
            BigDecimal candidate = this.categoryFactor();
            if (factor.compareTo(candidate) == -1) {
                factor = candidate;
            }

            candidate = this.dayFactor();
            if (factor.compareTo(candidate) == -1) {
                factor = candidate;
            }

            candidate = this.rangeFactor();
            if (factor.compareTo(candidate) == -1) {
                factor = candidate;
            }

            candidate = this.birthdayFactor();
            if (factor.compareTo(candidate) == -1) {
                factor = candidate;
            }

            // The largest of the category, day, range and birthday factors is applied
            return DecimalUtils.toMoneyOrZero(amount.multiply(factor));
        }
    }

    /**
     * Can return null. The category, range and birthday factors check for this before reading
     * customer fields.
     */
    private Customer currentCustomer() {
        return this.session.getDiscountContext().getCustomer();
    }
}
