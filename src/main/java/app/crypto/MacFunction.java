package app.crypto;

/**
 * Pbkdf2 calls doFinal once per iteration with the same key, so each doFinal must leave the
 * function ready for new input.
 */
interface MacFunction
{
    /**
     * Processes the input, finalizes the MAC and returns the computed value.
     *
     * @return the computed MAC value.
     */
    public byte[] doFinal(byte[] input);

    /**
     * Initializes the MacFunction with a secret key.
     *
     * @param key the cryptographic secret key.
     */
    public void init(byte[] key);

    /**
     * Returns the size of the MAC in bytes.
     *
     * @return size of the MAC in bytes.
     */
    public int getMacLength();
}
