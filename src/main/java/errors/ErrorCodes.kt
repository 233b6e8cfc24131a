/*
 * Treats exactly the result codes -501 to -504 as host errors.
 */
package errors

object ErrorCodes {

    @JvmStatic
    fun isHostError(code: Int): Boolean {
        return code == -501 || code == -502 || code == -503 || code == -504
    }
}
