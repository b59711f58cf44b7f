/*
 * Tests the withdrawal screen. It is opened with a PayAccountInfoModel parsed from JSON, an amount
 * is chosen by dragging the WheelPicker in a popup, and a submit posts a form to a local HTTP
 * server. The checks cover the posted fields, the WithDrawCashEvent with its lowered totals,
 * closing when there is no data, binding an account through a BindPaySuccessEvent, the amount
 * checks made before any request, and the prompts for refusal and failure. Only one test registers
 * the CashTest.Bus recorder, but tearDown always unregisters it.
 */
package com.fendanix.hiione;

import static com.fendanix.hiione.CashTest.form;
import static com.fendanix.hiione.CashTest.text;
import static com.fendanix.hiione.CashTest.texts;
import static com.fendanix.hiione.CashTest.toast;
import static com.fendanix.hiione.TestServer.idleUntil;
import static com.fendanix.hiione.TestServer.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.aigestudio.wheelpicker.WheelPicker;
import com.fendanix.devlib.rxbus.RxBus;
import com.fendanix.hiione.ui.activity.BindAlipayDialog;
import com.fendanix.hiione.ui.activity.CashApplyActivity;
import com.fendanix.hiione.ui.event.BindPaySuccessEvent;
import com.fendanix.hiione.ui.event.WithDrawCashEvent;
import com.fendanix.hiione.ui.model.PayAccountInfoModel;
import com.fendanix.hiione.ui.model.VUserAccountPayinfo;
import com.google.gson.Gson;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 19: CashApplyActivity. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    private MockWebServer server;
    private final CashTest.Bus bus = new CashTest.Bus();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(false);
    }

    @After
    public void tearDown() throws Exception {
        RxBus.getInstance().unRegister(bus);
        server.shutdown();
    }

    private CashApplyActivity open(String account) {
        PayAccountInfoModel info = new Gson().fromJson(account, PayAccountInfoModel.class);
        // The cast selects the Parcelable overload of putExtra.
        Intent intent = new Intent().putExtra("extra_cash_data_key", (android.os.Parcelable) info);
        return Robolectric.buildActivity(CashApplyActivity.class, intent).setup().get();
    }

    /** Opens the amount popup, turns the wheel down by rows and taps 完成. */
    private void pick(CashApplyActivity a, int rows) {
        a.findViewById(R.id.sel_money_ll).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        WheelPicker wheel = popup.getContentView().findViewById(R.id.view_wheelpicker);
        // The finger moves up by rows row heights, and the wheel's row height is also 40 dp, so
        // the current item moves that many places later. For example, rows 2 makes the offset -80
        // dp, which steps to -40 and then 0, advancing two items.
        float y = 300, step = 40 * wheel.getResources().getDisplayMetrics().density;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y - rows * step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, y - rows * step, 0));
        popup.getContentView().findViewById(R.id.btn_finish).performClick();
        assertFalse(popup.isShowing());
    }

    private void submit(CashApplyActivity a) {
        a.findViewById(R.id.title_bar_menu).performClick();
    }

    /**
     * Polls until the latest dialog's views contain the text, because the reply is handled off the
     * main thread.
     */
    private void prompt(String text) throws Exception {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
    }

    @Test
    public void withdrawPostsThePickedAmountAndLowersTheTotal() throws Exception {
        CashApplyActivity a = open(CashTest.ACCOUNT);
        ListView list = a.findViewById(R.id.accountListlv);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("张三|13800138000|"));
        // Going by the picks in these tests, the first three amounts on the wheel are 10, 20 and
        // 50.
        pick(a, 1);
        assertEquals("20", text(a, R.id.cash_get_text));
        server.enqueue(json("{\"code\":0,\"message\":\"提现申请已提交\",\"data\":null}"));
        RxBus.getInstance().register(bus);
        submit(a);
        prompt(a.getString(R.string.dialog_cashget_tint));
        Map<String, String> sent = form(server.takeRequest());
        // The amount is posted as a decimal, 20.0, and the payee fields come from the single
        // account in CashTest.ACCOUNT.
        assertEquals("20.0|支付宝|zs@example.com|张三",
                sent.get("amount") + "|" + sent.get("payType") + "|" + sent.get("payAccount") + "|" + sent.get("payName"));
        PayAccountInfoModel info = ((WithDrawCashEvent) bus.events.get(0)).accountInfo;
        // The event's total falls by the 20 withdrawn to 5.5, the withdrawable amount drops to 0,
        // and the picked amount is cleared from the screen.
        assertEquals(5.5, info.getTotalAmount(), 1e-9);
        assertEquals(0, info.getCanGetMoney(), 0);
        assertEquals("", text(a, R.id.cash_get_text));
    }

    @Test
    public void noDataClosesAndNoAccountAsksToAddOne() throws Exception {
        // Without the extra the screen finishes at once.
        assertTrue(Robolectric.buildActivity(CashApplyActivity.class).setup().get().isFinishing());
        CashApplyActivity a = open("{\"totalAmount\":25.5,\"vPayinfoList\":[]}");
        submit(a);
        toast("请添加支付宝账号");
        a.findViewById(R.id.addTv).performClick();
        assertEquals(BindAlipayDialog.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // An always-true condition just idles the main looper once, so the start's work settles
        // before the bind result is sent.
        idleUntil(() -> true);
        VUserAccountPayinfo added = new Gson().fromJson("{\"payAccount\":\"ls@example.com\"}", VUserAccountPayinfo.class);
        // The bound account arrives as a BindPaySuccessEvent. The screen then lists it, hides the
        // add link and shows a prompt, without any request.
        RxBus.getInstance().send(new BindPaySuccessEvent(added));
        prompt("绑定成功");
        assertEquals(1, ((ListView) a.findViewById(R.id.accountListlv)).getAdapter().getCount());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.addTv).getVisibility());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void amountIsCheckedBeforeAnythingIsSent() throws Exception {
        // Submitting with no amount picked is refused with a toast. A fresh screen with 50 picked
        // is refused because that exceeds the total. Both checks are local, so the server sees
        // nothing.
        submit(open(CashTest.ACCOUNT));
        toast("请选择提现金额");
        CashApplyActivity a = open(CashTest.ACCOUNT);
        pick(a, 2);
        assertEquals("50", text(a, R.id.cash_get_text));
        submit(a);
        toast("提现金额超出了总金额");
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void refusalAndFailureShowTheirPrompts() throws Exception {
        CashApplyActivity a = open(CashTest.ACCOUNT);
        pick(a, 0);
        // A non-zero code shows the server's message in a dialog and keeps the picked 10; a second
        // screen is opened for the 500 case.
        server.enqueue(json("{\"code\":2,\"message\":\"请先绑定支付宝账号\",\"data\":null}"));
        submit(a);
        prompt("请先绑定支付宝账号");
        assertEquals("10", text(a, R.id.cash_get_text));
        CashApplyActivity b = open(CashTest.ACCOUNT);
        pick(b, 0);
        server.enqueue(new MockResponse().setResponseCode(500));
        submit(b);
        prompt(b.getString(R.string.request_fail_tint));
    }
}
