package com.sdk.aiqu.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.baidu.operationsdk.BDGameSDK;
import com.sdk.aiqu.util.AppUtil;
import com.sdk.aiqu.util.UConstants;
import com.sdk.aiqu.util.WancmsSDKAppService;

/**
 * Click handler tied to a DeductionListFragment that opens the box app's MouthCardActivity, or a
 * download page when the app is missing.
 */
class DeductionListFragment$2
implements View.OnClickListener
{
  final DeductionListFragment fragment;

  DeductionListFragment$2(DeductionListFragment fragment) {
    this.fragment = fragment;
  }
  
  public void onClick(View view)
  {
    // In a cloud phone environment, no app switch is attempted; only a toast is shown.
    if (BDGameSDK.getInstance(this.fragment.mContext).isCloudPhoneEnvironment()) {
      Toast.makeText(this.fragment.mContext, "当前是云游环境，不支持跳转盒子", 0).show();
    } else if (AppUtil.isAppInstalled(this.fragment.mContext, UConstants.getAiquBoxPackageName())) {

      final Intent intent = new Intent();
      // The component is built from the box package name plus a fixed class path, so the installed
      // box app must contain that exact activity.
      intent.setComponent(new ComponentName(UConstants.getAiquBoxPackageName(), UConstants.getAiquBoxPackageName() + ".activity.function.mouthcard.MouthCardActivity"));


      intent.putExtra("uid", WancmsSDKAppService.userinfo.uid);
      intent.setAction("android.intent.action.VIEW");
      // Request code 800 identifies this launch in the fragment's onActivityResult.
      this.fragment.startActivityForResult(intent, 800);
    } else {
      Intent intent = new Intent();
      intent.setAction("android.intent.action.VIEW");
      // The agentid is appended unencoded as the channel query value.
      Uri uri = Uri.parse("https://www.gamebox.example/app?channel=" + WancmsSDKAppService.agentid);
      intent.setData(uri);
      this.fragment.startActivity(intent);
    }
  }
}
