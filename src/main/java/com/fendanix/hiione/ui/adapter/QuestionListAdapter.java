/*
 * Shows a list of QuestionProblem entries, each with a nested RecyclerView driven by a
 * QuestionAdapter. On first bind, a problem's options are turned into an item list with a title at
 * index 0 followed by one item per option. That list is stored back on the problem so selections
 * survive rebinding. Clicks on nested rows come back to onItemClick, which marks only the clicked
 * option selected, records its code on the title item and refreshes that nested list.
 */
package com.fendanix.hiione.ui.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fendanix.hiione.R;
import com.fendanix.hiione.ui.model.MultipleItem;
import com.fendanix.hiione.ui.model.QuestionProblem;
import com.fendanix.hiione.ui.model.QuestionProblemOption;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends BaseQuickAdapter<QuestionProblem, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
    public QuestionListAdapter(int layoutResId, List<QuestionProblem> data) {
        super(layoutResId, data);
    }

    /**
     * Overwritten on every convert, so it refers only to the most recently bound row's adapter;
     * onItemClick works on its adapter argument instead.
     */
    private QuestionAdapter questionAdapter;

    @Override
    protected void convert(BaseViewHolder helper, QuestionProblem item) {
        helper.setNestView(R.id.item_click);
        RecyclerView nestRecyle = helper.getView(R.id.nest_list);
        nestRecyle.setLayoutManager(new LinearLayoutManager(helper.getConvertView().getContext(), LinearLayoutManager.VERTICAL, false));
        nestRecyle.setHasFixedSize(true);
        // The divider is hidden only when the whole list holds a single question.
        if (getData().size() == 1) {
            helper.getView(R.id.lineDivider).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.lineDivider).setVisibility(View.VISIBLE);

        }

        // A null item list means this problem was never bound; for example, options A, B, C become
        // [title, A, B, C], size 4, and later binds reuse it.
        if (item.getData() == null) {
            List<MultipleItem<QuestionProblemOption>> tempList = new ArrayList<>();
            MultipleItem<QuestionProblemOption> level0 = new MultipleItem<>(QuestionAdapter.TYPE_LEVEL_0);
            level0.setTitle(item.getTitle());
            level0.setCorrectAnswer(item.getCorrectAnswer());
            tempList.add(level0);
            for (QuestionProblemOption option : item.getOptions()) {
                MultipleItem<QuestionProblemOption> level1 = new MultipleItem<>(QuestionAdapter.TYPE_LEVEL_1);
                level1.setT(option);
                tempList.add(level1);
            }
            item.setData(tempList);
        }

        // A fresh adapter is made on each bind, but it wraps the same cached list, so sel flags
        // set by earlier clicks remain.
        questionAdapter = new QuestionAdapter(item.getData());
        questionAdapter.setOnItemClickListener(this);
        nestRecyle.setAdapter(questionAdapter);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position 0 is the question title
        if (position != 0) {
            // A raw list is used because the listener receives a raw adapter, so getT needs the
            // explicit cast below.
            List<MultipleItem> list = adapter.getData();
            // Starting at 1 skips the title; clicking position 2 in [title, A, B, C] sets B
            // selected, A and C unselected, and B's code as the title's selAnswer.
            for (int i = 1; i < list.size(); i++) {
                if (i == position) {
                    list.get(i).setSel(true);
                    list.get(0).setSelAnswer(((QuestionProblemOption) list.get(i).getT()).getCode());
                } else {
                    list.get(i).setSel(false);
                }
            }
            // A full refresh redraws every option row, since up to two rows change look with each
            // click.
            adapter.notifyDataSetChanged();
        }
    }
}
