/*
 * Drives the main article feed against a MockWebServer whose dispatcher holds every feed request
 * until a test supplies the reply, so each test decides exactly when and what the app receives. A
 * test launches MainActivity, reads the next request with net.next(), asserts its decoded body,
 * answers with net.reply(page(...)), and then waits for the adapter's article ids to match.
 * Helpers build feed JSON from comma-separated ids, trigger pull-to-refresh directly, and read
 * which article a tap opened. The tests cover loading from cache and then from the network, the
 * ids sent on refresh and on load-more, top articles shown as header rows, and the error page.
 */
package com.fendanix.hiione;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.fendanix.hiione.ui.activity.AdvertDetailActivity;
import com.fendanix.hiione.ui.activity.MainActivity;
import com.fendanix.hiione.ui.adapter.AnimationAdapter;
import com.fendanix.hiione.ui.model.ArticlePost;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.*;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.*;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /** Holds each /secret/ request until the test gives its reply; other paths get 404. */
    static class Replies extends Dispatcher {
        /**
         * Filled by reply(), or directly by a test when it needs a status code. Each held /secret/
         * request takes the oldest queued response.
         */
        final LinkedBlockingQueue<MockResponse> replies = new LinkedBlockingQueue<>();
        /**
         * One entry for each /secret/ request, in arrival order: the path, a space and the
         * URL-decoded form body, so FEED plus a body string compares equal.
         */
        final LinkedBlockingQueue<String> got = new LinkedBlockingQueue<>();
        final Set<String> seen = ConcurrentHashMap.newKeySet();
        /**
         * Set in tearDown so that held requests stop waiting.
         */
        volatile boolean closed;

        @Override
        public MockResponse dispatch(RecordedRequest r) throws InterruptedException {
            if (!r.getPath().startsWith("/secret/")) {
                seen.add(r.getPath());
                return new MockResponse().setResponseCode(404);
            }
            got.add(r.getPath() + " " + URLDecoder.decode(r.getBody().readUtf8(), StandardCharsets.UTF_8));
            MockResponse m = null;
            // Polls in 100 ms steps, at most 100 of them (about 10 seconds), and stops early once
            // closed is set. With no reply the request gets a 500, which the app sees as a failed
            // load.
            for (int i = 0; i < 100 && !closed && m == null; i++) {
                m = replies.poll(100, TimeUnit.MILLISECONDS);
            }
            return m != null ? m : new MockResponse().setResponseCode(500);
        }

        String next() throws Exception {
            // Waits until a request has been recorded, then removes and returns it. Calling it
            // once for each expected request keeps later assertions matched to the right request.
            TestServer.idleUntil(() -> got.peek() != null);
            return got.poll();
        }

        void reply(String json) {
            // Only queued: the request currently held in dispatch picks it up on its next poll, or
            // a later request does if none is waiting.
            replies.add(TestServer.json(json));
        }
    }

    private MockWebServer server;
    private Replies net = new Replies();
    private ActivityController<MainActivity> main;
    private RecyclerView list;
    private AnimationAdapter adapter;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(false);
        server.setDispatcher(net);
    }

    @After
    public void tearDown() throws Exception {
        // Releases any request still held in dispatch so that shutdown is not stuck behind its
        // 10-second wait. main must already have been set by launch.
        net.closed = true;
        main.destroy();
        server.shutdown();
    }

    private void launch() {
        // setup() takes the activity through create, start and resume, so the feed fragment exists
        // and has sent its first request by the time its view is read.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        View page = main.get().getSupportFragmentManager().getFragments().get(0).getView();
        list = page.findViewById(R.id.recyleView);
        adapter = (AnimationAdapter) list.getAdapter();
    }

    /** A feed reply; ids and top are comma-separated article ids. */
    private static String page(int postId, int pages, String top, String ids) {
        // Example: page(3, 1, "", "3,2") gives pages 1, postArticleId 3, a list holding articles 3
        // and 2 titled t3 and t2, and an empty top list.
        return "{\"code\":0,\"message\":\"ok\",\"data\":{\"pages\":" + pages + ",\"postArticleId\":" + postId
                + ",\"vPostArticlesList\":" + arts(ids) + ",\"vPostArticlesTopList\":" + arts(top) + "}}";
    }

    private static String arts(String ids) {
        // Each run of digits becomes an article object, with $0 as the whole match, and the commas
        // stay as separators. "" yields [] and "101,102" yields two objects.
        return "[" + ids.replaceAll("\\d+", "{\"articleId\":$0,\"title\":\"t$0\"}") + "]";
    }

    private String ids() {
        return adapter.getData().stream().map(p -> "" + p.getArticleId()).collect(Collectors.joining(","));
    }

    private void waitFor(final String ids) throws Exception {
        TestServer.idleUntil(() -> ids().equals(ids));
    }

    private void refresh() throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) list.getParent();
        // SwipeRefreshLayout calls its listener for a user's pull but not for setRefreshing. The
        // private listener is therefore read by reflection and called directly, after the spinner
        // is shown as a pull would show it.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    private ArticlePost opened() {
        // Takes and consumes the next recorded start, so each call checks only the start caused by
        // the preceding tap.
        Intent i = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AdvertDetailActivity.class.getName(), i.getComponent().getClassName());
        return (ArticlePost) i.getSerializableExtra("extra_articleid_key");
    }

    private static final String FEED = "/secret/findPagingArticleList ";

    @Test
    public void cachedPageShowsFirstThenNetworkPageReplacesItAndTapOpensArticle() throws Exception {
        launch();
        // The first launch has no ids yet, so both ids are sent as 0.
        assertEquals(FEED + "postArticleId=0&autoPostArticleId=0", net.next());
        net.reply(page(3, 1, "", "3,2"));
        waitFor("3,2");
        net.next(); // the footer came into sight: load more
        // An empty reply keeps the held load-more request from ending in a 500.
        net.reply(page(3, 1, "", ""));
        main.destroy();

        // This launch's network reply is sent only after the next assertion, so the articles seen
        // first can only come from what the earlier launch kept.
        launch();
        assertEquals(FEED + "postArticleId=0&autoPostArticleId=0", net.next());
        TestServer.idleUntil(() -> adapter.getData().size() > 0);
        assertEquals("3,2", ids());
        net.reply(page(4, 1, "", "4,3,2"));
        waitFor("4,3,2");

        // Position 1 holds article 3: no top articles were sent, and the new article 4 sits at
        // position 0.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(3, opened().getArticleId());
    }

    @Test
    public void refreshSendsNewestIdAndPrependsWhileLoadMoreSendsLastIdAndEnds() throws Exception {
        launch();
        net.next();
        net.reply(page(30, 3, "", "30,29"));
        // The follow-up request is a load-more that carries the last shown id, 29, while
        // postArticleId stays 30.
        assertEquals(FEED + "postArticleId=30&autoPostArticleId=29", net.next());
        net.reply(page(30, 2, "", "28,27"));
        assertEquals(FEED + "postArticleId=30&autoPostArticleId=27", net.next());
        net.reply(page(30, 1, "", "26"));
        waitFor("30,29,28,27,26");
        // After the reply with pages 1, no further request arrives within 300 ms.
        assertNull(net.got.poll(300, TimeUnit.MILLISECONDS));

        // the newest shown id equals postArticleId: 0 is sent
        refresh();
        assertEquals(FEED + "postArticleId=30&autoPostArticleId=0", net.next());
        net.reply(page(33, 1, "", "32,31"));
        // The new articles 32 and 31 go in front of those already shown instead of replacing them.
        waitFor("32,31,30,29,28,27,26");
        refresh();
        // The newest shown id, 32, now differs from postArticleId 33, so 32 is sent.
        assertEquals(FEED + "postArticleId=33&autoPostArticleId=32", net.next());
    }

    @Test
    public void topArticlesBecomeHeaderRowsAddedReusedAndRemoved() throws Exception {
        launch();
        net.next();
        net.reply(page(5, 1, "100", ""));
        // The top list "100" makes one header row while the article list stays empty.
        TestServer.idleUntil(() -> adapter.getHeaderLayoutCount() == 1);
        LinearLayout headers = adapter.getHeaderLayout();
        View first = headers.getChildAt(0);

        refresh();
        net.next();
        net.reply(page(5, 1, "101,102,103", ""));
        TestServer.idleUntil(() -> headers.getChildCount() == 3);
        // Growing from one top article to three keeps the existing header view as the first row.
        assertSame(first, headers.getChildAt(0));
        View last = headers.getChildAt(2);

        refresh();
        net.next();
        net.reply(page(5, 1, "104", ""));
        TestServer.idleUntil(() -> headers.getChildCount() == 1);
        // Shrinking to one row keeps the former third view, not the first, and rebinds it with the
        // new title.
        assertSame(last, headers.getChildAt(0));
        assertEquals("t104", ((TextView) last.findViewById(R.id.title)).getText().toString());
        last.performClick();
        assertEquals(104, opened().getArticleId());

        refresh();
        net.next();
        net.reply(page(5, 1, "", ""));
        TestServer.idleUntil(() -> adapter.getHeaderLayoutCount() == 0);
    }

    @Test
    public void failureOnEmptyListShowsErrorPageWhoseTapRetries() throws Exception {
        launch();
        net.next();
        // Added directly because reply() only wraps JSON; the 500 makes the first load fail.
        net.replies.add(new MockResponse().setResponseCode(500));
        // The single item is the error page, shown in place of any article.
        TestServer.idleUntil(() -> adapter.getItemCount() == 1);
        View error = ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertFalse(((SwipeRefreshLayout) list.getParent()).isRefreshing());

        error.performClick();
        // Tapping the error page repeats the first-load request with both ids 0.
        assertEquals(FEED + "postArticleId=0&autoPostArticleId=0", net.next());
        net.reply(page(9, 1, "", "9"));
        waitFor("9");
        net.next();
        net.reply(page(9, 1, "", ""));

        // with articles shown, a failure keeps them
        refresh();
        net.next();
        net.replies.add(new MockResponse().setResponseCode(500));
        // Waits for the spinner to stop, which shows the failed refresh has finished before the
        // list is checked.
        TestServer.idleUntil(() -> !((SwipeRefreshLayout) list.getParent()).isRefreshing());
        assertEquals("9", ids());
    }
}
