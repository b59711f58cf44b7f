/*
 * Renders one question's entries in a nested list that has two row types. TYPE_LEVEL_0 items show
 * the question title using item_recyle_question_title, and TYPE_LEVEL_1 items show an option's
 * code and content using item_recyle_question_sel. An option row's look follows its sel flag.
 * QuestionListAdapter builds the item lists and changes those flags.
 */
package com.fendanix.hiione.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fendanix.hiione.R;
import com.fendanix.hiione.ui.model.MultipleItem;
import com.fendanix.hiione.ui.model.QuestionProblemOption;

import java.util.List;

public class QuestionAdapter extends BaseMultiItemQuickAdapter<MultipleItem<QuestionProblemOption>, BaseViewHolder> {
    /**
     * These view type values must match the item types the MultipleItem entries report, because
     * the constructor registers each layout under them.
     */
    public static final int TYPE_LEVEL_0 = 1;
    public static final int TYPE_LEVEL_1 = 2;

    public QuestionAdapter(List<MultipleItem<QuestionProblemOption>> data) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_recyle_question_title);
        addItemType(TYPE_LEVEL_1, R.layout.item_recyle_question_sel);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleItem<QuestionProblemOption> item) {
        // Dispatching on the holder's view type means any other type value leaves the row unbound.
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0:
                helper.setText(R.id.title, item.getTitle());
                break;
            case TYPE_LEVEL_1:
                // Level-1 items are expected to carry an option; a null one throws at the next
                // line.
                QuestionProblemOption option = item.getT();
                helper.setText(R.id.content, option.getCode() + " " + option.getContent());
                // Both branches set text color, check image and background, so a recycled row
                // never shows a stale selection state.
                if (item.isSel()) {
                    ((TextView) helper.getView(R.id.content)).setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                    helper.getView(R.id.sel_img).setVisibility(View.VISIBLE);
                    helper.getView(R.id.bg_rl).setBackgroundResource(R.drawable.rectangle_circle_bg);
                } else {
                    helper.getView(R.id.sel_img).setVisibility(View.INVISIBLE);
                    helper.getView(R.id.bg_rl).setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
                    ((TextView) helper.getView(R.id.content)).setTextColor(mContext.getResources().getColor(R.color.color_question_txt));
                }
                break;
        }
    }

}
