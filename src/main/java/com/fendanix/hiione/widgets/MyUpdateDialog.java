/*
 * Shows a version's title and update log with two buttons and reports the user's choice to one
 * listener. The update button only calls onUpdateClick and leaves the dialog open. The later
 * button dismisses the dialog and calls onUpdateDeclined. A cancel, by the back key or by an
 * outside touch when allowed, reaches onUpdateDeclined through the cancel listener. The force flag
 * is only stored, read back, and used to turn outside-touch cancelling off.
 */
package com.fendanix.hiione.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.fendanix.hiione.R;

/**
 * Offers a new version: its title, the update log, "update now" and "later". Leaving it by
 * "later" or the back key is reported through onUpdateDeclined, which decides what a forced update does.
 */
public class MyUpdateDialog extends Dialog {

    private TextView titleTv;
    private TextView descriptionTv;
    private boolean forceUpdate;
    private OnDialogCickListener listener;

    public MyUpdateDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_my_update);
        titleTv = findViewById(R.id.update_title);
        descriptionTv = findViewById(R.id.update_description);
        findViewById(R.id.update_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open here, so closing it, for instance through cancelDialog, is
                // left to the listener.
                if (listener != null) {
                    listener.onUpdateClick(v);
                }
            }
        });
        findViewById(R.id.update_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not fire the cancel listener, so this path reports onUpdateDeclined
                // once, not twice.
                cancelDialog();
                if (listener != null) {
                    listener.onUpdateDeclined();
                }
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onUpdateDeclined();
                }
            }
        });
    }

    public void setListener(OnDialogCickListener listener) {
        this.listener = listener;
    }

    public void setUpdateTitle(String title) {
        titleTv.setText(title);
    }

    public void setDescription(String description) {
        descriptionTv.setText(description);
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        // A forced update is left only through its buttons or the back key.
        setCanceledOnTouchOutside(!forceUpdate);
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void cancelDialog() {
        // Skips dismiss when the dialog is not showing, so the listener may call this at any time.
        if (isShowing()) {
            dismiss();
        }
    }

    public interface OnDialogCickListener {
        void onUpdateClick(View v);

        void onUpdateDeclined();
    }
}
