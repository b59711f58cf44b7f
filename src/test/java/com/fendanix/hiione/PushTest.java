/*
 * Robolectric tests of how push broadcasts are handled. push builds a MiPushMessage with the given
 * content and alias and sends it as a RECEIVE_MESSAGE broadcast limited to the app's package, with
 * a type extra. It then idles the main looper so the receiver has run before any assertion. System
 * messages (msgType 0) are saved for the logged-in user, and cash messages (msgType 1) raise a
 * per-alias count in SpCache. Each accepted message is announced as a MsgNewEvent, which this
 * object collects through RxBus. A clicked notification starts a screen chosen by message type and
 * login state.
 */
package com.fendanix.hiione;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fendanix.devlib.rxbus.RegisterBus;
import com.fendanix.devlib.rxbus.RxBus;
import com.fendanix.hiione.ui.activity.CashGetListActivity;
import com.fendanix.hiione.ui.activity.MymsgActivity;
import com.fendanix.hiione.ui.activity.StartActivity;
import com.fendanix.hiione.ui.db.DBUtils;
import com.fendanix.hiione.ui.db.entity.NotifyMessage;
import com.fendanix.hiione.ui.event.MsgNewEvent;
import com.fendanix.hiione.utils.SpCache;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Job 15: push messages reach MyMessageReciver through the push stand-in's broadcast. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * System payload: msgType 0 with a url. CASH below is msgType 1 with no url. Both wrap the
     * message in a "msg" object.
     */
    private static final String SYSTEM = "{\"msg\":{\"msgType\":0,\"content\":\"hello\",\"url\":\"http://message.app.example/1\",\"time\":5}}";
    private static final String CASH = "{\"msg\":{\"msgType\":1,\"content\":\"paid\",\"time\":6}}";
    /**
     * Filled by onMsgNew in the order the events arrive.
     */
    public final List<MsgNewEvent> events = new ArrayList<>();

    @RegisterBus
    public void onMsgNew(MsgNewEvent e) {
        events.add(e);
    }

    @Before
    public void setUp() {
        // Done before registering, so no message handled in this test reaches an object left from
        // an earlier one.
        ReflectionHelpers.setStaticField(MyApplication.class, "liteOrm", null);
        RxBus.getInstance().register(this);
    }

    @After
    public void tearDown() {
        RxBus.getInstance().unRegister(this);
    }

    static void push(String type, String content, String alias) {
        MiPushMessage m = new MiPushMessage();
        m.setContent(content);
        m.setAlias(alias);
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("type", type).putExtra("message", m));
        // Idling lets the broadcast's receiver, and any event it sends, finish before push
        // returns.
        ShadowLooper.idleMainLooper();
    }

    /**
     * This assumes the click started an activity; otherwise next is null and getComponent throws.
     * The intent is read from the application, not from an activity.
     */
    private String clicked(String content) {
        push("notification_clicked", content, null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void systemMessageIsStoredForTheUserAndCounted() {
        MyApplication.getInstance().setLoginUser(PersonTest.user("u1"));
        // A pass_through and a notification_arrived with the same content are both stored, so
        // duplicates are not merged. msgNum counts the stored messages: 1 after the first
        // delivery, 2 after the second.
        push("pass_through", SYSTEM, "u1");
        push("notification_arrived", SYSTEM, "u1");
        List<NotifyMessage> stored = DBUtils.queryMessages();
        assertEquals(2, stored.size());
        assertEquals("http://message.app.example/1", stored.get(0).getUrl());
        assertEquals(2, events.size());
        assertEquals(1, events.get(0).msgNum);
        assertEquals(2, events.get(1).msgNum);
        assertEquals(0, events.get(1).msgType);
        assertEquals("hello", events.get(1).message.getContent());
        // queryMessages reads by the current login user, so switching to u2 gives an empty list.
        MyApplication.getInstance().setLoginUser(PersonTest.user("u2"));
        assertEquals(0, DBUtils.queryMessages().size());
    }

    @Test
    public void cashMessageCountsPerAliasAndBadContentDoesNothing() {
        // No one is logged in, yet cash counts still rise, keyed by the message alias. u1 reaches
        // 2 and u2 reaches 1, and the second event carries msgNum 2 with msgType 1.
        push("pass_through", CASH, "u1");
        push("notification_arrived", CASH, "u1");
        push("pass_through", CASH, "u2");
        assertEquals(2, SpCache.getInt("SP_HIIONE_CASHMSGNUM_KEY" + "u1", 0));
        assertEquals(1, SpCache.getInt("SP_HIIONE_CASHMSGNUM_KEY" + "u2", 0));
        assertEquals(3, events.size());
        assertEquals(2, events.get(1).msgNum);
        assertEquals(1, events.get(1).msgType);

        // Empty content, text that is not JSON, and JSON with no msg object are all dropped: no
        // event is sent and u1's count stays 2.
        push("pass_through", "", "u1");
        push("pass_through", "not json", "u1");
        push("notification_arrived", "{}", "u1");
        assertEquals(3, events.size());
        assertEquals(2, SpCache.getInt("SP_HIIONE_CASHMSGNUM_KEY" + "u1", 0));
        MyApplication.getInstance().setLoginUser(PersonTest.user("u1"));
        // No system message was saved for u1, and here queryMessages returns null rather than an
        // empty list.
        assertNull(DBUtils.queryMessages());
    }

    @Test
    public void tappedNotificationOpensTheScreenForLoginState() {
        // A clicked cash message opens StartActivity when logged out and CashGetListActivity when
        // logged in. A clicked system message opens MymsgActivity.
        assertEquals(StartActivity.class.getName(), clicked(CASH));
        MyApplication.getInstance().setLoginUser(PersonTest.user("u1"));
        assertEquals(CashGetListActivity.class.getName(), clicked(CASH));
        assertEquals(MymsgActivity.class.getName(), clicked(SYSTEM));
        // A click whose content is not JSON starts nothing, and none of these clicks sends a
        // MsgNewEvent.
        push("notification_clicked", "not json", null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(events.isEmpty());
    }
}
