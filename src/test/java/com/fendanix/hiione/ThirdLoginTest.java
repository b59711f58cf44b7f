/*
 * Tests WeChat and QQ login from the login screen down to the login_third request on a local HTTPS
 * server. WeChat results reach WXEntryActivity as an intent built by the WeChat SDK, and QQ
 * results go straight to LoginActivity.onActivityResult. The tests follow both paths through the
 * RxBus events a LoginTest.Events subscriber records and through the form the app posts, whose
 * sign field is RSA-decrypted here. setUp registers the subscriber and builds the login screen,
 * and tearDown undoes both before stopping the server.
 */
package com.fendanix.hiione;

import static com.fendanix.hiione.LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.fendanix.devlib.rxbus.RxBus;
import com.fendanix.hiione.manager.LoginManager;
import com.fendanix.hiione.ui.activity.LoginActivity;
import com.fendanix.hiione.ui.enums.PlatFormType;
import com.fendanix.hiione.ui.event.LogInEvent;
import com.fendanix.hiione.ui.event.QqLogInEvent;
import com.fendanix.hiione.ui.event.ThirdPlatformEvent;
import com.fendanix.hiione.ui.event.WxchatLogInEvent;
import com.fendanix.hiione.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Jobs 11 (WeChat login) and 12 (QQ login), both ending in login_third. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    private MockWebServer server;
    /**
     * JUnit makes a new test instance for each test, so this recorder starts empty every time. It
     * is registered on RxBus in setUp and removed in tearDown.
     */
    private final LoginTest.Events events = new LoginTest.Events();
    private ActivityController<LoginActivity> controller;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(true);
        RxBus.getInstance().register(events);
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        login = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        RxBus.getInstance().unRegister(events);
        controller.destroy();
        server.shutdown();
    }

    /** What WeChat hands back to WXEntryActivity after an auth request, sent through the SDK's own channel. */
    static Intent wxAuthResult(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = bundle;
        // send starts the target activity through the application. Robolectric records that start
        // instead of running it, so the intent is read back here and later passed to
        // buildActivity.
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Parses a URL-encoded form body into a map. Each pair is split at its first '=' only, so
     * values that contain '=' stay whole. Every pair must contain '='. Values are decoded as
     * UTF-8, so '+' becomes a space, and a repeated key keeps its last value.
     */
    static Map<String, String> form(RecordedRequest r) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : r.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return map;
    }

    /** The stand-in server's check of login_third's sign: RSA-decrypt with stubs/rsa_private_key.pem (PKCS#1). */
    static String decryptSign(String sign) throws Exception {
        // Removes the PEM header and footer lines and decodes the base64 between them; the MIME
        // decoder skips the line breaks.
        byte[] pkcs1 = Base64.getMimeDecoder().decode(new String(Files.readAllBytes(
                Paths.get("stubs/rsa_private_key.pem"))).replaceAll("-----[^-]+-----", ""));
        // KeyFactory takes PKCS#8, so the PKCS#1 key is wrapped in a fixed header. The buffer is 2
        // + 2 + 20 + 2 + n = n + 26 bytes, and the outer length written is n + 22, the bytes after
        // it. Both lengths are two-byte values, so the key must be shorter than 64 KB.
        int n = pkcs1.length;
        ByteBuffer pkcs8 = ByteBuffer.allocate(n + 26).put(new byte[]{0x30, (byte) 0x82}).putShort((short) (n + 22))
                .put(new byte[]{2, 1, 0, 0x30, 13, 6, 9, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 13, 1, 1, 1, 5, 0, 4, (byte) 0x82})
                .putShort((short) n).put(pkcs1);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8.array())));
        // Decrypts with PKCS#1 v1.5 padding and reads the plaintext as UTF-8.
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(sign)), "UTF-8");
    }

    /**
     * Shared ending of both successful logins. It waits for the login screen to finish, then
     * checks the next recorded request, which must be login_third. The sign must decrypt to the
     * open id plus a fixed suffix. The stored user's open id must be u1, taken from the queued
     * reply rather than from the posted openId, and exactly one LogInEvent may arrive. Earlier
     * requests must already have been taken, because takeRequest returns them in arrival order.
     */
    private Map<String, String> loggedInThroughLoginThird(String openId, String loginType) throws Exception {
        TestServer.idleUntil(login::isFinishing);
        RecordedRequest r = server.takeRequest();
        assertEquals("/login_third", r.getPath());
        Map<String, String> f = form(r);
        assertEquals(openId, f.get("openId"));
        assertEquals(loginType, f.get("loginType"));
        assertEquals(openId + "#O1X.HiiOne==", decryptSign(f.get("sign")));
        // regId is checked for null first, so a missing field cannot pass the equality check when
        // MiPushClient's regId is also null.
        assertNotNull(f.get("regId"));
        assertEquals(MiPushClient.getRegId(login), f.get("regId"));
        assertEquals("u1", MyApplication.getInstance().getLoginUser().getOpenId());
        assertEquals(1, events.count(LogInEvent.class));
        assertFalse(events.offMain);
        return f;
    }

    @Test
    public void wechatAuthFetchesUserOffMainThreadAndLogsInWithSignedOpenId() throws Exception {
        // The replies are queued in the order the app asks for them: the WeChat token exchange,
        // the WeChat user info, then the app's own login_third reply.
        server.enqueue(TestServer.json("{\"access_token\":\"T9\",\"expires_in\":7200,\"openid\":\"oW1\",\"scope\":\"snsapi_userinfo\"}"));
        server.enqueue(TestServer.json("{\"openid\":\"oW1\",\"nickname\":\"微信用户\",\"headimgurl\":\"http://api.example/h.png\"}"));
        server.enqueue(TestServer.json(LoginTest.USER));
        // Built from the SDK intent, the entry activity posts a WxchatLogInEvent carrying the
        // result's code, the first event recorded, and finishes at once.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, wxAuthResult(0, "C0DE")).setup().get();
        assertTrue(entry.isFinishing());
        WxchatLogInEvent auth = (WxchatLogInEvent) events.got.get(0);
        assertEquals(0, auth.errCode);
        assertEquals("C0DE", auth.code);

        // The WeChat calls run off the main thread, so the test polls until all three requests
        // have reached the server before taking them in order.
        TestServer.idleUntil(() -> server.getRequestCount() == 3);
        String token = server.takeRequest().getPath();
        // Only the code and grant type are checked in the token URL; the parameters before them
        // are left open.
        assertTrue(token, token.startsWith("/sns/oauth2/access_token?") && token.contains("&code=C0DE&grant_type=authorization_code"));
        assertEquals("/sns/userinfo?access_token=T9&openid=oW1", server.takeRequest().getPath());
        // The WeChat path posts loginType 2, and the QQ path below posts 1.
        Map<String, String> f = loggedInThroughLoginThird("oW1", "2");
        assertEquals("微信用户", f.get("nickName"));
        assertEquals("http://api.example/h.png", f.get("portraitPath"));
        assertEquals(1, events.count(ThirdPlatformEvent.class));
    }

    @Test
    public void wechatMissingCancelledOrRefused() throws Exception {
        login.findViewById(R.id.wx_img).performClick();
        toast("您还没有安装微信哦 !");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // WeChat's error codes -2 (user cancel) and -4 (auth denied) each end in a toast only: no
        // request is sent and the login screen stays open.
        Robolectric.buildActivity(WXEntryActivity.class, wxAuthResult(-2, null)).setup();
        toast("取消登录");
        Robolectric.buildActivity(WXEntryActivity.class, wxAuthResult(-4, null)).setup();
        toast("用户拒绝授权");
        assertEquals(-2, ((WxchatLogInEvent) events.got.get(0)).errCode);
        assertEquals(-4, ((WxchatLogInEvent) events.got.get(1)).errCode);
        assertEquals(0, server.getRequestCount());
        assertFalse(login.isFinishing());

        // a code that WeChat refuses: its error body comes with HTTP 200
        server.enqueue(TestServer.json("{\"errcode\":40029,\"errmsg\":\"invalid code\"}"));
        // errCode 0 with a bad code does reach the token exchange, and the errcode body there
        // fails the login after that single request.
        Robolectric.buildActivity(WXEntryActivity.class, wxAuthResult(0, "BAD")).setup();
        toast("登录失败");
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void qqResultSetsTokenAndLogsInThroughLoginThird() throws Exception {
        // Only the login_third reply is queued. The QQ user lookup is expected to fail, giving
        // qq_getuser_fail as the second event, while login still goes ahead through login_third.
        server.enqueue(TestServer.json(LoginTest.USER));
        // 11101 is the QQ SDK's login request code. The SDK parses the JSON in key_response into
        // the token and open id that the next lines read.
        login.onActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"ret\":0,\"openid\":\"Q1\",\"access_token\":\"QT\",\"expires_in\":7776000}"));
        assertEquals(PlatFormType.qq_auth_ok, ((QqLogInEvent) events.got.get(0)).platform);
        assertEquals("QT", LoginManager.getInstance().getTencent().getQQToken().getAccessToken());
        assertEquals("Q1", LoginManager.getInstance().getTencent().getQQToken().getOpenId());
        loggedInThroughLoginThird("Q1", "1");
        assertEquals(PlatFormType.qq_getuser_fail, ((ThirdPlatformEvent) events.got.get(1)).platform);
    }

    @Test
    public void qqCancelAndErrorShowToastsAndSendNothing() throws Exception {
        // A cancelled result with no data gives the cancel toast and the first event. An OK result
        // that carries key_error_code gives qq_auth_error as the second event.
        login.onActivityResult(11101, Activity.RESULT_CANCELED, null);
        toast("取消登录");
        login.onActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra("key_error_code", -6)
                .putExtra("key_error_msg", "denied"));
        toast("登录失败");
        assertEquals(PlatFormType.qq_auth_error, ((QqLogInEvent) events.got.get(1)).platform);
        assertEquals(0, server.getRequestCount());
    }
}
