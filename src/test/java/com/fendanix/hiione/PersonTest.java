/*
 * Robolectric tests of the "mine" tab menu in MainActivity. Each test builds the activity, taps
 * the mine tab, and reads rows of the swipe_target list after forcing a layout. Login state comes
 * from MyApplication's login user, and unread counts come from messages saved through DBUtils and
 * from per-account cash counts in SpCache. RxBus events for log in, log out and new messages
 * change the menu while it is shown. The test object registers itself on RxBus, so onLogOut
 * records every LogOutEvent, and tearDown unregisters it and destroys the built activity.
 */
package com.fendanix.hiione;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fendanix.devlib.rxbus.RegisterBus;
import com.fendanix.devlib.rxbus.RxBus;
import com.fendanix.hiione.ui.activity.LoginActivity;
import com.fendanix.hiione.ui.activity.MainActivity;
import com.fendanix.hiione.ui.activity.MyCashInActivity;
import com.fendanix.hiione.ui.activity.MymsgActivity;
import com.fendanix.hiione.ui.activity.SuggestionActivity;
import com.fendanix.hiione.ui.db.DBUtils;
import com.fendanix.hiione.ui.db.entity.NotifyMessage;
import com.fendanix.hiione.ui.event.LogInEvent;
import com.fendanix.hiione.ui.event.LogOutEvent;
import com.fendanix.hiione.ui.event.MsgNewEvent;
import com.fendanix.hiione.ui.model.LoginUserModel;
import com.fendanix.hiione.utils.SpCache;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Job 14: the "mine" menu of PersonFragment inside MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PersonTest {

    /**
     * Set only by openMenu; tearDown checks it for null, so it only tears down an activity that
     * was actually built.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Filled by onLogOut; the logged-in test expects exactly one entry after confirming the logout
     * dialog.
     */
    public final List<Object> events = new ArrayList<>();

    /**
     * RxBus calls this for each LogOutEvent while this object is registered in setUp.
     */
    @RegisterBus
    public void onLogOut(LogOutEvent e) {
        events.add(e);
    }

    @Before
    public void setUp() {
        // These resets run before RxBus registration and before any activity exists, so the menu
        // sees them when it first reads state.
        ReflectionHelpers.setStaticField(MyApplication.class, "liteOrm", null);
        SpCache.put("sp_hiione_firstinstall_key", false);
        RxBus.getInstance().register(this);
    }

    @After
    public void tearDown() {
        // RxBus is reached through a shared instance, so unregistering here keeps this object from
        // collecting events sent in a later test.
        RxBus.getInstance().unRegister(this);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Gson fills only openId. The value is pasted into the JSON unescaped, so it must not contain
     * quotes or backslashes. PushTest also uses this method.
     */
    static LoginUserModel user(String openId) {
        return new Gson().fromJson("{\"openId\":\"" + openId + "\"}", LoginUserModel.class);
    }

    /**
     * Gson sets msgType, content, time and read, and the account id is set afterwards. In the
     * logged-in test only unread type 0 messages of the current account show on row 0.
     */
    static NotifyMessage message(String account, int type, boolean read) {
        NotifyMessage m = new Gson().fromJson("{\"msgType\":" + type + ",\"content\":\"c\",\"time\":1,\"read\":" + read + "}", NotifyMessage.class);
        m.setAccountId(account);
        return m;
    }

    /**
     * setup() drives the activity through create, start and resume. The tab click plus idling the
     * main looper let the fragment appear before the list is looked up. Because it overwrites
     * controller, call it once per test.
     */
    private RecyclerView openMenu() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        return main.findViewById(R.id.swipe_target);
    }

    /**
     * The list is measured and laid out at a fixed 480 by 800 so a holder exists for position i.
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, and that
     * null would throw on itemView.
     */
    private View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Each call pops one intent from the shadow queue, so successive calls see successive starts.
     * It returns null when nothing was started.
     */
    private String started() {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Badge of a row: null when hidden, else its text and background. */
    private String badge(RecyclerView list, int i) {
        TextView tv = row(list, i).findViewById(R.id.msgTv);
        if (tv.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The background resource picks the suffix: circle_point gives " dot", msg_large_num_bg
        // gives " wide", and anything else gives " ?". For example, a visible badge reading 12 on
        // msg_large_num_bg yields "12 wide".
        int bg = shadowOf(tv.getBackground()).getCreatedFromResId();
        return tv.getText() + (bg == R.drawable.circle_point ? " dot" : bg == R.drawable.msg_large_num_bg ? " wide" : " ?");
    }

    @Test
    public void loggedOutMenuHasThreeEntriesAndTapOpensLogin() {
        // With no login user the menu has three rows, none with a badge, and tapping row 0 leads
        // to LoginActivity.
        RecyclerView list = openMenu();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.feedback), ((TextView) row(list, 2).findViewById(R.id.tagTv)).getText().toString());
        assertNull(badge(list, 0));
        row(list, 0).performClick();
        assertEquals(LoginActivity.class.getName(), started());
    }

    @Test
    public void loggedInMenuShowsCountsOpensScreensAndLogsOut() throws Exception {
        // Of the five saved messages, only the two unread type 0 messages of u1 count on row 0.
        // The read one, u2's message and the type 1 message are left out, which gives "2 dot".
        MyApplication.getInstance().setLoginUser(user("u1"));
        DBUtils.saveMessage(message("u1", 0, false));
        DBUtils.saveMessage(message("u1", 0, false));
        DBUtils.saveMessage(message("u1", 0, true));
        DBUtils.saveMessage(message("u2", 0, false));
        DBUtils.saveMessage(message("u1", 1, false));
        // Cash counts are keyed per account, so row 1 shows u1's 12 and ignores u2's 5. Two digits
        // get the wide background.
        SpCache.putInt("SP_HIIONE_CASHMSGNUM_KEY" + "u1", 12);
        SpCache.putInt("SP_HIIONE_CASHMSGNUM_KEY" + "u2", 5);
        RecyclerView list = openMenu();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("2 dot", badge(list, 0));
        assertEquals("12 wide", badge(list, 1));
        assertNull(badge(list, 2));
        // Row 3 hides img1 while the feedback row at position 2 shows it.
        assertEquals(View.INVISIBLE, row(list, 3).findViewById(R.id.img1).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.img1).getVisibility());

        row(list, 0).performClick();
        assertEquals(MymsgActivity.class.getName(), started());
        Thread.sleep(1010); // the listener drops taps within 1000 ms
        row(list, 1).performClick();
        // Read directly rather than through started() so the extra can be checked:
        // MyCashInActivity gets u1's cash count 12.
        Intent cash = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCashInActivity.class.getName(), cash.getComponent().getClassName());
        assertEquals(12, cash.getIntExtra("extra_new_msgnum_key", -1));
        Thread.sleep(1010);
        row(list, 2).performClick();
        assertEquals(SuggestionActivity.class.getName(), started());
        Thread.sleep(1010);
        // Row 3 opens a confirmation dialog. Pressing dialog_ok and idling the looper clears the
        // login user, sends one LogOutEvent, and drops the menu back to three rows with no badge.
        row(list, 3).performClick();
        ((View) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok)).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(MyApplication.getInstance().getLoginUser());
        assertEquals(1, events.size());
        assertEquals(3, list.getAdapter().getItemCount());
        assertNull(badge(list, 0));
    }

    @Test
    public void loginAndNewMessageEventsUpdateTheMenu() {
        RecyclerView list = openMenu();
        RxBus.getInstance().send(new MsgNewEvent()); // logged out: ignored
        assertEquals(3, list.getAdapter().getItemCount());
        MyApplication.getInstance().setLoginUser(user("u1"));
        // The fourth row appears only when LogInEvent arrives after the login user has been set.
        // The earlier MsgNewEvent changed nothing because no one was logged in.
        RxBus.getInstance().send(new LogInEvent());
        assertEquals(4, list.getAdapter().getItemCount());
        assertNull(badge(list, 0));

        // The badge text comes from the event's msgNum, not from the database. 9 is drawn with the
        // dot background and 10 with the wide one, so the switch falls between 9 and 10.
        MsgNewEvent system = new MsgNewEvent();
        system.msgNum = 9;
        RxBus.getInstance().send(system);
        assertEquals("9 dot", badge(list, 0));
        system.msgNum = 10;
        RxBus.getInstance().send(system);
        assertEquals("10 wide", badge(list, 0));
        MsgNewEvent cash = new MsgNewEvent();
        // msgType 1 updates only row 1; row 0 keeps its previous "10 wide".
        cash.msgType = 1;
        cash.msgNum = 3;
        RxBus.getInstance().send(cash);
        assertEquals("3 dot", badge(list, 1));
        assertEquals("10 wide", badge(list, 0));
        // A msgNum of 0 hides the badge again.
        system.msgNum = 0;
        RxBus.getInstance().send(system);
        assertNull(badge(list, 0));
    }
}
