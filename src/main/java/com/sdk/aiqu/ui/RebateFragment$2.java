package com.sdk.aiqu.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.baidu.operationsdk.BDGameSDK;
import com.sdk.aiqu.util.AppUtil;
import com.sdk.aiqu.util.UConstants;
import com.sdk.aiqu.util.WancmsSDKAppService;

class RebateFragment$2 implements View.OnClickListener {
    final RebateFragment fragment;

    RebateFragment$2(RebateFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        if (BDGameSDK.getInstance(this.fragment.mContext).isCloudPhoneEnvironment()) {
            Toast.makeText(this.fragment.mContext, "当前是云游环境，不支持跳转盒子", 0).show();
        } else if (AppUtil.isAppInstalled(this.fragment.mContext, UConstants.getAiquBoxPackageName())) {
            AppUtil.openOtherApp(this.fragment.mContext, UConstants.getAiquBoxPackageName());
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse("https://www.gamebox.example/app?channel=" + WancmsSDKAppService.agentid));
            this.fragment.startActivity(intent);
        }
    }
}
