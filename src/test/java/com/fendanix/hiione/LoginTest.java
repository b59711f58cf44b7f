/*
 * Exercises phone login through LoginActivity against a MockWebServer, the login gate on
 * MainActivity's mine tab and on an article's comment bar, and unregistering on destroy. A
 * successful login is checked three ways: the stored user, a LogInEvent captured by an Events
 * subscriber, and the activity finishing. Failed attempts are checked through toasts and alert
 * dialog text. Activities opened with open() are destroyed in tearDown, which also removes the bus
 * subscriber and shuts down the server if a test started one.
 */
package com.fendanix.hiione;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fendanix.devlib.rxbus.RegisterBus;
import com.fendanix.devlib.rxbus.RxBus;
import com.fendanix.hiione.ui.activity.AdvertDetailActivity;
import com.fendanix.hiione.ui.activity.LoginActivity;
import com.fendanix.hiione.ui.activity.MainActivity;
import com.fendanix.hiione.ui.activity.MymsgActivity;
import com.fendanix.hiione.ui.event.LogInEvent;
import com.fendanix.hiione.ui.model.ArticlePost;
import com.fendanix.hiione.ui.model.LoginUserModel;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Job 9 (phone login), job 13 (login gate) and RxBus delivery to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The login payload has openId u1 and user name Ann. USER wraps it in a reply with code 0, and
     * user() parses it directly for tests that set the user without a login request.
     */
    static final String DATA = "{\"openId\":\"u1\",\"user\":{\"portraitPath\":\"http://server.example/p.png\",\"UIname\":\"Ann\"}}";
    static final String USER = "{\"code\":0,\"message\":\"登录成功\",\"data\":" + DATA + "}";

    /**
     * RxBus subscriber that records every event it receives, in arrival order.
     */
    public static class Events {
        public final List<Object> got = new ArrayList<>();
        public boolean offMain;

        @RegisterBus
        public void on(Object event) {
            got.add(event);
            // Once any delivery runs on a thread other than the main looper's, this becomes true
            // and stays true.
            offMain |= Looper.myLooper() != Looper.getMainLooper();
        }

        public long count(Class<?> type) {
            // For example, count(LogInEvent.class) is 1 after a single successful login.
            return got.stream().filter(type::isInstance).count();
        }
    }

    private MockWebServer server;
    private final Events events = new Events();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    @After
    public void tearDown() throws Exception {
        RxBus.getInstance().unRegister(events);
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
        // Only the tests that talk to the server start it.
        if (server != null) {
            server.shutdown();
        }
    }

    static void toast(String text) throws Exception {
        // Waits until the most recent toast has exactly this text.
        TestServer.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String prompt() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks the shown dialogs from newest to oldest and returns the text of the first
        // AlertDialog whose custom view is a TextView, or null if there is none.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View view = shown.get(i) instanceof AlertDialog ? shadowOf((AlertDialog) shown.get(i)).getView() : null;
            if (view instanceof TextView) {
                return ((TextView) view).getText().toString();
            }
        }
        return null;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static LoginUserModel user() {
        return new Gson().fromJson(DATA, LoginUserModel.class);
    }

    @Test
    public void phoneLoginStoresUserSendsEventAndCloses() throws Exception {
        server = TestServer.start(true);
        server.enqueue(TestServer.json(USER));
        RxBus.getInstance().register(events);
        LoginActivity a = open(LoginActivity.class, null);
        type(a, R.id.phone_et, "13800000000");
        // The spaces around the code are trimmed before sending, as the body check below shows.
        type(a, R.id.code_et, " secret ");
        a.findViewById(R.id.loginTv).performClick();
        TestServer.idleUntil(a::isFinishing);

        RecordedRequest r = server.takeRequest();
        assertEquals("/login_account", r.getPath());
        // Form body with the phone as account and the trimmed code as password.
        assertEquals("account=13800000000&password=secret", r.getBody().readUtf8());
        MyApplication app = MyApplication.getInstance();
        assertEquals("Ann", app.getLoginUser().getUser().getUIname());
        assertEquals(1, events.count(LogInEvent.class));
        // a restart keeps the user: only the ACache copy is left
        Field memory = MyApplication.class.getDeclaredField("loginUser");
        memory.setAccessible(true);
        // Clearing the in-memory user forces getLoginUser to fall back to the stored copy.
        memory.set(app, null);
        assertEquals("u1", app.getLoginUser().getOpenId());
    }

    @Test
    public void emptyFieldsSendNothingCode2AndNetworkErrorPrompt() throws Exception {
        server = TestServer.start(true);
        server.enqueue(TestServer.json("{\"code\":2,\"message\":\"密码错误\",\"data\":null}"));
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = c.get();
        View login = a.findViewById(R.id.loginTv);
        // Checks run in this order: empty phone, then a phone the code rejects (here one starting
        // with 2), then an empty password. Each shows its own toast and sends nothing.
        login.performClick();
        toast("请输入手机号码");
        type(a, R.id.phone_et, "23800000000");
        login.performClick();
        toast("请输入合法的手机号码");
        type(a, R.id.phone_et, "13800000000");
        login.performClick();
        toast("请输入密码");

        type(a, R.id.code_et, "bad");
        login.performClick();
        // Code 2 shows the server's message in an alert dialog instead of closing the screen.
        TestServer.idleUntil(() -> "密码错误".equals(prompt()));
        assertEquals("account=13800000000&password=bad", server.takeRequest().getBody().readUtf8());
        // Only the bad-password attempt reached the server, so none of the three rejected inputs
        // sent a request.
        assertEquals(1, server.getRequestCount());

        server.shutdown();
        // With the server down the request fails and a different prompt appears; the activity
        // stays open and no user is stored.
        login.performClick();
        TestServer.idleUntil(() -> "登录失败".equals(prompt()));
        assertFalse(a.isFinishing());
        assertNull(MyApplication.getInstance().getLoginUser());

        // unregistered on destroy: a LogInEvent no longer closes it
        MyApplication.getInstance().setLoginUser(user());
        c.pause().stop().destroy();
        RxBus.getInstance().send(new LogInEvent());
        assertFalse(a.isFinishing());
    }

    @Test
    public void gatedControlsOpenLoginWhenLoggedOutWithThrottle() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop the guide and anything else started at launch
        }
        RecyclerView menu = main.findViewById(R.id.swipe_target);
        // Position 0 of the mine tab's menu is the messages entry.
        View messages = menu.findViewHolderForAdapterPosition(0).itemView;
        messages.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries exactly FLAG_ACTIVITY_CLEAR_TOP and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        // One tap starts LoginActivity exactly once.
        assertNull(shadowOf(main).getNextStartedActivity());

        MyApplication.getInstance().setLoginUser(user());
        messages.performClick();
        // A second tap this soon after the first is dropped by the throttle, even though the user
        // is now logged in.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Waiting just over one second lets the next tap through, and it now opens MymsgActivity.
        Thread.sleep(1001);
        messages.performClick();
        assertEquals(MymsgActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // IcheckLoginOnClickListener: the comment bar of an article
        MyApplication.getInstance().setLoginUser(null);
        Bundle extras = new Bundle();
        // AdvertDetailActivity reads an ArticlePost under extra_articleid_key; here it is article
        // 7, built from JSON.
        extras.putSerializable("extra_articleid_key", new Gson().fromJson("{\"articleId\":7,\"title\":\"T\"}", ArticlePost.class));
        AdvertDetailActivity detail = open(AdvertDetailActivity.class, new Intent().putExtras(extras));
        View bar = detail.findViewById(R.id.norRl);
        bar.performClick();
        // Logged out, tapping the comment bar opens LoginActivity and leaves the bar visible.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, bar.getVisibility());
        MyApplication.getInstance().setLoginUser(user());
        bar.performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        // Logged in, the same tap swaps the bar for the edit area without starting anything.
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.editRl).getVisibility());
    }
}
