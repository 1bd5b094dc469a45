/*
 * Signs a UTF-8 string with an RSA private key, given as Base64 text of its PKCS#8 encoding, using
 * a SHA-1 or SHA-256 digest as the caller chooses. The key text is decoded and the signature
 * encoded with Base64Codec. Any failure is printed and becomes a null return.
 */
package com.sydaria.shna.crypto;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 *  Rsa signer
 */

public class RsaSigner {

    private static final String KEY_ALGORITHM = "RSA";
    private static final String SHA1_SIGN_ALGORITHM = "SHA1WithRSA";
    private static final String SHA256_SIGN_ALGORITHM = "SHA256WithRSA";

    private static final String CHARSET_NAME = "UTF-8";

    private static String getSignAlgorithm(boolean useSHA256){
        return useSHA256 ? SHA256_SIGN_ALGORITHM : SHA1_SIGN_ALGORITHM;
    }

    /**
     * A null content, key text that Base64Codec cannot decode (it then returns null), or bytes
     * that are not a PKCS#8 RSA key make one of these calls throw. The catch turns any of these
     * into null, so callers must check the result.
     */
    public static String signContent(String content, String privateKeyContent, boolean useSHA256) {
        try{
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKeyContent));
            KeyFactory keyf = KeyFactory.getInstance(KEY_ALGORITHM);
            PrivateKey prikey = keyf.generatePrivate(priPKCS8);

            Signature signature = Signature.getInstance(getSignAlgorithm(useSHA256));

            signature.initSign(prikey);
            signature.update(content.getBytes(CHARSET_NAME));

            byte[] signed = signature.sign();
            return Base64Codec.encode(signed);
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}
