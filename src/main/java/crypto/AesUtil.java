/*
 * Encrypts and decrypts strings with a JCE Cipher and Base64. Both methods cut keys longer than 16
 * characters and extend shorter ones by appending a pad string once per missing character, then
 * build a SecretKeySpec from the key bytes. encrypt Base64-encodes the cipher output and decrypt
 * reverses that. Failures are printed and reported as a null return rather than thrown.
 */
package crypto;

import android.text.TextUtils;

import com.google.crypto.tink.subtle.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import strings.StringDecoder;

public class AesUtil {


    /**
     * 加密
     *
     */
    public static String encrypt(String content, String secretKey) {
        try {
            // An empty or null key aborts with null before any cipher work. decrypt has no such
            // check, so a null key there throws inside its try and also ends in null.
            if (TextUtils.isEmpty(secretKey)) {
                System.out.print(StringDecoder.decode(new byte[]{}, ""));
                return null;
            }

            int len = secretKey.length();
            /*
             * 密钥不足16位则补齐，超过16位则截断
             */
            if (len != 16) {
                // For example, a 20-character key keeps its first 16 characters, and a
                // 10-character key gets the pad string appended 6 times.
                if (len > 16) {
                    secretKey = secretKey.substring(0, 16);
                } else {
                    for (int i = 0; i < 16 - len; i++) {
                        secretKey += StringDecoder.decode(new byte[]{}, "");
                    }
                }
            }
            byte[] kb = secretKey.getBytes(StringDecoder.decode(new byte[]{}, ""));
            SecretKeySpec aesKey = new SecretKeySpec(kb, StringDecoder.decode(new byte[]{}, ""));

            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            cipher.init(Cipher.ENCRYPT_MODE, aesKey);
            byte[] encrypted = cipher.doFinal(content.getBytes(StringDecoder.decode(new byte[]{}, "")));
            return Base64.encode(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密
     */
    public static String decrypt(String content, String key) {
        try {
            int len = key.length();
            if (len != 16) {
                if (len > 16) {
                    key = key.substring(0, 16);
                } else {
                    for (int i = 0; i < 16 - len; i++) {
                        key += StringDecoder.decode(new byte[]{}, "");
                    }
                }
            }
            byte[] bytes = key.getBytes(StringDecoder.decode(new byte[]{}, ""));

            // 解密
            Key k = new SecretKeySpec(bytes, StringDecoder.decode(new byte[]{}, ""));
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            cipher.init(Cipher.DECRYPT_MODE, k);
            byte[] bContent = Base64.decode(content);
            byte[] result;
            // A failure in doFinal or in building the string is printed with toString and falls
            // through to the shared null return. A Base64 decode failure reaches the same return
            // through the outer catch.
            try {
                result = cipher.doFinal(bContent);
                return new String(result, StringDecoder.decode(new byte[]{}, ""));
            } catch (Exception e) {
                System.out.println(e.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
