/*
 * Decrypts data that partners send encrypted: AES (ECB, PKCS5 padding) over Base64 text, with the
 * key taken from the system property tsc.encrypt.key.
 */
package kd.tsc.tsrbd.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PermissionServiceUtils {

    private static final String ENCRYPT_KEY_PROPERTY = "tsc.encrypt.key";

    private PermissionServiceUtils() {
    }

    /**
     * The key is read on every call, so setting the property at runtime takes effect at once.
     * Cipher init rejects a key whose UTF-8 bytes are not 16, 24 or 32 long.
     */
    public static String decryptData(String data) {
        String key = System.getProperty(ENCRYPT_KEY_PROPERTY);
        // Stops here, before a key spec could be built from null.
        if (key == null) {
            throw new IllegalStateException("System property " + ENCRYPT_KEY_PROPERTY + " is not set");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // The Base64 decoder throws IllegalArgumentException on bad text, and that is not
            // caught. Key, padding and block-size errors are GeneralSecurityException and get
            // wrapped below.
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Decrypting data failed", e);
        }
    }
}
