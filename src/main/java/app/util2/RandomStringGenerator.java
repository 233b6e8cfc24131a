/*
 * Builds strings of a requested length by drawing characters uniformly at random, with repetition,
 * from the alphabet given at construction.
 */
package app.util2;

import java.util.Random;

public class RandomStringGenerator {

    private final Random random = new Random();

    private char[] alphabet;

    public RandomStringGenerator(String alphabet) {

        this.alphabet = new char[alphabet.length()];

        for(int i = 0; i < alphabet.length(); i++) {
            this.alphabet[i] = alphabet.charAt(i);
        }
    }

    /**
     * Length 0 gives an empty string. With an empty alphabet, any positive length makes nextInt
     * throw.
     */
    public String randomString(int length) {

        char[] buffer = new char[length];

        for(int i = 0; i < length; i++) {
            buffer[i] = this.alphabet[random.nextInt(this.alphabet.length)];
        }

        return new String(buffer);
    }
}
