package app.crypto;

/**
 * The KdfParameters is the base class for setting cryptographic algorithm
 * parameters used in key derivation.
 */
public class KdfParameters
{
    /** The MAC algorithm. */
    protected String macAlgorithm;

    /** The iterations for the KeyDerivation function. */
    protected int iterations;

    /** The provider of the algorithm. */
    protected String provider;

    /** Additional data. */
    protected byte[] extra;

    /**
     * The salt used for key derivation.
     */
    protected byte[] salt;

    /**
     * Constructor.
     *
     * @param macAlgorithm the MAC algorithm
     * @param provider the provider
     * @param salt the salt
     * @param iterations the iterations value.
     */
    public KdfParameters(String macAlgorithm, String provider, byte[] salt, int iterations)
    {
        // With this constructor, extra is null.
        this(macAlgorithm, provider, salt, iterations, null);
    }

    /**
     * Constructor.
     *
     * @param macAlgorithm the MAC algorithm
     * @param provider the provider
     * @param salt the salt
     * @param iterations the iterations value.
     * @param extra additional data
     */
    public KdfParameters(String macAlgorithm, String provider, byte[] salt, int iterations, byte[] extra)
    {
        // Arrays are kept by reference, not copied, so later changes by the caller show through
        // getSalt.
        this.macAlgorithm = macAlgorithm;
        this.provider = provider;
        this.salt = salt;
        this.iterations = iterations;
        this.extra = extra;
    }


    public String getMacAlgorithm()
    {
        return macAlgorithm;
    }


    public int getIterations()
    {
        return iterations;
    }

    /**
     * May return null; Pbkdf2 treats a null salt as empty.
     */
    public byte[] getSalt()
    {
        return salt;
    }

}
