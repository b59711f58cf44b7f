package com.fendanix.hiione.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.fendanix.hiione.R;
import com.fendanix.hiione.utils.DialogHelp;

/**
 * Base of the app's screens: a progress HUD, prompt dialogs, the soft keyboard, opening screens
 * and window transitions. The screens draw their own title bars.
 */
public class BaseActivity extends FragmentActivity {
    protected BaseActivity activity = this;
    /**
     * Tag of this screen's requests and log lines.
     */
    protected String localClassName = getClass().getSimpleName();
    private ProgressDialog progressHud;

    public void showProgressHud(String message) {
        if (progressHud == null) {
            progressHud = DialogHelp.newProgressDialog(this, message);
            progressHud.setCanceledOnTouchOutside(false);
            progressHud.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onProgressHudDismissed();
                }
            });
        } else {
            progressHud.setMessage(message);
        }
        if (!isFinishing() && !progressHud.isShowing()) {
            progressHud.show();
        }
    }

    public void dismissProgressHud() {
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
    }

    /**
     * Called once the HUD has closed, whether dismissed by code or cancelled by the user.
     */
    protected void onProgressHudDismissed() {
    }

    /**
     * @param iconRes drawn above the message; 0 for none
     */
    public void showPromptDialog(String message, int iconRes) {
        if (isFinishing()) {
            return;
        }
        TextView messageTv = new TextView(this);
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        messageTv.setPadding(padding, padding, padding, 0);
        messageTv.setGravity(Gravity.CENTER);
        messageTv.setCompoundDrawablePadding(padding / 2);
        messageTv.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        messageTv.setText(message);
        DialogHelp.newAlertBuilder(this).setView(messageTv)
                .setPositiveButton(getString(R.string.confirm), null).show();
    }

    public void showSoftInput() {
        View focused = getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focused, 0);
        }
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * The screen slides in from the right when it was started with a scene transition.
     */
    public void applyEnterTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setEnterTransition(new Slide(Gravity.RIGHT));
        }
    }

    public void finishWithTransition() {
        ActivityCompat.finishAfterTransition(this);
    }
}
