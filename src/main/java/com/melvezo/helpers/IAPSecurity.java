/*
 * Checks that purchase data was signed by the holder of a given RSA public key. verifyPurchase
 * rejects empty inputs, then decodes the Base64 X.509 key. It hands the key to verify, which
 * decodes the Base64 signature and checks it with SHA1withRSA over the data's bytes. Bad
 * signatures return false, but a malformed key throws IllegalArgumentException and a missing RSA
 * provider throws RuntimeException to the caller.
 */
package com.melvezo.helpers;

import android.text.TextUtils;
import android.util.Base64;

import com.melvezo.melvezo.GameActivity;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class IAPSecurity {

    private static final String TAG = "IAPSecurity";

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM  = "SHA1withRSA";

    public static boolean verifyPurchase(String encodedPublicKey, String signedData, String signature){
        GameActivity.LoggerWrite("i",TAG,"IAP: verifyPurchase");

        // Any null or empty argument fails here, before any decoding happens.
        if(TextUtils.isEmpty(signedData) || TextUtils.isEmpty(encodedPublicKey) || TextUtils.isEmpty(signature)){
            GameActivity.LoggerWrite("e",TAG,"IAP: verifyPurchase: purchase verification failed: missing data");

            return false;
        }

        PublicKey key = generatePublicKey(encodedPublicKey);

        return verify(key, signedData, signature);
    }

    private static PublicKey generatePublicKey(String encodedPublicKey){
        GameActivity.LoggerWrite("i",TAG,"IAP: generatePublicKey");

        try{
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);

            // The decoded bytes must be a DER-encoded X.509 SubjectPublicKeyInfo; anything else
            // raises InvalidKeySpecException.
            return  KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(new X509EncodedKeySpec(decodedKey));

        }catch(NoSuchAlgorithmException e){
            throw new RuntimeException(e);

        }catch(InvalidKeySpecException e){
            GameActivity.LoggerWrite("e",TAG,"IAP: generatePublicKey: invalid key specification");

            throw new IllegalArgumentException(e);
        }
    }

    private static boolean verify(PublicKey key, String signedData, String signature){
        GameActivity.LoggerWrite("i",TAG,"IAP: verify");

        byte[] signatureBytes;

        try{
            // Android's Base64 throws IllegalArgumentException on bad input, and this turns it
            // into a plain false.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);

        } catch (IllegalArgumentException e) {

            GameActivity.LoggerWrite("e",TAG,"IAP: verify: base64 decoding failed");

            return false;
        }

        try{
            //confirm signature
                Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
                sig.initVerify(key);
                // getBytes uses the platform default charset, which is UTF-8 on Android and must
                // match the bytes that were signed.
                sig.update(signedData.getBytes());

                if(!sig.verify(signatureBytes)){
                    GameActivity.LoggerWrite("e",TAG,"IAP: verify: signature verification failed");

                    return false;
                }
                return true;


        }catch(NoSuchAlgorithmException e){
            GameActivity.LoggerWrite("e",TAG,"IAP: verify: NoSuchAlgorithmException");

        }catch(InvalidKeyException e){
            GameActivity.LoggerWrite("e",TAG,"IAP: verify: invalid key specification");

        }catch(SignatureException e){
            GameActivity.LoggerWrite("e",TAG,"IAP: verify: signature exception");

        }

        // Reached only after one of the caught exceptions, so each of those counts as unverified.
        return false;
    }
}
