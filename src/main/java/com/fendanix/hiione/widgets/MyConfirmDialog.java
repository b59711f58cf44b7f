/*
 * Shows a message with two buttons, both wired to this dialog's onClick: any click dismisses the
 * dialog, and only the OK button then calls the listener with the clicked view. The message and
 * listener are set after construction, and with no listener set OK only closes the dialog.
 */
package com.fendanix.hiione.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fendanix.hiione.R;

/**
 * A message with OK and cancel; both close the dialog, OK first tells its listener.
 */
public class MyConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView messageTv;
    private DialogOkListener okListener;

    public MyConfirmDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_my_confirm);
        messageTv = findViewById(R.id.dialog_message);
        findViewById(R.id.dialog_ok).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    public void setOkListener(DialogOkListener okListener) {
        this.okListener = okListener;
    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the listener call, so onOkClick always runs with the dialog
        // already closed.
        dismiss();
        if (v.getId() == R.id.dialog_ok && okListener != null) {
            okListener.onOkClick(v);
        }
    }

    public interface DialogOkListener {
        void onOkClick(View v);
    }
}
