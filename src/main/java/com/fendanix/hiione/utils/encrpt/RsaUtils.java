/*
 * Builds an RSA public key from PEM text by dropping the armour lines, joining the rest and
 * decoding it with Base64Utils.
 */
package com.fendanix.hiione.utils.encrpt;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class RsaUtils {

    /**
     * Reads a PEM "-----BEGIN PUBLIC KEY-----" (X.509) RSA public key and closes the stream.
     */
    public static PublicKey loadPublicKey(InputStream in) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line starting with five dashes is dropped, including the BEGIN and END
                // lines. Blank lines and surrounding spaces add nothing.
                if (!line.startsWith("-----")) {
                    sb.append(line.trim());
                }
            }
        }
        // KeyFactory throws if the decoded bytes are not a valid X.509 RSA key.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Utils.decode(sb.toString())));
    }
}
