/*
 * Sets up a two-page ViewPager, feed then personal page, whose pages and tab buttons are kept in
 * step both ways: a tab click moves the pager and a page change repaints the tabs. On creation it
 * may start the guide screen for a result and always starts an update check; the guide's result
 * can close this screen. startActivityWithTransition opens another screen with shared-element
 * transition options.
 */
package com.fendanix.hiione.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.fendanix.hiione.R;
import com.fendanix.hiione.animutils.TransitionHelper;
import com.fendanix.hiione.ui.adapter.TabsFragmentAdapter;
import com.fendanix.hiione.ui.base.BaseActivity;
import com.fendanix.hiione.ui.fragment.MainRecyleFragment;
import com.fendanix.hiione.ui.fragment.PersonFragment;
import com.fendanix.hiione.utils.SpCache;
import com.fendanix.hiione.utils.upgrade.UpgradeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Home: the article feed and "mine" in a ViewPager, switched by two tab buttons.
 */
public class MainActivity extends BaseActivity {

    /**
     * Request code that picks out the guide's result in onActivityResult.
     */
    private static final int REQUEST_GUIDE = 1;
    private ViewPager viewPager;
    private Button[] tabs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        // Defaults to true, so the guide opens until something stores false under this key.
        if (SpCache.getBoolean("sp_hiione_firstinstall_key", true)) {
            startActivityForResult(new Intent(this, GuideActivty.class), REQUEST_GUIDE);
        }
        // Called on every creation, even when the guide was just started over this screen.
        new UpgradeManager(this, false).checkUpdate();
    }

    private void initViews() {
        // This order fixes the page indexes: 0 is the feed and 1 the personal page, matching the
        // tab array below.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MainRecyleFragment());
        fragments.add(new PersonFragment());
        viewPager = findViewById(R.id.main_viewpager);
        viewPager.setAdapter(new TabsFragmentAdapter(getSupportFragmentManager(), fragments));
        // tabs[i] must match fragment i, since clicks and selection both use the array index.
        tabs = new Button[]{findViewById(R.id.tab_home), findViewById(R.id.tab_mine)};
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local because the listener captures it.
            final int page = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // false jumps without the scroll animation; onPageSelected still fires when
                    // the page changes and updates the tabs.
                    viewPager.setCurrentItem(page, false);
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // onPageSelected does not fire for the initial page, so the first tab is selected by hand.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // Only the tab at position is selected and given the title color; every other tab gets
            // the gray color.
            tabs[i].setSelected(i == position);
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.color_title_sel : R.color.color_text_gray));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The guide answers 11 when it is left by the back key before its last page: leave the app.
        if (requestCode == REQUEST_GUIDE && resultCode == 11) {
            finish();
        }
    }

    public void startActivityWithTransition(Intent intent) {
        // The shared-element pairs come from TransitionHelper, and options.toBundle() passes them
        // to the started screen so it can animate from this one.
        Pair<View, String>[] pairs = TransitionHelper.buildSharedElementPairs(this, false);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, pairs);
        ActivityCompat.startActivity(this, intent, options.toBundle());
    }
}
