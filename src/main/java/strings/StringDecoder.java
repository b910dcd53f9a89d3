package strings;

import java.nio.charset.StandardCharsets;

/**
 * Turns the bytes of a literal into its String. No decoding is applied.
 */
public class StringDecoder {

    public static String decode(byte[] bytes, String key) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
