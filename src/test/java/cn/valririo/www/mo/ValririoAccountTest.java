package cn.valririo.www.mo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A stored account opens cashier login only when it can sign in: a name and a password.
 */
public class ValririoAccountTest {

    @Test
    public void onlyAnAccountWithNameAndPasswordIsCorrect() {
        assertTrue(new ValririoAccount("shop01", "secret", false).isCorrect());
        assertFalse(new ValririoAccount().isCorrect());
        assertFalse(new ValririoAccount("shop01", null, true).isCorrect());
        assertFalse(new ValririoAccount("shop01", "  ", true).isCorrect());
        assertFalse(new ValririoAccount("", "secret", false).isCorrect());
    }
}
