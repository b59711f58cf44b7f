/*
 * Exercises the feedback screen against a local HTTPS MockWebServer. A good submit posts the
 * trimmed text as a form body, shows a thank-you dialog and clears the field. Empty input, a
 * refusing reply and an HTTP error each end in a toast instead. setUp starts the server before it
 * builds the activity and tearDown shuts the server down, so each test has its own request queue.
 */
package com.fendanix.hiione;

import static org.junit.Assert.*;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fendanix.hiione.ui.activity.SuggestionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SuggestionTest {
    private MockWebServer server;
    private SuggestionActivity activity;
    private EditText edit;
    private TextView count;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(true);
        activity = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        edit = activity.findViewById(R.id.edit_txt);
        count = activity.findViewById(R.id.words_num_txt);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Sets the text and clicks confirm in one step, so the counter is read only after a submit.
     */
    private void submit(String text) {
        edit.setText(text);
        activity.findViewById(R.id.confirm_txt).performClick();
    }

    private static void awaitToast(String text) throws Exception {
        TestServer.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void trimmedTextIsSentAndThanked() throws Exception {
        server.enqueue(TestServer.json("{\"code\":0,\"message\":\"提交成功\"}"));
        submit("  好用 ok \n");
        // The counter counts the trimmed text: "  好用 ok \n" trims to "好用 ok", which is 5 of the
        // 200 allowed characters.
        assertEquals("5/200", count.getText().toString());
        // The progress dialog stops being the latest alert dialog once the reply has been handled
        // on the main thread.
        TestServer.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // The body is the single content field holding the trimmed text, percent-encoded as UTF-8,
        // with its inner space written as %20.
        assertEquals("content=%E5%A5%BD%E7%94%A8%20ok", server.takeRequest().getBody().readUtf8());
        ArrayList<View> found = new ArrayList<>();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()
                .findViewsWithText(found, "我们已经收到您的宝贵意见了，谢谢", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // On success both the field and the counter go back to empty.
        assertEquals("", edit.getText().toString());
        assertEquals("0/200", count.getText().toString());
    }

    @Test
    public void emptyTextServerRefusalAndFailure() throws Exception {
        // Whitespace-only input is stopped before any request, so no response is queued and the
        // request count stays 0.
        submit("   ");
        awaitToast("请输入您的宝贵意见哦!");
        assertEquals("0/200", count.getText().toString());
        assertEquals(0, server.getRequestCount());

        server.enqueue(TestServer.json("{\"code\":2,\"message\":\"内容太短\"}"));
        // A non-zero code shows the server's message as the toast and leaves the typed text in the
        // field, spaces included.
        submit(" 好 ");
        awaitToast("内容太短");
        assertEquals(" 好 ", edit.getText().toString());

        // An HTTP 500 falls back to the app's generic request-failure string, because there is no
        // body message to show.
        server.enqueue(new MockResponse().setResponseCode(500));
        submit("好");
        awaitToast(activity.getString(R.string.request_fail_tint));
    }
}
