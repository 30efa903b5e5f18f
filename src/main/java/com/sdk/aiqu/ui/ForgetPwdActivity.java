/*
 * Collects a phone number, a new password typed twice and a verification code, then either
 * requests a code or submits the reset, with field checks before either task starts. Both tasks
 * receive only the activity reference. Another button opens a companion app if it is installed, or
 * otherwise opens a web page tagged with the agent id.
 */
package com.sdk.aiqu.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.operationsdk.BDGameSDK;
import com.sdk.aiqu.util.AppUtil;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.UConstants;
import com.sdk.aiqu.util.WancmsSDKAppService;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{

	EditText et_username;
	private EditText et_pwd;
	EditText et_pwd2,et_yzm;
	private Button btn_offical_web;
	private Button btn_game_in;
	private TextView tvBack;
	Button btn_get_identifycode; 
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and every view are found by resource name through MResource rather than by R
		// constants.
		setContentView(MResource.getIdByName(getApplication(), "layout", "aiqu_activity_forget_pwd"));
		
		et_username=(EditText) findViewById(MResource.getIdByName(this, "id", "et_username"));
		et_pwd=(EditText) findViewById(MResource.getIdByName(this, "id", "et_pwd"));
		
		
		et_pwd2=(EditText) findViewById(MResource.getIdByName(this, "id", "et_pwd2"));
		et_yzm=(EditText) findViewById(MResource.getIdByName(this, "id", "et_yzm"));
		tvBack=(TextView)findViewById(MResource.getIdByName(this, "id", "tv_back"));
		tvBack.setOnClickListener(this);
		
		btn_game_in=(Button) findViewById(MResource.getIdByName(this, "id", "btn_game_in"));
		btn_game_in.setOnClickListener(this);
		
		btn_get_identifycode=(Button) findViewById(MResource.getIdByName(this, "id", "btn_get_identifycode"));
		btn_get_identifycode.setOnClickListener(this);
		                         
		btn_offical_web=(Button)findViewById(MResource.getIdByName(this, "id", "btn_offical_web"));
		Drawable drawable = getResources().getDrawable(MResource.getIdByName(this, "drawable", "aiqu_offical_web"));
		// setCompoundDrawables draws with the drawable's own bounds, so they are set here to 80%
		// of its minimum size; e.g. 50x40 becomes 40x32.
		drawable.setBounds(0, 0, (int)(drawable.getMinimumWidth()*0.8), (int)(drawable.getMinimumHeight()*0.8));
		btn_offical_web.setCompoundDrawables(drawable, null, null, null);
		btn_offical_web.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == this.tvBack.getId()) {
			finish();
			// Called right after finish so the closing uses the zoom animations rather than the
			// default transition.
			overridePendingTransition(MResource.getIdByName(this, "anim", "zoomin"),
					MResource.getIdByName(this, "anim", "zoomout"));
		}
		else if (v.getId() == this.btn_game_in.getId()) {
			
			// The checks run in this order and only the first failure is shown; the length test
			// counts characters, so any eleven characters pass.
			if (TextUtils.isEmpty(et_username.getText().toString())) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(et_pwd.getText().toString())) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} 
			else if (et_username.getText().toString().length() !=11) {
				Toast.makeText(this,"手机号为11位数字",Toast.LENGTH_SHORT).show();
			}
			else if (TextUtils.isEmpty(et_yzm.getText().toString())) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} 
			else if(!et_pwd.getText().toString().equals(et_pwd2.getText().toString())){
				Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
			}
			 else {
				new ForgetPwdAsyTask(ForgetPwdActivity.this).execute();
			}
		}
		else if (btn_get_identifycode!=null && v.getId() == this.btn_get_identifycode.getId()) {
			// Needs only an 11-character number; the password and code fields are not checked
			// before a code is requested.
			if(et_username.getText()!=null &&et_username.getText().toString().length()==11)
				new GetIdentifyCodeTask(ForgetPwdActivity.this).execute();
			else
				Toast.makeText(ForgetPwdActivity.this, "手机号码为空或者非11位数字号码", Toast.LENGTH_SHORT).show();
		}
		
		else if (v.getId() == MResource.getIdByName(this, "id", "btn_offical_web")) {
			 // In a cloud phone environment the jump is refused with a toast and nothing is
			 // opened.
			 if (BDGameSDK.getInstance(this.mContext).isCloudPhoneEnvironment()) {
			      Toast.makeText(this.mContext, "当前是云游环境，不支持跳转盒子", Toast.LENGTH_SHORT).show();
			    } else {
			     if (AppUtil.isAppInstalled(this, UConstants.getAiquBoxPackageName())) {
			    	 AppUtil.openOtherApp(this, UConstants.getAiquBoxPackageName());
			     } else {
			    	 // Used when the app is missing: opens a page with the agent id as the channel
			    	 // query value, handled by whatever app accepts ACTION_VIEW for it.
			    	 Intent intent = new Intent();
			    	 intent.setAction("android.intent.action.VIEW");
			    	 Uri uri = Uri.parse("https://www.gamebox.example/app?channel=" + WancmsSDKAppService.agentid);
			    	 intent.setData(uri);
			    	 startActivity(intent);
			     }
			   }
		}
	}
	


}
