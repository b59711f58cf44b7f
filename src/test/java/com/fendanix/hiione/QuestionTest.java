/*
 * Robolectric tests of the article questionnaire flow into QuestionActivity. They reuse an
 * ArticleTest instance for its setup and teardown, its opened article page, its page bridge and
 * its recorded network (a.net). ask makes the page call androidOpenAnswer with callback cb9,
 * answers the questionnaire request, and returns the activity the article started, if any. option
 * scrolls the outer question list and returns a row of that question's nested option list, so
 * tests can click options and read the sel_img marker. The tests cover a correct submission that
 * reports back to the page, an already answered questionnaire, an empty one, and the rule of one
 * choice per question with every question required.
 */
package com.fendanix.hiione;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fendanix.hiione.ui.activity.QuestionActivity;
import com.fendanix.hiione.ui.model.Questionnaire;
import com.google.gson.Gson;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    /**
     * Delegating setUp and tearDown to this instance gives these tests the same environment as the
     * article tests, including a.net and a.article.
     */
    private final ArticleTest a = new ArticleTest();
    private QuestionActivity q;

    @Before
    public void setUp() throws Exception {
        a.setUp();
    }

    @After
    public void tearDown() throws Exception {
        a.tearDown();
    }

    /**
     * Builds JSON with answerId 11, articleId 7, the given status, and three questions Q1 to Q3,
     * each with options A, B and C. quiz(1) is used for the already-answered reply.
     */
    private static String quiz(int status) {
        StringBuilder p = new StringBuilder();
        for (int i = 1; i <= 3; i++) {
            p.append(i > 1 ? "," : "").append("{\"title\":\"Q").append(i).append("\",\"options\":[{\"code\":\"A\","
                    + "\"content\":\"a\"},{\"code\":\"B\",\"content\":\"b\"},{\"code\":\"C\",\"content\":\"c\"}]}");
        }
        return "{\"answerId\":11,\"articleId\":7,\"status\":" + status + ",\"company\":\"Acme\",\"problems\":[" + p + "]}";
    }

    /** The article asks for its questionnaire through the page's bridge and gets this reply. */
    private Intent ask(String reply) throws Exception {
        a.bridge("androidOpenAnswer", "cb9");
        assertEquals("/secret/findActicleFaqList articleId=7", a.net.next());
        a.net.reply(reply);
        // Waits until the latest dialog is dismissed before reading the started activity.
        // getNextStartedActivity returns null if the reply started nothing.
        TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return shadowOf(a.article).getNextStartedActivity();
    }

    private void show(Intent i) {
        q = Robolectric.buildActivity(QuestionActivity.class, i).setup().get();
    }

    /** The row of option (1..3) of question (0..2). */
    private View option(int question, int option) {
        RecyclerView list = q.findViewById(R.id.recyleView);
        // Scrolling and then idling make sure the question's holder exists before
        // findViewHolderForAdapterPosition is called.
        list.scrollToPosition(question);
        ShadowLooper.idleMainLooper();
        RecyclerView nest = list.findViewHolderForAdapterPosition(question).itemView.findViewById(R.id.nest_list);
        // Option positions 1, 2 and 3 map to codes A, B and C. Clicking (0,1), (1,3) and (2,2)
        // produces the answers A,C,B seen in the request below.
        return nest.findViewHolderForAdapterPosition(option).itemView;
    }

    private boolean selected(int question, int option) {
        return option(question, option).findViewById(R.id.sel_img).getVisibility() == View.VISIBLE;
    }

    @Test
    public void answeredQuestionnaireRewardsTheArticlePage() throws Exception {
        a.open(true);
        Intent i = ask("{\"code\":0,\"message\":\"ok\",\"data\":" + quiz(0) + "}");
        assertEquals(QuestionActivity.class.getName(), i.getComponent().getClassName());
        show(i);
        option(0, 1).performClick();
        option(1, 3).performClick();
        option(2, 2).performClick();
        q.findViewById(R.id.confirmTv).performClick();
        // Answers are sent joined by commas in question order, together with articleId and
        // answerId from the questionnaire.
        assertEquals("/secret/submitAnswer articleId=7&answerId=11&answers=A,C,B", a.net.next());
        a.net.reply("{\"code\":0,\"message\":\"回答正确\",\"data\":\"5元\"}");
        TestServer.idleUntil(() -> q.isFinishing());
        // On success the activity finishes and the page's callback cb9 is invoked with code 1. The
        // alert text includes the reward string taken from data.
        assertEquals("javascript:LHiionOne_JSBridge.executeMethod(\"cb9\",{\"code\":1})", shadowOf(a.web).getLastLoadedUrl());
        TextView prompt = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("你已经获得5元", prompt.getText().toString());
    }

    @Test
    public void answeredBeforeShowsMessageAndDisabledSubmitWhileNoProblemsOpensNothing() throws Exception {
        a.open(true);
        // Reply code 2 with status 1 toasts the server message, still opens QuestionActivity with
        // the company as an extra, and leaves submit disabled.
        Intent i = ask("{\"code\":2,\"message\":\"您已经回答过这份问卷了\",\"data\":" + quiz(1) + "}");
        ArticleTest.toast("您已经回答过这份问卷了");
        assertEquals("Acme", i.getStringExtra("extra_company_key"));
        show(i);
        assertFalse(q.findViewById(R.id.confirmTv).isEnabled());

        // An empty problems list starts no activity at all.
        assertNull(ask("{\"code\":0,\"message\":\"ok\",\"data\":{\"answerId\":11,\"articleId\":7,\"problems\":[]}}"));
    }

    @Test
    public void oneOptionPerQuestionKeptThroughRebindingAndAllRequired() throws Exception {
        Questionnaire data = new Gson().fromJson(quiz(0), Questionnaire.class);
        // The questionnaire is built straight from JSON and passed as a Parcelable extra, so this
        // test needs no page or network.
        show(new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class).putExtra("extra_question_key", (android.os.Parcelable) data));
        option(0, 1).performClick();
        // Picking a second option in the same question clears the first.
        option(0, 2).performClick();
        assertFalse(selected(0, 1));
        assertTrue(selected(0, 2));
        RecyclerView list = q.findViewById(R.id.recyleView);
        // A full rebind keeps the choice, so selection state is not held only by the row views.
        list.getAdapter().notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
        assertTrue(selected(0, 2));

        // Only questions 0 and 1 are answered. Submit shows a toast, sends no request within 200
        // ms, and leaves the activity open.
        option(1, 1).performClick();
        q.findViewById(R.id.confirmTv).performClick();
        ArticleTest.toast("请答完题目");
        assertNull(a.net.got.poll(200, TimeUnit.MILLISECONDS));
        assertFalse(q.isFinishing());
    }
}
