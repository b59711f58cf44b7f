/*
 * Creates preconfigured Android dialogs: a progress dialog and alert builders, with the message
 * dialog reusing the confirm builder with no click listener. Builders are returned unshown, so
 * callers can add buttons or call show themselves.
 */
package com.fendanix.hiione.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.fendanix.hiione.R;

/**
 * 弹出框辅助类
 */
public class DialogHelp {
    public static AlertDialog.Builder newAlertBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static ProgressDialog newProgressDialog(Context context, String message) {
        ProgressDialog pDialog = new ProgressDialog(context);
        // A null or empty message leaves the progress dialog without one.
        if(!TextUtils.isEmpty(message)) {
            pDialog.setMessage(message);
        }
        return pDialog;
    }

    /**
     * 确认对话框
     */
    public static AlertDialog.Builder buildConfirmDialog(Context context,String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = newAlertBuilder(context);
        builder.setMessage(message);
        // Only a positive button is set, labelled from the confirm string resource; with a null
        // listener the button still appears and a click dismisses the dialog.
        builder.setPositiveButton(context.getString(R.string.confirm), onClickListener);
        return builder;
    }

    /**
     * 消息对话框
     */
    public static AlertDialog.Builder buildMessageDialog(Context context,String strMessage) {
        return buildConfirmDialog(context,strMessage, null);
    }

}
