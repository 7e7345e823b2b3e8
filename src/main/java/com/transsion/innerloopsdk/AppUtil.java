/*
 * Static helpers used across the SDK: opening a deep link, an app or a browser URL; package and
 * network queries; RSA encryption with a public key embedded as Base64 text, giving Base64 output;
 * and lenient parsing. Most helpers turn failures into a default value (false, 0, "" or 0L)
 * instead of throwing. encryptByPublicKey and decryptByPrivateKey instead pass errors on to the
 * caller.
 */
package com.transsion.innerloopsdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.transsion.core.utils.NetUtil;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class AppUtil {
    public static long lastClickTime = 0;
    public static String countryCode;

    /**
     * Tries deepLink, then pkgName, then browserUrl. Returns 2 if an app was started, 5 if no
     * activity matches the deep link or the package has no launch activity, 1 if a browser was
     * opened, 6 for a browser URL without a scheme, and 0 when all three are empty.
     */
    public static int jumpToLink(Context context, String deepLink, String browserUrl, String pkgName, String targetPackage) {
        SdkState.logger.log(Log.ERROR, "InnerLoopSdkCore", "【LinkJumpHelper】 ->>>  jumpToLink " + (" deepLink: " + deepLink) + "   browserUlr: " + browserUrl + "  pkgName:" + pkgName);
        int jumpResult = 0;
        if (!TextUtils.isEmpty(deepLink)) {
            SdkState.logger.log(Log.ERROR, "InnerLoopSdkCore", "【LinkJumpHelper】 ->>>  jump deepLink!  " + (" deepLink:" + deepLink));
            Uri deepLinkUri = Uri.parse(deepLink);
            Intent intent = new Intent("android.intent.action.VIEW", deepLinkUri);
            // Restricting the intent to targetPackage means only that app's activities can match.
            // With a null targetPackage, any app that handles the link can match.
            intent.setPackage(targetPackage);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // Checking for a matching activity first turns a missing app into result 5, instead of
            // an ActivityNotFoundException from startActivity.
            if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                SdkState.logger.log(Log.ERROR, "InnerLoopSdkCore", "【LinkJumpHelper】   Can't find App! " + deepLink);
                return 5;
            }
            context.startActivity(intent);
            return 2;
        } else if (!TextUtils.isEmpty(pkgName)) {
            SdkState.logger.log(Log.ERROR, "InnerLoopSdkCore", "【LinkJumpHelper】 ->>>  jump by packageName!  " + (" packageName:" + pkgName));
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            if (intent == null) {
                SdkState.logger.log(Log.ERROR, "InnerLoopSdkCore", "【LinkJumpHelper】   Can't find App! " + pkgName);
                return 5;
            }
            context.startActivity(intent);
            return 2;
        } else if (!TextUtils.isEmpty(browserUrl)) {
            SdkState.logger.log(Log.ERROR, "InnerLoopSdkCore", "【LinkJumpHelper】 ->>>  jump by browserUrl!  " + (" browserUrl:" + browserUrl));
            SdkState.logger.log(Log.VERBOSE, "InnerLoopSdkCore", "【LinkJumpHelper】  jumpToBrowser ->>>> " + ("browserUrl: " + browserUrl));
            if (TextUtils.isEmpty(browserUrl)) {
                SdkState.logger.log(Log.ERROR, "InnerLoopSdkCore", "【LinkJumpHelper】  Empty browserUrl!");
                jumpResult = 6;
            } else {
                Uri browserUri = Uri.parse(browserUrl);
                Intent browserIntent = new Intent("android.intent.action.VIEW", browserUri);
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                if (!TextUtils.isEmpty(browserUri.getScheme())) {
                    browserIntent.setPackage(targetPackage);
                    try {
                        context.startActivity(browserIntent);
                    } catch (Exception ignore) {
                        // If targetPackage cannot handle the URL, clearing the package lets the
                        // system pick any app that handles it. A failure on this second attempt
                        // propagates to the caller.
                        browserIntent.setPackage(null);
                        context.startActivity(browserIntent);
                    }
                    jumpResult = 1;
                } else {
                    SdkState.logger.log(Log.ERROR, "InnerLoopSdkCore", "【LinkJumpHelper】  invalid browserUrl! " + browserUrl);
                    jumpResult = 6;
                }
            }
            return jumpResult;
        } else {
            return 0;
        }
    }

    /**
     * True when the PackageManager knows the package.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // getPackageInfo throws for an unknown package; the exception is caught and reported as
        // false.
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Null becomes an empty string.
     */
    public static String normalize(String value) {
        return value == null ? "" : value;
    }

    @NonNull
    public static String getNetworkTypeName() {
        // Any code other than the five listed, including 0, maps to "other".
        switch (NetUtil.getNetworkType()) {
            case -101:
                return "wifi";
            case -1:
                return "no";
            case 0:
            default:
                return "other";
            case 1:
                return "2g";
            case 2:
                return "3g";
            case 3:
                return "4g";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetwork;
        // The literal is the connectivity service name. A missing manager, no active network or an
        // unavailable network all give false.
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService("connectivity");
        if (mgr != null && (activeNetwork = mgr.getActiveNetworkInfo()) != null && activeNetwork.isAvailable()) {
            return true;
        }
        return false;
    }

    public static int getVersionCode(Context context, String packageName) {
        // 0 is returned both for a missing package, where getPackageInfo throws, and for any other
        // failure.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (Exception ignore) {
            versionCode = 0;
        }
        return versionCode;
    }

    /**
     * Encodes with the platform default charset and Base64.DEFAULT, whose output wraps lines. Any
     * failure returns an empty string.
     */
    public static String encryptToBase64(String data) {
        try {
            // Input longer than one slice is split by encryptByPublicKey, so the Base64 text
            // covers several concatenated cipher outputs.
            byte[] encryptDataBytes = encryptByPublicKey(data.getBytes(), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArs4URWE7eIv3Um/BionqgQPsajWokl7sNC9C2ffYB5A/Qjk7IhDDdMtakQJob59lYE1zSqzYQ2q3YLjMoPzXZ4NnHDjb/lLwB6m283Tq171aN55Urw9P7o8oFbgR59BTnImetqVaFU05cfG0tTfBXxspT+roQwIHTvkJbr1b+XvzZO1qaonSw9zY8kIqd/Fo/RVhQAqV2vodgThPJTw6V/IdiK/TWA0JjAIFECKPbJe/oZob8dHTGk/J6VZYYv4PO6hQAVWrXsUZu8DdvobOhIZqS9PZLnFh/Tk8HAYOo2kD+uVGrmQAEol4soK79aB+7raK8/Bfi/esRsnUa+uO6QIDAQAB");
            return Base64.encodeToString(encryptDataBytes, Base64.DEFAULT);
        } catch (Exception ignore) {
            return "";
        }
    }

    public static String toHexString(String s) {
        String str = "";
        // Each char becomes its hex code, with no padding and no separator. Example: "Hi" gives
        // "48" + "69" = "4869", while a newline gives the single digit "a".
        for (int i = 0; i < s.length(); i++) {
            int ch = s.charAt(i);
            String hex = Integer.toHexString(ch);
            str = str + hex;
        }
        return str;
    }


    /**
     * publicKey is Base64 text of an X.509 encoding. The cipher is RSA with PKCS#1 padding in ECB
     * mode, so each slice is encrypted on its own.
     */
    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey.getBytes(), Base64.DEFAULT);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicK);
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        int i = 0;
        // Plaintext is encrypted in slices of at most 245 bytes, each with its own doFinal, and
        // the outputs are appended. Example: 500 bytes gives slices at offsets 0, 245 and 490, the
        // last one 10 bytes long. Empty input skips the loop and returns an empty array.
        while (true) {
            int remaining = inputLen - offSet;
            if (remaining <= 0) {
                break;
            }
            byte[] cache = remaining > 245 ? cipher.doFinal(data, offSet, 245) : cipher.doFinal(data, offSet, remaining);
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * 245;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    /**
     * Takes the private key as Base64 text of a PKCS#8 encoding, the counterpart of
     * encryptByPublicKey's X.509 public key input.
     */
    public static byte[] decryptByPrivateKey(byte[] encryptedData, String privateKey) throws Exception {
        byte[] keyBytes = Base64.decode(privateKey.getBytes(), Base64.DEFAULT);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateK);
        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        int i = 0;
        // Ciphertext is read in 256-byte slices, each decrypted separately and appended. A shorter
        // final slice is passed as it is, and a slice the cipher rejects throws to the caller.
        while (true) {
            int remaining = inputLen - offSet;
            if (remaining <= 0) {
                break;
            }
            byte[] cache = remaining > 256 ? cipher.doFinal(encryptedData, offSet, 256) : cipher.doFinal(encryptedData, offSet, remaining);
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * 256;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }


    public static long parseLongSafe(String value) {
        try {
            // Null, empty, non-numeric or out-of-range text all print a stack trace and give 0. A
            // stored "0" and an unparsable value therefore look the same to the caller.
            return Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }
}
