/*
 * Tests MymsgActivity's message list and HtmlActivity's message page, using NotifyMessage rows
 * written through DBUtils for the logged-in account u1. The list shows only u1's messages, newest
 * first, and marks unread ones. A tap opens the message's url, MsgNewEvent adds new messages, and
 * a right swipe deletes a row. Leaving the list marks everything read and posts a MsgNewEvent with
 * zero counts, which the test instance captures after registering itself on RxBus in open().
 * HtmlActivity is checked for its loaded url, back navigation, its JavaScript reload hook and
 * closing.
 */
package com.fendanix.hiione;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fendanix.devlib.rxbus.RegisterBus;
import com.fendanix.devlib.rxbus.RxBus;
import com.fendanix.hiione.ui.activity.HtmlActivity;
import com.fendanix.hiione.ui.activity.MymsgActivity;
import com.fendanix.hiione.ui.db.DBUtils;
import com.fendanix.hiione.ui.db.entity.NotifyMessage;
import com.fendanix.hiione.ui.event.MsgNewEvent;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Jobs 16 and 17: MymsgActivity lists the stored messages, HtmlActivity shows one. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private ActivityController<MymsgActivity> controller;
    /**
     * Filled by onMsgNew once open() has registered this test instance on RxBus.
     */
    public final List<MsgNewEvent> events = new ArrayList<>();

    @RegisterBus
    public void onMsgNew(MsgNewEvent e) {
        events.add(e);
    }

    @Before
    public void setUp() {
        // A static field keeps its value from one test to the next, so liteOrm is cleared before
        // each test.
        ReflectionHelpers.setStaticField(MyApplication.class, "liteOrm", null);
        // Messages are stored and listed per account; u1 matches the account that message()
        // assigns.
        MyApplication.getInstance().setLoginUser(PersonTest.user("u1"));
    }

    @After
    public void tearDown() {
        RxBus.getInstance().unRegister(this);
        if (controller != null) {
            // Runs pause and stop before destroy, unless a test already did so and cleared
            // controller.
            controller.pause().stop().destroy();
        }
    }

    static NotifyMessage message(String content, String url, long time) {
        // Example: message("old", null, 1000) parses {"msgType":0,"content":"old","time":1000},
        // and a non-null url adds a url field.
        NotifyMessage m = new Gson().fromJson("{\"msgType\":0,\"content\":\"" + content + "\",\"time\":" + time
                + (url == null ? "" : ",\"url\":\"" + url + "\"") + "}", NotifyMessage.class);
        m.setAccountId("u1");
        return m;
    }

    private RecyclerView open() {
        controller = Robolectric.buildActivity(MymsgActivity.class).setup();
        RxBus.getInstance().register(this);
        RecyclerView list = controller.get().findViewById(R.id.recyleView);
        layout(list);
        return list;
    }

    private static void layout(RecyclerView list) {
        // An exact 480 by 800 measure and layout makes the RecyclerView create and bind rows;
        // before layout, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static View row(RecyclerView list, int i) {
        // Lays the list out again so changes from clicks or events are bound before the row is
        // read.
        layout(list);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String content(RecyclerView list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.content_tv)).getText().toString();
    }

    @Test
    public void listsNewestFirstAndTapMarksReadAndOpensPage() {
        DBUtils.saveMessage(message("old", null, 1000));
        DBUtils.saveMessage(message("new", "http://message.app.example/n", 2000));
        NotifyMessage other = message("other", null, 3000);
        // Saved under account u2, so it must not appear in u1's list.
        other.setAccountId("u2");
        DBUtils.saveMessage(other);
        RecyclerView list = open();
        // Two rows: the u2 message is left out, and time 2000 comes before time 1000.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("new", content(list, 0));
        assertEquals("old", content(list, 1));
        // The unread marker shows on the new message. The old one has no url, so it shows no
        // arrow.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.read_tv).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.arrow_img).getVisibility());

        row(list, 0).performClick();
        // The tap marks the message read.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.read_tv).getVisibility());
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://message.app.example/n", ((NotifyMessage) next.getSerializableExtra("extra_data_key")).getUrl());
        row(list, 1).performClick(); // no url: nothing opens
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void emptyPageNewMessageOnTopSwipeDeletesAndLeavingMarksRead() {
        RecyclerView list = open();
        // With nothing stored, the adapter holds one placeholder row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("暂无数据", ((TextView) ((android.view.ViewGroup) row(list, 0)).getChildAt(0)).getText().toString());

        NotifyMessage first = message("first", null, 1000);
        DBUtils.saveMessage(first);
        // Each message is saved first and then announced; the event puts it at the top of the
        // list.
        RxBus.getInstance().send(new MsgNewEvent(first));
        NotifyMessage second = message("second", null, 2000);
        DBUtils.saveMessage(second);
        RxBus.getInstance().send(new MsgNewEvent(second));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("second", content(list, 0));

        // Swiping the newest row removes it from both the database and the list.
        swipe(list, row(list, 0));
        List<NotifyMessage> stored = DBUtils.queryMessages();
        assertEquals(1, stored.size());
        assertEquals("first", stored.get(0).getContent());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("first", content(list, 0));

        assertEquals(1, DBUtils.countUnreadSystemMessages());
        // Cleared so that only the event sent on leaving is counted.
        events.clear();
        // Leaving the screen marks every message read and sends a single MsgNewEvent with msgNum 0
        // and msgType 0.
        controller.pause().stop();
        assertEquals(0, DBUtils.countUnreadSystemMessages());
        assertEquals(1, events.size());
        assertEquals(0, events.get(0).msgNum);
        assertEquals(0, events.get(0).msgType);
        controller.destroy();
        // Set to null so tearDown does not repeat lifecycle calls on a destroyed activity.
        controller = null;
    }

    /** A finger drags the row to the right past half the list's width and lifts. */
    private static void swipe(RecyclerView list, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        // Moves from x 20 to 400 in steps of 40, a 380-pixel drag against a 480-pixel width. Event
        // times advance by x/4 ms, from 10 to 100.
        for (int x = 40; x <= 400; x += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + x / 4, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400, y, 0));
        // Idles the main looper for two seconds so the swipe's animation and removal can finish.
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void htmlPageLoadsUrlWalksBackReloadsAndCloses() throws Exception {
        // Without a message extra, the page finishes at once.
        assertTrue(Robolectric.buildActivity(HtmlActivity.class).setup().get().isFinishing());

        Intent intent = new Intent().putExtra("extra_data_key", message("m", "http://message.app.example/m", 1));
        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((android.webkit.WebView) html.findViewById(R.id.webView));
        assertEquals("http://message.app.example/m", web.getLastLoadedUrl());

        // With history available, back steps the WebView back once instead of closing the page.
        web.setCanGoBack(true);
        html.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(html.isFinishing());

        ((android.webkit.WebView) html.findViewById(R.id.webView)).loadUrl("http://message.app.example/other");
        // "wd" is the name under which the page registers its JavaScript interface. onReload is
        // called by reflection, the way page script would call it, and setAccessible lets invoke
        // reach it even if the interface's class is not public.
        Object wd = web.getJavascriptInterface("wd");
        Method reload = wd.getClass().getMethod("onReload");
        reload.setAccessible(true);
        reload.invoke(wd);
        ShadowLooper.idleMainLooper();
        // The reload returns to the message's url, not to the url loaded last.
        assertEquals("http://message.app.example/m", web.getLastLoadedUrl());

        html.findViewById(R.id.title_bar_back).performClick();
        assertTrue(html.isFinishing());

        // A new page has no back history by default, so the back key closes it.
        HtmlActivity again = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
    }
}
