/*
 * Robolectric tests of RegisterActivity against a MockWebServer. setUp starts the server,
 * registers a LoginTest.Events collector on RxBus, and builds the activity; tearDown undoes these
 * steps in reverse. One test covers the get-code button: phone validation, the countdown, reset
 * after a failed request, and a second tap during the countdown. The other shows that register
 * checks phone, code and password one at a time, then posts the form, stores the logged-in user
 * and sends one LogInEvent.
 */
package com.fendanix.hiione;

import static com.fendanix.hiione.LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.fendanix.devlib.rxbus.RxBus;
import com.fendanix.hiione.ui.activity.RegisterActivity;
import com.fendanix.hiione.ui.event.LogInEvent;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Job 10: register with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private MockWebServer server;
    /**
     * Counts RxBus events by class; the register test expects exactly one LogInEvent.
     */
    private final LoginTest.Events events = new LoginTest.Events();
    private ActivityController<RegisterActivity> controller;
    private RegisterActivity a;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(true);
        RxBus.getInstance().register(events);
        // setup() runs the full create-to-resume lifecycle, so the views are ready in every test.
        controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        a = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        RxBus.getInstance().unRegister(events);
        controller.destroy();
        server.shutdown();
    }

    @Test
    public void codeButtonCountsDownOnceAndFailureStopsIt() throws Exception {
        TextView getTv = a.findViewById(R.id.getTv);
        // A seven-digit number fails validation: a toast shows, the button keeps its idle text,
        // and no request is made.
        LoginTest.type(a, R.id.phone_et, "1380000");
        getTv.performClick();
        toast("请输入合法的手机号码");
        assertEquals("获取验证码", getTv.getText().toString());

        // Even with a 500 reply the countdown starts at "60 S" right after the tap. Then the
        // failure toast appears and the button returns to its idle text.
        server.enqueue(new MockResponse().setResponseCode(500));
        LoginTest.type(a, R.id.phone_et, "13800000000");
        getTv.performClick();
        assertEquals("60 S", getTv.getText().toString());
        toast("获取验证码失败");
        TestServer.idleUntil(() -> "获取验证码".equals(getTv.getText().toString()));

        server.enqueue(TestServer.json("{\"code\":0,\"message\":\"验证码已发送\",\"data\":null}"));
        // The second tap lands during the countdown and sends nothing. Of the two requests
        // counted, one is the earlier failed call and one comes from the first tap, and both carry
        // the same phone body.
        getTv.performClick();
        getTv.performClick();
        TestServer.idleUntil(() -> "59 S".equals(getTv.getText().toString()));
        assertEquals(2, server.getRequestCount());
        for (int i = 0; i < 2; i++) {
            RecordedRequest r = server.takeRequest();
            assertEquals("/sendRegisterPhoneAuthCode", r.getPath());
            assertEquals("phone=13800000000", r.getBody().readUtf8());
        }
    }

    @Test
    public void registerChecksPhoneCodePasswordInOrderThenLogsIn() throws Exception {
        View register = a.findViewById(R.id.registerTv);
        // Each tap fails on the first empty field, and the expected toast changes as phone, then
        // code, then password is filled, so the checks run in that order.
        register.performClick();
        toast("请输入手机号码");
        LoginTest.type(a, R.id.phone_et, "13800000000");
        register.performClick();
        toast("请输入验证码");
        LoginTest.type(a, R.id.code_et, "123456");
        register.performClick();
        toast("请输入初始密码");

        server.enqueue(TestServer.json(LoginTest.USER));
        LoginTest.type(a, R.id.passEt, "pw1");
        LoginTest.type(a, R.id.nickEt, "Ann");
        register.performClick();
        TestServer.idleUntil(a::isFinishing);
        RecordedRequest r = server.takeRequest();
        assertEquals("/register_account", r.getPath());
        // The form carries phone, password, showName, phoneCode and the push regId, which must
        // equal MiPushClient.getRegId for this context.
        Map<String, String> f = ThirdLoginTest.form(r);
        assertEquals("13800000000", f.get("phone"));
        assertEquals("pw1", f.get("password"));
        assertEquals("Ann", f.get("showName"));
        assertEquals("123456", f.get("phoneCode"));
        assertNotNull(f.get("regId"));
        assertEquals(MiPushClient.getRegId(a), f.get("regId"));
        // Only the register call reached the server; no code request was made in this test. The
        // stored login user u1 comes from LoginTest.USER.
        assertEquals(1, server.getRequestCount());
        assertEquals("u1", MyApplication.getInstance().getLoginUser().getOpenId());
        assertEquals(1, events.count(LogInEvent.class));
    }
}
