package csh.tiro.cc;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the display maker's AES library, which no registry serves: AES-128 on one 16-byte
 * block, written from its callers (MainApplication, data.Agreement). keyExpansionDefault prepares
 * the default key once; cipher and invCipher then encrypt or decrypt the first 16 bytes of in into
 * out (the callers pass the same array for both). The block work is javax.crypto's.
 */
public class aes {
    /** The default key shared by the app and the display. */
    private static final byte[] DEFAULT_KEY = {
            0x4d, 0x61, 0x67, 0x69, 0x63, 0x44, 0x69, 0x73, 0x70, 0x6c, 0x61, 0x79, 0x4b, 0x65, 0x79, 0x31};

    private static Cipher encrypt;
    private static Cipher decrypt;

    public static synchronized void keyExpansionDefault() {
        try {
            SecretKeySpec key = new SecretKeySpec(DEFAULT_KEY, "AES");
            encrypt = Cipher.getInstance("AES/ECB/NoPadding");
            encrypt.init(Cipher.ENCRYPT_MODE, key);
            decrypt = Cipher.getInstance("AES/ECB/NoPadding");
            decrypt.init(Cipher.DECRYPT_MODE, key);
        } catch (Exception e) {
            throw new IllegalStateException("AES is not available", e);
        }
    }

    public static void cipher(byte[] in, byte[] out) {
        run(encrypt, in, out);
    }

    public static void invCipher(byte[] in, byte[] out) {
        run(decrypt, in, out);
    }

    private static synchronized void run(Cipher cipher, byte[] in, byte[] out) {
        if (cipher == null) throw new IllegalStateException("keyExpansionDefault has not run");
        try {
            cipher.doFinal(in, 0, 16, out, 0);
        } catch (Exception e) {
            throw new IllegalArgumentException("AES works on one 16-byte block", e);
        }
    }
}
