/*
 * Looks up the suggestion screen's views inside a source view, casts each to its widget type and
 * stores it on the target activity's fields. The back button and the confirm text both forward
 * clicks to the activity's single onClick through debouncing listeners. The constructor must run
 * on the UI thread before the activity reads those fields. unbind then clears the five fields and
 * detaches both listeners, and it works only once, because a second call finds the target already
 * null and throws.
 */
package com.fendanix.hiione.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendanix.hiione.R;

public class SuggestionActivity_ViewBinding implements Unbinder {
    private SuggestionActivity target;

    /**
     * Holds the two clickable views so unbind can still reach them and remove their listeners
     * after the activity's own fields are cleared.
     */
    private View titleBarBackView;
    private View confirmTxtView;

    @UiThread
    public SuggestionActivity_ViewBinding(final SuggestionActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if source has no view with this id, and the description string
        // is used in that error message.
        view = Utils.findRequiredView(source, R.id.title_bar_back, "field 'titleBarBack' and method 'onClick'");
        target.titleBarBack = Utils.castView(view, R.id.title_bar_back, "field 'titleBarBack'", Button.class);
        titleBarBackView = view;
        // The debouncing listener drops rapid repeated clicks, so a double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.titleBarTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'titleBarTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.confirm_txt, "field 'confirmTxt' and method 'onClick'");
        target.confirmTxt = Utils.castView(view, R.id.confirm_txt, "field 'confirmTxt'", TextView.class);
        confirmTxtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.editTxt = Utils.findRequiredViewAsType(source, R.id.edit_txt, "field 'editTxt'", EditText.class);
        target.wordsNumTxt = Utils.findRequiredViewAsType(source, R.id.words_num_txt, "field 'wordsNumTxt'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SuggestionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before anything else marks the binding as released, so a repeated unbind
        // fails at the check above instead of clearing twice.
        this.target = null;

        target.titleBarBack = null;
        target.titleBarTitle = null;
        target.confirmTxt = null;
        target.editTxt = null;
        target.wordsNumTxt = null;

        // Removing the listeners stops the views from calling into the activity after it has been
        // unbound.
        titleBarBackView.setOnClickListener(null);
        titleBarBackView = null;
        confirmTxtView.setOnClickListener(null);
        confirmTxtView = null;
    }
}
