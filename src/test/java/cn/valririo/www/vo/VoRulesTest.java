/*
 * Checks rules held in the value classes: the natural order of restaurant tables, cashier auth
 * lookups, cashier copy and equality, matching a ticket payment to a customer pay method, and the
 * deep copy of a standard package. Each test builds its own objects through setters. The table
 * helper sets only the uid and the sort value.
 */
package cn.valririo.www.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The rules the value classes hold: table order, cashier auths, payment kinds, package copies. */
public class VoRulesTest {

    private static SdkRestaurantTable table(long uid, int sortValue) {
        SdkRestaurantTable table = new SdkRestaurantTable(uid);
        table.setSortValue(sortValue);
        return table;
    }

    @Test
    public void tablesSortBySortValueThenUid() {
        List<SdkRestaurantTable> tables = new ArrayList<>(Arrays.asList(table(9, 2), table(7, 1), table(3, 2)));
        // Sorting uses the tables' own compareTo, by sort value and then by ascending uid. Table 7
        // has sort value 1 and comes first, and 3 comes before 9 at sort value 2.
        Collections.sort(tables);
        assertEquals(7, tables.get(0).getUid());
        assertEquals(3, tables.get(1).getUid());
        assertEquals(9, tables.get(2).getUid());
    }

    @Test
    public void cashierHoldsOnlyListedAuthsAndIsKnownByUid() {
        SdkCashier cashier = new SdkCashier(5L);
        // With no auth list set, hasAuth answers false rather than throwing.
        assertFalse(cashier.hasAuth(1393235727077015344L));
        List<Long> auths = new ArrayList<>(Arrays.asList(1393235727077015344L));
        cashier.setSdkCashierAuths(auths);
        assertTrue(cashier.hasAuth(1393235727077015344L));
        assertFalse(cashier.hasAuth(1376879633495704861L));

        // The copy holds its own auth list, so clearing the list given to the original afterwards
        // leaves the copy's auth in place.
        SdkCashier copy = cashier.deepCopy();
        auths.clear();
        assertTrue(copy.hasAuth(1393235727077015344L));
        // A copy with the same uid equals the original, and a cashier with uid 6 does not.
        assertEquals(cashier, copy);
        assertFalse(cashier.equals(new SdkCashier(6L)));
    }

    @Test
    public void paymentMatchesPayMethodByCode() {
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethodCode(-201);
        SdkCustomerPayMethod coupon = new SdkCustomerPayMethod();
        coupon.setCode(-201);
        SdkCustomerPayMethod cash = new SdkCustomerPayMethod();
        cash.setCode(1);

        // sameType matches on the pay method code: -201 matches the coupon and 1 does not.
        assertTrue(payment.isCoupon());
        assertTrue(payment.sameType(coupon));
        assertFalse(payment.sameType(cash));
    }

    @Test
    public void standardPackageCopiesAsItselfAndSharesNothing() {
        TicketItemStandardPackage pack = new TicketItemStandardPackage();
        pack.setQty(new BigDecimal("2"));
        pack.setGroupBatchUId(11L);

        // deepCopy is typed as TicketItemPackage but yields the subclass, keeping its
        // groupBatchUId.
        TicketItemPackage copy = pack.deepCopy();
        assertTrue(copy instanceof TicketItemStandardPackage);
        assertNotSame(pack, copy);
        copy.setQty(BigDecimal.ONE);
        // Changing the copy's quantity leaves the original's 2 untouched.
        assertEquals(new BigDecimal("2"), pack.getQty());
        assertEquals(Long.valueOf(11L), ((TicketItemStandardPackage) copy).getGroupBatchUId());
    }
}
