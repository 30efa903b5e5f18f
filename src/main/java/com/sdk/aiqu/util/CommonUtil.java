/*
 * Builds two-button alert dialogs whose buttons forward to an ICallBack, and shows a dialog only
 * when it isn't already on screen.
 */
package com.sdk.aiqu.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CommonUtil {
    /**
     * Only creates the dialog; the caller shows it, for example through showDialogContext. The
     * callback must not be null, since each button calls it unguarded.
     */
    public static AlertDialog createDialogForHintInfo(Context context, String title, String msg, String cancel,
                                                      String ok, final DialogUtil.ICallBack callBack) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onCancel();
                    }
                })
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onOkClick();
                    }
                }).create();
    }

    public static void showDialogContext(AlertDialog dialog) {
        // Guards against a second show of the same dialog instance; a newly created dialog always
        // passes.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
