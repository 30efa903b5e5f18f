/*
 * Sends the SMS-code request off the main thread and toasts whatever message comes back. The phone
 * number is fixed when the task is built, either from a ForgetPwdActivity's username field or from
 * a caller-supplied string.
 */
package com.sdk.aiqu.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.GetDataImpl;

/**
 * Asks the server to send an SMS code to the phone, and toasts its answer.
 */
class GetIdentifyCodeTask extends AsyncTask<Void, Void, ResultCode> {
    final Context context;
    final String phone;

    /**
     * Reads and trims the activity's et_username text on the calling thread, so a later edit
     * doesn't change the number the background request sends.
     */
    GetIdentifyCodeTask(ForgetPwdActivity activity) {
        this(activity, activity.et_username.getText().toString().trim());
    }

    GetIdentifyCodeTask(Context context, String phone) {
        this.context = context;
        this.phone = phone;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        return GetDataImpl.getInstance(context).sendCode(phone);
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        // result is never null, because post turns every failure into a ResultCode. msg therefore
        // holds either the server's text or the failure reason built in post.
        Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
    }
}
