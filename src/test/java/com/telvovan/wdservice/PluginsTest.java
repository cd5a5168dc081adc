/*
 * Calls the Cordova plugins of a web screen through AppTestSupport.call, as the page would, and
 * checks their answers and the intents they start: the header awaiting the phone permission,
 * sandbox storage, password encryption, sharing and dialing. Each test starts its own web screen
 * with the nav bar hidden. A permission prompt is answered by passing the request Robolectric
 * recorded straight to onRequestPermissionsResult.
 */
package com.telvovan.wdservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.telvovan.wdservice.activity.WebIndexActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest extends AppTestSupport {

    @Test
    public void userHeaderAsksForThePhonePermissionFirstAndAnswersAfterTheResult() throws Exception {
        WebIndexActivity screen = startWebScreen(true);

        // header waits for the phone-state permission, so right after the call no result exists
        // yet.
        Answer answer = call(screen, "User", "header");
        assertNull(answer.result);
        // Another User call goes in while header is waiting; its own answer is not checked, and
        // the permission request read next is the last one recorded.
        call(screen, "User", "checkLogin");
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // Denying the permission must release the pending header answer.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        JSONObject header = new JSONObject(answer.result.getMessage());
        assertEquals("0", header.getString("Device"));
        assertEquals("4.1.0", header.getString("Device-Version"));
        // With the permission denied, Device-ID is an empty string rather than a missing key.
        assertEquals("", header.getString("Device-ID"));
        // Device-Mac has a fixed shape: "tag=" with 32 lowercase hex digits, then ";sign=" with
        // 16.
        assertTrue(header.getString("Device-Mac").matches("tag=[0-9a-f]{32};sign=[0-9a-f]{16}"));
        // No Authorization key at all while nothing was saved.
        assertFalse(header.has("Authorization"));
    }

    @Test
    public void nativeFunctionHeaderCarriesTheDeviceIdAndTheSavedAuthorization() throws Exception {
        // The permission is granted before the screen starts, so header can answer at once with
        // the device id set on the telephony shadow below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        WebIndexActivity screen = startWebScreen(true);
        shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");

        // A value saved under the key Authorization is what header later returns as its
        // Authorization field.
        assertTrue(call(screen, "NativeFunction", "saveDataToSandbox", "Authorization", "Bearer t1").ok());
        JSONObject header = new JSONObject(call(screen, "NativeFunction", "header").result.getMessage());

        assertEquals("860000000000001", header.getString("Device-ID"));
        assertEquals("Bearer t1", header.getString("Authorization"));
    }

    @Test
    public void nativeFunctionHeaderAwaitingThePermissionIsAnsweredAfterOtherCalls() throws Exception {
        WebIndexActivity screen = startWebScreen(true);

        // header waits on the permission prompt; a sandbox save made meanwhile must still be
        // answered normally, and the waiting header must be answered once the permission is
        // denied.
        Answer header = call(screen, "NativeFunction", "header");
        assertTrue(call(screen, "NativeFunction", "saveDataToSandbox", "city", "杭州").ok());
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("", new JSONObject(header.result.getMessage()).getString("Device-ID"));
    }

    @Test
    public void sandboxDataRoundTripsAndRefusesAnEmptyValue() throws Exception {
        WebIndexActivity screen = startWebScreen(true);

        assertTrue(call(screen, "NativeFunction", "saveDataToSandbox", "city", "杭州").ok());
        // After removal, get answers "" rather than an error; saving an empty value answers an
        // error.
        assertEquals("杭州", call(screen, "NativeFunction", "getDataFromSandbox", "city").result.getStrMessage());
        assertTrue(call(screen, "NativeFunction", "removeDataFromSandbox", "city").ok());
        assertEquals("", call(screen, "NativeFunction", "getDataFromSandbox", "city").result.getStrMessage());
        assertTrue(call(screen, "NativeFunction", "saveDataToSandbox", "city", "").error());
    }

    @Test
    public void encryptpwdOutputDecryptsWithThePrivateKey() throws Exception {
        // A fresh 1024-bit RSA pair; the plugin receives the public key as Base64 of its X.509
        // encoding, which getEncoded returns for an RSA public key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        WebIndexActivity screen = startWebScreen(true);

        String publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        Answer answer = call(screen, "NativeFunction", "encryptpwd", "secret123", publicKey);

        // Decrypting with PKCS#1 v1.5 padding and the private key must give back the password, so
        // the plugin's answer must be Base64 ciphertext made with that padding.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        assertEquals("secret123", new String(cipher.doFinal(Base64.getDecoder().decode(answer.result.getStrMessage())), "UTF-8"));
    }

    @Test
    public void shareToMsgOpensTheSmsComposerAndWeChatShareWithoutWeChatToasts() throws Exception {
        WebIndexActivity screen = startWebScreen(true);

        call(screen, "Share", "shareToMsg", "好文分享", "描述");
        Intent sms = nextStartedActivity(screen);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // smsto: with no number leaves the recipient to the user; the body is the title and the
        // description, each followed by a newline.
        assertEquals("smsto:", sms.getData().toString());
        assertEquals("好文分享\n描述\n", sms.getStringExtra("sms_body"));

        // With no WeChat client installed under Robolectric, shareToWX must toast that WeChat is
        // missing; the empty third argument is passed as given.
        call(screen, "Share", "shareToWX", "标题", "描述", "", "https://mmp.example/a");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callOpensTheDialerOnTheNumber() throws Exception {
        WebIndexActivity screen = startWebScreen(true);

        Answer answer = call(screen, "CallNumber", "call", "10086");

        // call answers with the number itself and opens a VIEW intent on tel:10086.
        assertEquals("10086", answer.result.getStrMessage());
        Intent dial = nextStartedActivity(screen);
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getData().toString());
    }
}
