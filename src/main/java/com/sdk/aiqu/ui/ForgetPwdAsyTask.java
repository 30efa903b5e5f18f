package com.sdk.aiqu.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.GetDataImpl;

/**
 * Resets the password with the phone, its SMS code and the new password (et_pwd2, which equals
 * et_pwd), and closes the screen on success.
 */
class ForgetPwdAsyTask extends AsyncTask<Void, Void, ResultCode> {
    final ForgetPwdActivity activity;
    private final String phone, code, password;

    ForgetPwdAsyTask(ForgetPwdActivity activity) {
        this.activity = activity;
        // The fields are read here on the main thread, because doInBackground must not touch
        // views.
        phone = activity.et_username.getText().toString().trim();
        code = activity.et_yzm.getText().toString().trim();
        // The password is not trimmed like phone and code, so its spaces are kept.
        password = activity.et_pwd2.getText().toString();
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        return GetDataImpl.getInstance(activity).forgetPwd(phone, code, password);
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        // msg is shown on success and on failure alike; result must not be null.
        Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
        // The screen closes only on code 1. Otherwise it stays open for another try.
        if (result.code == 1) {
            activity.finish();
        }
    }
}
