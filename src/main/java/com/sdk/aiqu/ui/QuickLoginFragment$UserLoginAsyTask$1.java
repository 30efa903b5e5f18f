package com.sdk.aiqu.ui;

import android.content.Intent;
import android.net.Uri;

import com.sdk.aiqu.util.AppUtil;
import com.sdk.aiqu.util.DialogUtil;
import com.sdk.aiqu.util.UConstants;
import com.sdk.aiqu.util.WancmsSDKAppService;

class QuickLoginFragment$UserLoginAsyTask$1 implements DialogUtil.ICallBack {
    final QuickLoginFragment$UserLoginAsyTask task;

    QuickLoginFragment$UserLoginAsyTask$1(QuickLoginFragment$UserLoginAsyTask task) {
        this.task = task;
    }

    public void onOkClick() {
        if (AppUtil.isAppInstalled(this.task.fragment.mContext, UConstants.getAiquBoxPackageName())) {
            AppUtil.openOtherApp(this.task.fragment.mContext, UConstants.getAiquBoxPackageName());
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse("https://www.gamebox.example/app?channel=" + WancmsSDKAppService.agentid));
        this.task.fragment.startActivity(intent);
    }

    public void onCancel() {
    }
}
