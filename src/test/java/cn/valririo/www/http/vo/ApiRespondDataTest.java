/*
 * Checks that the server's reply envelope, read through the shared Gson with a TypeToken that
 * carries the data's generic type, exposes success, data, error code and messages. It also checks
 * that the keyed signature and the plain hash come out as upper-case hex. The two tests share no
 * state.
 */
package cn.valririo.www.http.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.Map;

import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.GsonUtil;

/** The server's reply envelope and the request signatures. */
public class ApiRespondDataTest {

    @Test
    public void envelopeReadsStatusDataMessagesAndErrorCode() {
        // The anonymous TypeToken subclass keeps the Map type argument at run time, so Gson can
        // build the data as a map.
        ApiRespondData<Map<String, Object>> ok = GsonUtil.getGson().fromJson(
                "{\"status\":\"success\",\"data\":{\"queueNumber\":\"A001\"},\"messages\":[]}",
                new TypeToken<ApiRespondData<Map<String, Object>>>() {
                }.getType());
        assertTrue(ok.isSuccess());
        // The "data" object is exposed through getResult.
        assertEquals("A001", ok.getResult().get("queueNumber"));

        ApiRespondData<Object> failed = GsonUtil.getGson().fromJson(
                "{\"status\":\"error\",\"messages\":[\"密码错误\",\"请重试\"],\"errorCode\":1028}",
                new TypeToken<ApiRespondData<Object>>() {
                }.getType());
        assertFalse(failed.isSuccess());
        assertEquals(Integer.valueOf(1028), failed.getErrorCode());
        // getAllErrorMessage joins every message with a newline, while getMessage returns only the
        // first one.
        assertEquals("密码错误\n请重试", failed.getAllErrorMessage());
        assertEquals("密码错误", failed.getMessage());
    }

    /**
     * sign takes the text first and the key second.
     */
    @Test
    public void signaturesAreHmacAndShaInUpperHex() {
        // RFC 4231 test case 2.
        assertEquals("5BDCC146BF60754E6A042426089575C75A003F089D2739839DEC58B964EC3843",
                CryptoUtil.sign("what do ya want for nothing?", "Jefe"));
        // digest takes only the text and gives 64 hex digits, which is 256 bits, the same length
        // as the keyed signature above.
        assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD",
                CryptoUtil.digest("abc"));
    }
}
