/*
 * Keeps a single static progress dialog that showDialog replaces and dismissDialog closes. It also
 * builds the confirmation prompts used for payment and login errors. Because the field is static,
 * any caller's dismissDialog closes the dialog another caller opened.
 */
package com.sdk.aiqu.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The SDK's one progress dialog, and its prompts.
 */
public class DialogUtil {
    /**
     * At most one progress dialog is tracked. It holds the context it was built with until it is
     * dismissed.
     */
    private static ProgressDialog dialog;

    public interface PayConfirmCallback {
        void onClick(boolean isSure);
    }

    public interface ICallBack {
        void onOkClick();

        void onCancel();
    }

    public static void showDialog(Context context, String msg) {
        // Closes any earlier dialog first, so two quick calls leave only the newer one on screen.
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // Not cancelable, so Back or an outside tap can't close it; only dismissDialog can.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismissDialog() {
        // The field is cleared before dismissing, so isShowing reports false at once, and a second
        // dismissDialog call does nothing.
        ProgressDialog shown = dialog;
        dialog = null;
        if (shown != null && shown.isShowing()) {
            shown.dismiss();
        }
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * With hasCancel false only the confirm button exists; with cancelable false as well, the
     * callback hears nothing until the user confirms.
     */
    public static void popupWarmPromptDialog(Context context, boolean cancelable, boolean hasCancel, String title,
                                             String content, String sure, String cancel, final PayConfirmCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton(sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onClick(true);
                    }
                });
        if (hasCancel) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    callback.onClick(false);
                }
            });
        }
        builder.show();
    }

    /** Asks the player to confirm a payment made in the cloud phone's client. */
    public static void popPayConfirm(Context context, PayConfirmCallback callback) {
        // Not cancelable and with a cancel button, so the callback always hears either true or
        // false.
        popupWarmPromptDialog(context, false, true, "支付确认", "请在客户端完成支付后点击确认", "已完成支付", "取消", callback);
    }

    /** The account was refused at login. */
    public static void popLoginErrorDialog(Context context, ICallBack callBack) {
        // The confirm button is labeled for going to the box app; what happens on either button is
        // up to the callback.
        CommonUtil.showDialogContext(CommonUtil.createDialogForHintInfo(context, "登录失败",
                "该账号暂时无法登录，请前往游戏盒子处理", "取消", "去盒子", callBack));
    }
}
