/*
 * Checks the parameter maps BarcodeUtil builds for taking a queue number, either by diner count or
 * by table type.
 */
package queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;

import org.junit.Test;

/** The food queue's take-number parameters. */
public class BarcodeUtilTest {

    @Test
    public void takeByDinersSendsPhoneOnlyWhenGiven() {
        HashMap<String, Object> withPhone = BarcodeUtil.buildTakeNumberParams("13800000000", 4);
        assertEquals("13800000000", withPhone.get("phone"));
        assertEquals(4, withPhone.get("numberOfDiners"));

        // An empty phone leaves the phone key out, and taking by diners sets no queueNumberType.
        HashMap<String, Object> noPhone = BarcodeUtil.buildTakeNumberParams("", 2);
        assertFalse(noPhone.containsKey("phone"));
        assertFalse(noPhone.containsKey("queueNumberType"));
    }

    @Test
    public void takeByTableTypeMarksTheQueueNumberType() {
        // Taking by table type sets queueNumberType to 1 and carries the table type uid as a long.
        HashMap<String, Object> params = BarcodeUtil.buildTakeNumberByTableTypeParams("", 77L);
        assertEquals(1, params.get("queueNumberType"));
        assertEquals(77L, params.get("tableTypeUid"));
        assertFalse(params.containsKey("phone"));
    }
}
