package com.sdk.aiqu.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.applog.GameReportHelper;
import com.sdk.aiqu.a.g;
import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.AppUtil;
import com.sdk.aiqu.util.DialogUtil;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.SaveUserInfoManager;
import com.sdk.aiqu.util.UConstants;
import com.sdk.aiqu.util.WancmsSDKAppService;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class QuickLoginFragment$UserLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {
    final QuickLoginFragment fragment;

    public QuickLoginFragment$UserLoginAsyTask(QuickLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        JSONObject buildJson = WancmsSDKAppService.userinfo.buildJson(this.fragment.mContext);
        return GetDataImpl.getInstance(this.fragment.mContext).insertLogin(buildJson.toString());
    }

    @Override
    protected void onPostExecute(ResultCode ResultCode) {
        super.onPostExecute(ResultCode);
        if (DialogUtil.isShowing()) {
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SaveUserInfoManager.getInstance(this.fragment.mContext).save("login_type", "0");
        if (ResultCode != null) {
            LogUtil.e("insertLogin : " + ResultCode.code);
            if (ResultCode.code == 1) {
                GameReportHelper.onEventRegister("quick", true);
                SaveUserInfoManager.getInstance(this.fragment.mContext).save("authorized_quick_success", "1");
                SaveUserInfoManager.getInstance(this.fragment.mContext).save("authorized_login_success", "1");
                if (g.a(this.fragment.mContext).a(ResultCode.username)) {
                    g.a(this.fragment.mContext).b(ResultCode.username);
                    g.a(this.fragment.mContext).a(ResultCode.username, ResultCode.password);
                } else {
                    g.a(this.fragment.mContext).a(ResultCode.username, ResultCode.password);
                }
                if (!TextUtils.isEmpty(ResultCode.age)) {
                    WancmsSDKAppService.userinfo.age = ResultCode.age;
                } else {
                    WancmsSDKAppService.userinfo.age = "-1";
                }
                WancmsSDKAppService.userinfo.img_url = ResultCode.image_url;
                Intent intent = new Intent(this.fragment.mContext, TrumpetActivity.class);
                intent.putExtra("isRz", ResultCode.rz);
                ((Activity) this.fragment.mContext).startActivityForResult(intent, 800);
                ((Activity) this.fragment.mContext).overridePendingTransition(MResource.getIdByName(this.fragment.mContext, "anim", "zoomin"), MResource.getIdByName(this.fragment.mContext, "anim", "zoomout"));
            } else if (ResultCode.code == -4) {
                SaveUserInfoManager.getInstance(this.fragment.mContext).save("authorized_quick_success", "0");
                if (AppUtil.isAppInstalled(this.fragment.mContext, UConstants.getAiquBoxPackageName())) {
                    Intent intent2 = new Intent("android.intent.action.VIEW");
                    String str = "aiqu_box://" + UConstants.getAiquBoxPackageName() + ":8080/login?login_type=1000&game_box_name=" + AppUtil.getPackageName(this.fragment.mContext);
                    intent2.setData(Uri.parse(str + ""));
                    this.fragment.startActivityForResult(intent2, 800);
                } else {
                    Intent intent3 = new Intent();
                    intent3.setAction("android.intent.action.VIEW");
                    intent3.setData(Uri.parse("https://www.gamebox.example/app?channel=" + WancmsSDKAppService.agentid));
                    this.fragment.startActivity(intent3);
                }
                SaveUserInfoManager.getInstance(this.fragment.mContext).save("authorized_login_success", "0");
            } else if (ResultCode.code == -77) {
                SaveUserInfoManager.getInstance(this.fragment.mContext).save("authorized_quick_success", "0");
                SaveUserInfoManager.getInstance(this.fragment.mContext).save("authorized_login_success", "0");
                DialogUtil.popLoginErrorDialog(this.fragment.mContext, new QuickLoginFragment$UserLoginAsyTask$1(this));
            } else {
                SaveUserInfoManager.getInstance(this.fragment.mContext).save("authorized_quick_success", "0");
                SaveUserInfoManager.getInstance(this.fragment.mContext).save("authorized_login_success", "0");
                Toast.makeText(this.fragment.mContext, ResultCode.msg, 0).show();
            }
        }
    }
}
