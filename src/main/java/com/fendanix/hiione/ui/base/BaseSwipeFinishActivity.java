package com.fendanix.hiione.ui.base;

import com.fendanix.hiione.widgets.SlidingFinishLayout;

/**
 * A screen whose content sits in a SlidingFinishLayout: a swipe to the right finishes it.
 */
public class BaseSwipeFinishActivity extends BaseActivity {

    @Override
    public void setContentView(int layoutResID) {
        SlidingFinishLayout slidingLayout = new SlidingFinishLayout(this, null);
        getLayoutInflater().inflate(layoutResID, slidingLayout, true);
        slidingLayout.setOnActivityFinishListener(new SlidingFinishLayout.OnActivityFinishListener() {
            @Override
            public void onActivityFinish() {
                finish();
                // the content has already slid out
                overridePendingTransition(0, 0);
            }
        });
        super.setContentView(slidingLayout);
    }
}
