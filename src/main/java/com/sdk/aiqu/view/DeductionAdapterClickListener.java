/*
 * Sends the user to this game's detail page in the box app. In a cloud-phone environment it only
 * shows a toast. Otherwise it opens the box app's detail activity when that package is installed,
 * or a web page through ACTION_VIEW when it is not.
 */
package com.sdk.aiqu.view;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.baidu.operationsdk.BDGameSDK;
import com.sdk.aiqu.util.AppUtil;
import com.sdk.aiqu.util.UConstants;
import com.sdk.aiqu.util.WancmsSDKAppService;

class DeductionAdapterClickListener  implements View.OnClickListener {
	DeductionAdapter adapter;
	DeductionAdapterClickListener(DeductionAdapter adapter){
		this.adapter=adapter;
	}
	@Override
	public void onClick(View view) {
		if(BDGameSDK.getInstance(adapter.context).isCloudPhoneEnvironment()){//云手机跳转相关提示
			Toast.makeText(adapter.context, "当前是云游环境，不支持跳转盒子", Toast.LENGTH_SHORT).show();
		}else {
			if(AppUtil.isAppInstalled(adapter.context, UConstants.getAiquBoxPackageName())){
				Intent intent= new Intent();
				// Targets the activity by explicit package and class name and passes the game id
				// as the gid extra.
				intent.setComponent(new ComponentName(UConstants.getAiquBoxPackageName(),
						UConstants.getAiquBoxPackageName()+".activity.main.GameDetail.GameDetailActivity"));
				intent.putExtra("gid", WancmsSDKAppService.gameid);
				intent.setAction("android.intent.action.VIEW");
				adapter.context.startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://www.gamebox.example/app?channel=" + WancmsSDKAppService.agentid));
				adapter.context.startActivity(intent);
			}
		}
	}
}
