// Stand-in for the Beacon event reporting SDK, which no registry serves: only the members the SDK calls.
package com.tencent.beacon.base.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The package codec: b encodes, a decodes. Zip type 2 is gzip; cipher type 3 is AES
 * (ECB, PKCS5 padding) keyed with the MD5 of the key text, applied after gzip.
 */
public final class b {
    public static byte[] b(byte[] data, int zip) throws IOException {
        check(zip == 2, "zip", zip);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(data);
        }
        return bytes.toByteArray();
    }

    public static byte[] b(byte[] data, int zip, int cipher, String key) throws IOException {
        return aes(Cipher.ENCRYPT_MODE, b(data, zip), cipher, key);
    }

    public static byte[] a(byte[] data, int zip) throws IOException {
        check(zip == 2, "zip", zip);
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }

    public static byte[] a(byte[] data, int zip, int cipher, String key) throws IOException {
        return a(aes(Cipher.DECRYPT_MODE, data, cipher, key), zip);
    }

    private static byte[] aes(int mode, byte[] data, int cipher, String key) throws IOException {
        check(cipher == 3, "cipher", cipher);
        try {
            byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(mode, new SecretKeySpec(k, "AES"));
            return c.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void check(boolean ok, String what, int type) throws IOException {
        if (!ok) throw new IOException("unknown " + what + " type " + type);
    }
}
