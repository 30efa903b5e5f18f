package com.sdk.aiqu.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.operationsdk.BDGameSDK;
import com.sdk.aiqu.util.AppUtil;
import com.sdk.aiqu.util.DialogUtil;
import com.sdk.aiqu.util.UConstants;
import com.sdk.aiqu.util.WancmsSDKAppService;

class PhoneRegisterFragment$MobileRegisterAsyTask$1 implements DialogUtil.ICallBack {
    final PhoneRegisterFragment$MobileRegisterAsyTask task;

    PhoneRegisterFragment$MobileRegisterAsyTask$1(PhoneRegisterFragment$MobileRegisterAsyTask task) {
        this.task = task;
    }

    public void onOkClick() {
        if (BDGameSDK.getInstance(this.task.this$0.mContext).isCloudPhoneEnvironment()) {
            Toast.makeText(this.task.this$0.mContext, "当前是云游环境，不支持跳转盒子", 0).show();
        } else if (AppUtil.isAppInstalled(this.task.this$0.mContext, UConstants.getAiquBoxPackageName())) {
            AppUtil.openOtherApp(this.task.this$0.mContext, UConstants.getAiquBoxPackageName());
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse("https://www.gamebox.example/app?channel=" + WancmsSDKAppService.agentid));
            this.task.this$0.startActivity(intent);
        }
    }

    public void onCancel() {
    }
}
