/*
 * Binds each ArticlePost into a list row: the title, a cash badge shown unless the post's egg type
 * value equals noegg, the first attached file's thumbnail, and the author's portrait. Image width
 * is computed once in the constructor, and setImageSize turns it into a fixed-ratio height before
 * the thumbnail loads. Both images load through ILFactory, with item_default_icon passed for both
 * drawables of the loader options.
 */
package com.fendanix.hiione.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fendanix.hiione.MyApplication;
import com.fendanix.hiione.R;
import com.fendanix.hiione.ui.enums.EggType;
import com.fendanix.hiione.ui.model.ArticlePost;
import com.fendanix.hiione.ui.model.VPostFile;
import com.fendanix.hiione.utils.ScreenUtils;
import com.fendanix.hiione.utils.imgloader.ILFactory;
import com.fendanix.hiione.utils.imgloader.ILoader;


import java.util.List;

public class AnimationAdapter extends BaseQuickAdapter<ArticlePost, BaseViewHolder> {
    public AnimationAdapter(int layoutResId, List<ArticlePost> data) {
        super(layoutResId, data);
        // Width is screen width minus 12 dp on each side; for example, a 1080 px screen where
        // dpToPx(12) is 36 gives 1080 - 72 = 1008.
        imageWidth = ScreenUtils.getScreenWidth(MyApplication.getInstance()) - ScreenUtils.dpToPx(12) * 2;
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticlePost item) {
        helper.setText(R.id.title, item.getTitle());
        List<VPostFile> fileList = item.getFileList();
        // INVISIBLE rather than GONE keeps the badge's space, so rows with and without it line up.
        if (item.getIsQuestionNaire() == EggType.noegg.getValue()) {
            helper.getView(R.id.cash_img).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.cash_img).setVisibility(View.VISIBLE);
        }
        // A null file list leaves the previous thumbnail of a recycled row in place, and an empty
        // list does the same.
        if (fileList != null) {
            // only the first file is shown
            for (VPostFile fileBean : fileList) {
                setImageSize(helper.getView(R.id.img), fileBean);
                ILFactory.getInstance().load(helper.getView(R.id.img), fileBean.getThumbnail(),new ILoader.Options(R.drawable.item_default_icon, R.drawable.item_default_icon));
                break;
            }
        }
        ILFactory.getInstance().load(helper.getView(R.id.headIcon), item.getPortraitPath(),new ILoader.Options(R.drawable.item_default_icon, R.drawable.item_default_icon));
    }

    /**
     * The field initializer runs before the constructor body, so the constructor's assignment
     * replaces this 0.
     */
    private int imageWidth = 0;

    /**
     * 设置图片的合理大小
     */
    public void setImageSize(ImageView imageView, VPostFile fileBean) {
        // The cast requires the image's parent to be a LinearLayout, otherwise a
        // ClassCastException is thrown before the null check.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        if (fileBean == null)
            return;
        // Multiplying before dividing keeps integer precision; with width 1008 the height is 1008
        // * 320 / 630 = 512, and a width below 2 gives 0, which returns early.
        int imageHeight = 320 * imageWidth / 630;
        if (imageHeight == 0)
            return;
        lp.width = imageWidth;
        lp.height = imageHeight;
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}
