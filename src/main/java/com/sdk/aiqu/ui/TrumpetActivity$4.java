package com.sdk.aiqu.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

/**
 * Asks for the new small account's name and adds it.
 */
class TrumpetActivity$4 implements View.OnClickListener {
    final TrumpetActivity activity;

    TrumpetActivity$4(TrumpetActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        final EditText name = new EditText(activity);
        name.setHint("请输入小号名称");
        new AlertDialog.Builder(activity).setTitle("添加小号").setView(name)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.addTrumpet(name.getText().toString().trim());
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
