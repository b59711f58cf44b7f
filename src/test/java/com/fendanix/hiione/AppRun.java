/*
 * Runs the app from StartActivity to the main screen and reports what it shows. After the start
 * screen's delayed work runs, the intent it started is used to build MainActivity. Once the feed
 * holds more than one item, it prints the visible texts, any activity MainActivity itself started
 * and each feed title, then draws the whole window into a PNG.
 */
package com.fendanix.hiione;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendanix.hiione.ui.activity.MainActivity;
import com.fendanix.hiione.ui.activity.StartActivity;
import com.fendanix.hiione.ui.model.ArticlePost;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (stubs/start.sh): runs the app from its launcher against the stand-in server,
 * prints what each screen shows and writes target/main-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

    @Test
    public void run() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        print(start);
        // Advances the main looper clock by four seconds so work posted for that span runs, and
        // only then is the next started intent read.
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(start).getNextStartedActivity();
        // The recorded intent is used as given, while the class built is always MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final RecyclerView feed = main.findViewById(R.id.recyleView);
        // Waits for a count above one, not just a non-empty adapter, before the feed is read.
        TestServer.idleUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 1);
        Intent guide = shadowOf(main).getNextStartedActivity();
        System.out.println("MainActivity started " + (guide == null ? "nothing" : guide.getComponent().getShortClassName()));
        print(main);
        // Each data item is cast to ArticlePost, so an item of another type throws
        // ClassCastException.
        for (Object article : ((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData()) {
            System.out.println("  feed: " + ((ArticlePost) article).getTitle());
        }
        View root = main.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the decor view must already be laid
        // out by setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path is resolved against the working directory, and FileOutputStream fails if
        // the target directory does not exist.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is hidden or has no visible rectangle is skipped together with its whole
        // subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are not printed, and the indent is passed on unchanged, so the output is a
        // flat list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
