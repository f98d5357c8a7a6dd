package pl.edu.sybeto.jupiter.services.util;

import java.security.SecureRandom;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * Random values that must not be guessed, such as a new password.
 */
public final class RandomDataGenerator {

    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomDataGenerator() {
    }

    /**
     * @return a string of the given length of ASCII letters and digits
     */
    public static String randomString(int length) {
        // Start and end 0 leave the range to the library; only letters and digits are kept, drawn
        // from the SecureRandom.
        return RandomStringUtils.random(length, 0, 0, true, true, null, RANDOM);
    }
}
