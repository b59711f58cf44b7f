/*
 * Shows a full-screen, swipeable guide of four images and records that the first launch is done. A
 * ViewPager uses an inner adapter over pre-built ImageViews. onPageSelected keeps currentPage
 * current for two actions: a tap that finishes the guide on the last page, and a back key that
 * finishes early with a result code on any other page.
 */
package com.fendanix.hiione.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendanix.hiione.R;
import com.fendanix.hiione.ui.base.BaseActivity;
import com.fendanix.hiione.utils.SpCache;
import com.fendanix.hiione.utils.imgloader.ILFactory;

import java.util.ArrayList;
import java.util.List;

public class GuideActivty extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private List<View> pages;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Written only by onPageSelected; the page tap and back-key handlers read it to tell whether
     * the last page is showing.
     */
    private int currentPage = 0;

    /**
     * There is one guide page per entry, so this array's length sets both the page count and the
     * last page index.
     */
    private static final int[] guideImages = new int[]{
            R.drawable.guid1, R.drawable.guid2, R.drawable.guid3, R.drawable.guid4};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full-screen mode is set before setContentView so the layout is measured without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide_page);
        initViews();
        // Writes false under the first-install key as soon as the guide opens, so the flag is
        // recorded even if the user leaves before the last page.
        markFirstLaunchDone();

    }


    private void initViews() {
        pages = new ArrayList<View>();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < guideImages.length; i++) {
            ImageView fullImage = new ImageView(this);
            fullImage.setScaleType(ImageView.ScaleType.FIT_XY);
            fullImage.setLayoutParams(layoutParams);
            // Each page's image is loaded from its drawable resource through the app's image
            // loader.
            ILFactory.getInstance().load(fullImage, guideImages[i], null);
            pages.add(fullImage);
        }
        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new ViewPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public class ViewPagerAdapter extends PagerAdapter {
        private List<View> views;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        /**
         * Removes the page view that instantiateItem added; the views are kept in the list, so
         * revisiting a page reuses them.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));

        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return views != null ? views.size() : 0;
        }

        /**
         * Adds the prebuilt view for the position and returns the view itself as the page key. The
         * click listener checks currentPage, not position, so a tap finishes the guide only while
         * the last page is selected.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            views.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With four images the last index is 3.
                    if (currentPage == views.size() - 1) {// 最后一个点击
                        markFirstLaunchDone();
                        finish();
                    }
                }
            });
            return views.get(position);
        }

        /**
         * This holds because instantiateItem returns the view itself as the key object.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returns null, so the adapter keeps no pager state across recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }

    private void markFirstLaunchDone() {
        SpCache.put("sp_hiione_firstinstall_key", false);
    }


    /**
     * On pages 0 to 2, back sets result 11 with an empty intent, finishes, and consumes the key.
     * On the last page it falls through to the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentPage != pages.size() - 1) {
                setResult(11, new Intent());
                GuideActivty.this.finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
