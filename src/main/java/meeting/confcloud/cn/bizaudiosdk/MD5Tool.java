/*
 * Computes MD5 digests as lowercase hex; getMD5 only delegates to getMD5Digest.
 */
package meeting.confcloud.cn.bizaudiosdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string as lowercase hex, used for the web API tokens.
 */
public class MD5Tool {

    public static String getMD5(String text) {
        return getMD5Digest(text);
    }

    public static String getMD5Digest(String text) {
        try {
            // Text is hashed as UTF-8 bytes, so a token matches one computed elsewhere only if
            // that side also hashes UTF-8.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // "%02x" pads to two digits and prints the signed byte as unsigned: -1 gives "ff"
                // and 10 gives "0a", so 16 bytes make 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // The Java platform must support MD5, so this is not expected; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
