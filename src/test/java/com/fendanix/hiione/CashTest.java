/*
 * Tests the MyCashInActivity screen and the CashGetListActivity records list against MockWebServer
 * answers queued before each screen is built, since the first request goes out during setup. It
 * also holds helpers that other tests use: form decodes a request body, texts and text read what
 * views show, toast waits for a toast, and Bus collects RxBus events.
 */
package com.fendanix.hiione;

import static com.fendanix.hiione.TestServer.idleUntil;
import static com.fendanix.hiione.TestServer.json;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendanix.devlib.rxbus.RegisterBus;
import com.fendanix.devlib.rxbus.RxBus;
import com.fendanix.hiione.ui.activity.CashApplyActivity;
import com.fendanix.hiione.ui.activity.CashGetListActivity;
import com.fendanix.hiione.ui.activity.MyCashInActivity;
import com.fendanix.hiione.ui.enums.MsgType;
import com.fendanix.hiione.ui.event.MsgNewEvent;
import com.fendanix.hiione.ui.event.WithDrawCashEvent;
import com.fendanix.hiione.ui.model.LoginUserModel;
import com.fendanix.hiione.ui.model.PayAccountInfoModel;
import com.fendanix.hiione.utils.DateUtils;
import com.fendanix.hiione.utils.SpCache;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 18 (my cash) and 21 (withdrawal records); helpers shared by WithdrawTest and BindAlipayTest. */
@RunWith(RobolectricTestRunner.class)
public class CashTest {

    /**
     * One account in the list; totalAmount 25.5 is shown as "25.50".
     */
    static final String ACCOUNT = "{\"totalAmount\":25.5,\"vPayinfoList\":[{\"payName\":\"张三\",\"payAccount\":\"zs@example.com\","
            + "\"phone\":\"13800138000\",\"payType\":\"支付宝\"}]}";
    /**
     * The format arguments are pages, pageNum and the comma-joined bill objects, so format(BILLS,
     * 2, 1, ...) is page 1 of 2.
     */
    static final String BILLS = "{\"code\":0,\"data\":{\"pages\":%d,\"pageNum\":%d,\"list\":[%s]}}";
    private MockWebServer server;
    private final Bus bus = new Bus();
    private ActivityController<MyCashInActivity> cash;

    /** Catches the events the screens send. */
    public static class Bus {
        /**
         * Events are kept in the order they arrived, and tests read index 0.
         */
        final List<Object> events = new ArrayList<>();

        @RegisterBus
        public void on(Object event) {
            events.add(event);
        }
    }

    /**
     * Splits a URL-encoded body on '&' and each pair on its first '=' only, decoding both sides as
     * UTF-8. A pair without '=' maps to "", and a repeated key keeps its last value. For
     * "a=1&b=x%3Dy", the map is {a=1, b=x=y}.
     */
    static Map<String, String> form(RecordedRequest request) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    /** All texts shown under a view, joined by '|'. */
    static String texts(View view) {
        // A TextView, and so any Button or EditText, ends the descent with its text, while other
        // leaves add nothing. For a row holding "20.0元" and "交易完成", the result is "20.0元|交易完成|".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static void toast(String text) throws Exception {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Throws ClassCastException when the id does not belong to a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * server is set only by openCash or openRecords, so each test must call one of them; cash
     * stays null in the record tests.
     */
    @After
    public void tearDown() throws Exception {
        RxBus.getInstance().unRegister(bus);
        if (cash != null) cash.destroy(); // leaves the bus
        server.shutdown();
    }

    /**
     * The answer is queued before setup because the screen asks for account info while being set
     * up; the extra 3 is the new-message count shown in msgTv.
     */
    private MyCashInActivity openCash(MockResponse reply) throws Exception {
        server = TestServer.start(true);
        server.enqueue(reply);
        cash = Robolectric.buildActivity(MyCashInActivity.class, new Intent().putExtra("extra_new_msgnum_key", 3)).setup();
        return cash.get();
    }

    @Test
    public void myCashShowsAccountAndLeadsOn() throws Exception {
        MyCashInActivity a = openCash(json("{\"code\":0,\"data\":" + ACCOUNT + "}"));
        idleUntil(() -> text(a, R.id.money_value_txt).equals("25.50"));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST /secret/findUserAccountInfo", request.getMethod() + " " + request.getPath());
        assertEquals("13800138000", text(a, R.id.my_telphone_txt));
        assertEquals("3", text(a, R.id.msgTv));

        a.findViewById(R.id.with_draw_layout).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CashApplyActivity.class.getName(), next.getComponent().getClassName());
        // The extra is the loaded PayAccountInfoModel, with its amount and account list.
        PayAccountInfoModel info = next.getParcelableExtra("extra_cash_data_key");
        assertEquals(25.5, info.getTotalAmount(), 0);
        assertEquals("zs@example.com", info.getvPayinfoList().get(0).getPayAccount());
        idleUntil(() -> true);
        a.findViewById(R.id.draw_record_layout).performClick();
        assertEquals(CashGetListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        idleUntil(() -> true);

        info.setTotalAmount(5);
        RxBus.getInstance().send(new WithDrawCashEvent(info));
        // The event updates the amount at once, with no waiting, from "25.50" to "5.00".
        assertEquals("5.00", text(a, R.id.money_value_txt));
        MsgNewEvent system = new MsgNewEvent();
        system.msgNum = 9;
        // A message event with msgNum 9 and no type set leaves the badge at 3.
        RxBus.getInstance().send(system);
        assertEquals("3", text(a, R.id.msgTv));
        MsgNewEvent cash = new MsgNewEvent();
        cash.msgType = MsgType.cashMsg.getValue();
        RxBus.getInstance().send(cash);
        // A cash-type message hides the badge.
        assertEquals(View.GONE, a.findViewById(R.id.msgTv).getVisibility());
    }

    @Test
    public void myCashFailuresToastAndWithdrawReloads() throws Exception {
        MyCashInActivity a = openCash(new MockResponse().setResponseCode(500));
        // A 500 answer only produces the request_fail_tint toast.
        toast(a.getString(R.string.request_fail_tint));
        server.enqueue(json("{\"code\":3,\"message\":\"请先登录\",\"data\":null}"));
        // With no account loaded, tapping withdraw sends the account request again; a code 3
        // answer toasts its message and starts nothing.
        a.findViewById(R.id.with_draw_layout).performClick();
        toast("请先登录");
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        server.enqueue(json("{\"code\":0,\"data\":" + ACCOUNT + "}"));
        a.findViewById(R.id.with_draw_layout).performClick();
        idleUntil(() -> text(a, R.id.money_value_txt).equals("25.50"));
        // Three requests: the failed load and the two from withdraw taps.
        assertEquals(3, server.getRequestCount());
    }

    /**
     * Every bill has the same time and account; only the status, audit text and amount vary.
     */
    private String bill(int status, String auditName, double amount) {
        return "{\"time\":1494223500000,\"payAccount\":\"zs@example.com\",\"payName\":\"张三\",\"amount\":" + amount
                + ",\"auditName\":\"" + auditName + "\",\"status\":" + status + "}";
    }

    private ActivityController<CashGetListActivity> openRecords(MockResponse reply) throws Exception {
        server = TestServer.start(false);
        server.enqueue(reply);
        return Robolectric.buildActivity(CashGetListActivity.class).setup();
    }

    private String rows(CashGetListActivity a) {
        RecyclerView rv = a.findViewById(R.id.recyleView);
        // An explicit 480 by 4000 measure and layout makes the RecyclerView bind its rows before
        // their texts are read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return texts(rv);
    }

    private int icon(RecyclerView rv, int row) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so rows
        // must run first.
        ImageView img = rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.statusImg);
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordsPageOnUntilTheLastAndLeavingClearsTheBadge() throws Exception {
        MyApplication.getInstance().setLoginUser(new Gson().fromJson("{\"openId\":\"u1\"}", LoginUserModel.class));
        // The cash message count is cached under a key ending with the login user's openId, u1.
        SpCache.putInt("SP_HIIONE_CASHMSGNUM_KEYu1", 4);
        // Page 1 of 2 holds two bills, and the queued page 2 holds one.
        ActivityController<CashGetListActivity> c = openRecords(json(String.format(BILLS, 2, 1,
                bill(2, "交易完成", 20) + "," + bill(7, "?", 12.5))));
        server.enqueue(json(String.format(BILLS, 2, 2, bill(0, "处理中", 10))));
        CashGetListActivity a = c.get();
        RecordedRequest first = server.takeRequest();
        assertEquals("/secret/withdrawalList pageNum=1", first.getPath() + " " + first.getBody().readUtf8());
        // Waiting for the page-2 row shows that page 2 is fetched after page 1 loads.
        idleUntil(() -> rows(a).contains("处理中"));
        assertEquals("pageNum=2", server.takeRequest().getBody().readUtf8());
        Date when = new Date(1494223500000L);
        String date = DateUtils.formatDate(when) + "|" + DateUtils.formatTime(when) + "|支付宝|";
        // Amounts appear with one decimal and "元". Status 7, whose audit text is "?", is shown as
        // "未知", while statuses 2 and 0 show their own audit text.
        assertEquals(date + "zs@example.com|20.0元|交易完成|" + date + "zs@example.com|12.5元|未知|"
                + date + "zs@example.com|10.0元|处理中|", rows(a));
        RecyclerView rv = a.findViewById(R.id.recyleView);
        // Status 2 shows the yes icon, and status 0 shows the time icon.
        assertEquals(R.drawable.yes, icon(rv, 0));
        assertEquals(R.drawable.time, icon(rv, 2));
        idleUntil(() -> true);
        assertEquals(3, rv.getAdapter().getItemCount());
        // Page 2 of 2 was the last, so no third page is requested.
        assertEquals(2, server.getRequestCount());

        RxBus.getInstance().register(bus);
        c.pause().stop().destroy();
        // Destroying the list zeroes the cached count and sends a cash-type MsgNewEvent with
        // msgNum 0.
        assertEquals(0, SpCache.getInt("SP_HIIONE_CASHMSGNUM_KEYu1", -1));
        MsgNewEvent sent = (MsgNewEvent) bus.events.get(0);
        assertEquals(MsgType.cashMsg.getValue(), sent.msgType);
        assertEquals(0, sent.msgNum);
    }

    @Test
    public void recordsErrorPageRetriesOnTapAndNoBillsShowEmptyPage() throws Exception {
        CashGetListActivity a = openRecords(new MockResponse().setResponseCode(500)).get();
        // A 500 answer shows a row containing "加载失败".
        idleUntil(() -> rows(a).contains("加载失败"));
        server.enqueue(json(String.format(BILLS, 0, 1, "")));
        // Tapping the first child of the first row retries, and an answer with no bills shows
        // "暂无数据".
        RecyclerView rv = a.findViewById(R.id.recyleView);
        ((ViewGroup) rv.getChildAt(0)).getChildAt(0).performClick();
        idleUntil(() -> rows(a).contains("暂无数据"));
        server.takeRequest();
        // The second request is the retry, again for page 1.
        assertEquals("pageNum=1", server.takeRequest().getBody().readUtf8());
    }
}
