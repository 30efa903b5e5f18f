/*
 * Shows the aiqu_dialog_identify layout as an AlertDialog; on submit it trims both fields, toasts
 * if either is empty, and otherwise passes the name and ID number to the listener given to
 * setClicklistener. Nothing here dismisses the dialog, so a valid submit leaves it open unless the
 * listener closes it.
 */
package com.sdk.aiqu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.aiqu.util.MResource;

/**
 * Asks for the real name and ID number and hands them to its listener.
 */
public class IdentifyDialog extends AlertDialog {
    /**
     * May stay null, and then a valid submit does nothing; it is read at click time, so it may be
     * set before or after the dialog is shown.
     */
    private OnClickListener clicklistener;

    public interface OnClickListener {
        void onClick(String realName, String identitNum);
    }

    public IdentifyDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getContext();
        setContentView(MResource.getIdByName(context, "layout", "aiqu_dialog_identify"));
        final EditText etName = (EditText) findViewById(MResource.getIdByName(context, "id", "et_realname"));
        final EditText etIdcard = (EditText) findViewById(MResource.getIdByName(context, "id", "et_idcard"));
        findViewById(MResource.getIdByName(context, "id", "btn_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String realName = etName.getText().toString().trim();
                String identitNum = etIdcard.getText().toString().trim();
                // Checked after trimming, so a field of only spaces counts as empty: "  " becomes
                // "" and brings up the toast.
                if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(identitNum)) {
                    Toast.makeText(context, "请输入姓名和身份证号", Toast.LENGTH_SHORT).show();
                } else if (clicklistener != null) {
                    clicklistener.onClick(realName, identitNum);
                }
            }
        });
    }

    public void setClicklistener(OnClickListener clicklistener) {
        this.clicklistener = clicklistener;
    }
}
