/*
 * Checks AppUtil's link jumping and RSA helpers under Robolectric. jumpToLink's status codes are
 * tested for each kind of target as launch intents are made resolvable, and an RSA round trip is
 * run on data longer than one key block.
 */
package com.transsion.innerloopsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;

import org.junit.Test;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Random;

public class AppUtilTest extends SdkTestSupport {

    @Test
    public void jumpToLinkStatuses() {
        // Nothing to open gives 0, and a deep link or package that no activity resolves gives 5.
        assertEquals(0, AppUtil.jumpToLink(app, null, null, null, null));
        assertEquals(5, AppUtil.jumpToLink(app, "game://open", null, null, "com.example.game"));
        assertEquals(5, AppUtil.jumpToLink(app, null, null, "com.example.game", null));
        ResolveInfo game = new ResolveInfo();
        game.activityInfo = new ActivityInfo();
        game.activityInfo.packageName = "com.example.game";
        game.activityInfo.name = "Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game"), game);
        // Once the launcher intent resolves, the package launch gives 2 and starts Main. The deep
        // link also gives 2 after a VIEW intent for it in that package resolves.
        assertEquals(2, AppUtil.jumpToLink(app, null, null, "com.example.game", null));
        assertEquals("com.example.game/Main", shadowOf(app).getNextStartedActivity().getComponent().flattenToString());
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("game://open")).setPackage("com.example.game"), game);
        assertEquals(2, AppUtil.jumpToLink(app, "game://open", null, null, "com.example.game"));
        // A full https URL with a browser package gives 1, while a URL with no scheme gives 6.
        assertEquals(1, AppUtil.jumpToLink(app, null, "https://apps.example/x", null, "com.example.browser"));
        assertEquals(6, AppUtil.jumpToLink(app, null, "apps.example/x", null, null));
    }

    @Test
    public void rsaRoundTripsDataLongerThanOneBlock() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        byte[] data = new byte[600];
        new Random(1).nextBytes(data);

        byte[] encrypted = AppUtil.encryptByPublicKey(data, Base64.encodeToString(keys.getPublic().getEncoded(), 0));

        // A 2048-bit key encrypts each block to 256 bytes, and the 600 input bytes come out as
        // three blocks, 768 bytes in all.
        assertEquals(3 * 256, encrypted.length);
        assertArrayEquals(data, AppUtil.decryptByPrivateKey(encrypted, Base64.encodeToString(keys.getPrivate().getEncoded(), 0)));
    }
}
