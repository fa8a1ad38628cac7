/*
 * AES helpers keyed either by a caller's string or by a device key derived from the current access
 * token and the cached device UUID. The device key is an MD5 hex digest of a fixed salt plus token
 * plus UUID, copied into a 32-byte AES key, and ciphertext travels as Base64 text. Because the key
 * includes the token, data encrypted under one token cannot be decrypted after the token changes.
 * The device-key methods return null on any exception; the string-key methods rethrow.
 */
package unnamed;

import android.util.Base64;

import com.welbelor.mocaa.MocaaDevice;
import com.welbelor.mocaa.MocaaSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    private static final String CIPHER_TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final String UTF8_CHARSET = "UTF-8";
    private static final String AES_ALGORITHM = "AES";
    private static final String SALT = "SALT_PLACEHOLDER";

    /**
     * Recomputed on every call from the live config, so it follows token changes.
     */
    static String buildDeviceKey() {
        String accessToken = MocaaSDK.getSdk().getConfig().getAccessToken();
        String uuid = MocaaDevice.getCachedUUID();
        String target = accessToken + uuid;
        return md5WithSalt(target);
    }

    /**
     * The salt is prepended, and the string is converted with the platform default charset.
     * Returns null if MD5 is unavailable.
     */
    public static String md5WithSalt(String s)  {
        String md5Val = null;
        try {
            byte[] target = (SALT + s).getBytes();

            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(target);

            byte[] result = m.digest();

            StringBuffer strBuf = new StringBuffer();
            for (int i = 0 ; i < result.length ; i++) {
                // Adding 0x100 forces three hex digits, and substring(1) keeps the last two,
                // preserving leading zeros: byte 0x0A becomes "10a", then "0a". The 16 digest
                // bytes give 32 characters.
                strBuf.append(Integer.toString((result[i] & 0xFF) + 0x100, 16).substring(1));
            }
            md5Val = strBuf.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return md5Val;
    }

    private static byte[] padKey(String key)  {
        // A 32-byte key selects AES-256. Shorter keys are zero-filled and longer ones are cut at
        // 32 bytes; the 32-character hex device key fills it exactly.
        byte[] paddedKey = new byte[32];
        byte[] decodedKey;
        try {
            decodedKey = key.getBytes(UTF8_CHARSET);
            System.arraycopy(decodedKey, 0, paddedKey, 0, Math.min(decodedKey.length, paddedKey.length));
        } catch (UnsupportedEncodingException e) {
            throw throwUnchecked(e);
        }
        return paddedKey;
    }

    public static String encryptAes(String plainText, String key)  {
        byte[] clearText;
        try {
            clearText = plainText.getBytes(UTF8_CHARSET);
            byte[] cipherKey = padKey(key);
            // Base64.DEFAULT inserts line breaks in long output; decryptAes decodes with the same
            // flag.
            return Base64.encodeToString(encryptBytes(clearText, cipherKey, cipherKey), Base64.DEFAULT);
        }
        catch (UnsupportedEncodingException e) {
            throw throwUnchecked(e);
        }
    }

    private static byte[] encryptBytes(byte[] clearText, byte[] key, byte[] initializationVector)  {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            SecretKeySpec secretKey = new SecretKeySpec(key, AES_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return cipher.doFinal(clearText);
        }

        catch (Exception e) {
            throw throwUnchecked(e);
        }
    }

    /**
     * Any exception is printed and yields null.
     */
    public static String encryptWithDeviceKey(String plainText) {
        String encrypted = null;
        try {
            encrypted = encryptAes(plainText, buildDeviceKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    public static String decryptAes(String encryptedData, String key)  {
        String result;
        try {
            byte[] encryptedBytes = Base64.decode(encryptedData, Base64.DEFAULT);
            byte[] cipherKey = padKey(key);
            // Reverses encryptAes step by step: Base64 decode, the same padded key, AES decrypt,
            // then UTF-8 decode.
            result = new String(decryptBytes(encryptedBytes, cipherKey, cipherKey), UTF8_CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw throwUnchecked(e);
        }
        return result;
    }

    private static byte[] decryptBytes(byte[] encryptedData, byte[] key, byte[] initializationVector)  {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            SecretKeySpec secretKey = new SecretKeySpec(key, AES_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return cipher.doFinal(encryptedData);
        }
        catch (Exception e) {
            throw throwUnchecked(e);
        }
    }

    static String decryptWithDeviceKey(String encryptedData) {
        String decrypted = null;
        try {
            decrypted = decryptAes(encryptedData, buildDeviceKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    /**
     * Form-encodes in UTF-8, so spaces become '+'. Null input or any failure yields an empty
     * string.
     */
    public static String urlEncode(String before) {
        String after;
        try {
            after = URLEncoder.encode(before, "utf-8");
        } catch (Exception e) {
            after = "";
            e.printStackTrace();
        }
        return after;
    }

    // Rethrows the original exception, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable throwable) throws T {
        // Never returns; the RuntimeException return type only lets callers write throw
        // throwUnchecked(e), so the compiler treats the branch as ending.
        throw (T) throwable;
    }
}
