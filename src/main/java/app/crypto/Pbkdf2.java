package app.crypto;

import codec.CharEncoder;

/**
 * Implementation of PKCS#5 PBKDF2.
 */
public class Pbkdf2
{
	/** The parameters for the key derivation. */
	private KdfParameters params;

	/** The MAC function. */
	private MacFunction mac;

	/**
	 * Constructs a PBKDF2 instance that uses a <code>BufferedMac</code> with the
	 * MAC algorithm defined in <code>params</code>.
	 *
	 * @param params the parameters for key derivation.
	 */
	public Pbkdf2(KdfParameters params)
	{
		this(params, null);
	}

	/**
	 * Constructs a PBKDF2 instance from a given <code>MacFunction</code>,
	 * using the parameters defined in <code>params</code>.
	 *
	 * @param params the parameters for key derivation.
	 * @param mac the MAC function for deriving key.
	 */
	public Pbkdf2(KdfParameters params, MacFunction mac)
	{
		this.params = params;
		this.mac = mac;
	}

	/**
	 * Derives key bytes.
	 *
	 * @param mac the MAC function.
	 * @param salt the salt.
	 * @param iterationCount the iteration count.
	 * @param numBytes the number of bytes to be derived.
	 * @return the generated key.  This will be the first <code>numBytes</code> of the concatenation
	 * of the derived blocks.
	 */
	private byte[] deriveBytes(MacFunction mac, byte[] salt, int iterationCount, int numBytes)
	{
		// With a null salt, the first MAC input is just the 4-byte block index.
		salt = salt == null ? new byte[0] : salt;
		int macLen = mac.getMacLength();
		// Rounds up: 40 bytes at macLen 32 need 2 blocks, and 64 bytes need exactly 2.
		int numBlocks = this.blockCount(numBytes, macLen);
		// Example: macLen 32 and numBytes 40 give lastSize 8 and a 64-byte buffer, which is cut to
		// 40 bytes.
		int lastSize = numBytes - (numBlocks - 1) * macLen;
		byte[] out = new byte[numBlocks * macLen];
		int curLen = 0;
		// Block indices start at 1, as PBKDF2 requires.
		for (int i = 1; i <= numBlocks; i++)
		{
			this.fillBlock(out, curLen, mac, salt, iterationCount, i);
			curLen += macLen;
		}
		if (lastSize < macLen)
		{
			byte[] truncated = new byte[numBytes];
			System.arraycopy(out, 0, truncated, 0, numBytes);
			out = truncated;
		}
		return out;
	}

	/**
	 * Computes one block of length <code>mac.getMacLength()</code>.
	 *
	 * @param out the output array.
	 * @param offset where we should write the data in <code>out</code>.
	 * @param mac the MAC function.
	 * @param salt the salt.
	 * @param iterationCount the iteration count.
	 * @param block the block number.
	 */
	private void fillBlock(byte[] out, int offset, MacFunction mac, byte[] salt, int iterationCount, int block)
	{
		int macLen = mac.getMacLength();
		byte[] ti = new byte[macLen];
		// The first MAC input is the salt followed by the block index in 4 big-endian bytes.
		byte[] ui = new byte[salt.length + 4];
		System.arraycopy(salt, 0, ui, 0, salt.length);
		this.writeInt(ui, salt.length, block);
		for (int i = 0; i < iterationCount; i++)
		{
			// Each round MACs the previous output and XORs it into the block. This relies on
			// doFinal leaving the MAC ready for the next round.
			ui = mac.doFinal(ui);
			this.xorInto(ti, ui);
		}
		System.arraycopy(ti, 0, out, offset, macLen);
	}

	/**
	 * Initializes the mac with a given key.
	 *
	 * @param key the secret key.
	 */
	private void initMac(byte[] key)
	{
		if (this.mac == null)
		{
			// Created on first use from the algorithm in params. Later calls keep this MAC, or the
			// one passed in, and only rekey it.
			this.mac = new BufferedMac(this.params.getMacAlgorithm());
		}
		this.mac.init(key);
	}

	/**
	 * Returns the required block count for deriving a byte array with
	 * the given length.
	 *
	 * @param len the required key length.
	 * @param macLen the MAC length.
	 * @return the required block count.
	 */
	private int blockCount(int len, int macLen)
	{
		// Roundup len/macLen
		return len / macLen + (len % macLen > 0 ? 1 : 0);
	}

	/**
	 * Writes an <code>int</code> to a byte array, using big endian byte order.
	 *
	 * @param data the target byte array.
	 * @param offset the offset in the target byte array.
	 * @param value the <code>int</code> to write.
	 */
	protected void writeInt(byte[] data, int offset, int value)
	{
		// The division and byte cast keep the low 8 bits of each quotient, so block 258 becomes 00
		// 00 01 02.
		data[offset] = (byte) (value / 0x1000000);
		data[offset + 1] = (byte) (value / 0x10000);
		data[offset + 2] = (byte) (value / 0x100);
		data[offset + 3] = (byte) value;
	}

	/**
	 * Xors one byte array into another.
	 *
	 * @param a the xor target.
	 * @param b the xor source.
	 */
	private void xorInto(byte[] a, byte[] b)
	{
		for (int i = 0; i < a.length; i++)
		{
			a[i] ^= b[i];
		}
	}

	/**
	 * Generates a derived key of length <code>keyLength</code>
	 * from a given password.
	 *
	 * @param password the password to derive from.
	 * @param keyLength the length of the key to generate. If <code>keyLength</code> is 0,
	 * it's using MAC's default length.
	 * @param ucFromRfc2898 flag passed to the password encoder.
	 * @return the generated key.
	 */
	public byte[] generateKey(char[] password, int keyLength, boolean ucFromRfc2898)
	{
		// Throws NullPointerException at once for a null password, before any MAC work.
		password.getClass();
		byte[] pwdBytes = CharEncoder.encode(password, ucFromRfc2898);
		this.initMac(pwdBytes);
		// A keyLength of 0 yields exactly one full MAC-length block.
		int lenBytes = keyLength == 0 ? this.mac.getMacLength() : keyLength;
		return this.deriveBytes(this.mac, this.params.getSalt(), this.params.getIterations(), lenBytes);
	}
}
