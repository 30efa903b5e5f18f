package com.sdk.aiqu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.aiqu.domain.TrumpetResult$DataBean;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.Md5Util;
import com.sdk.aiqu.util.SaveUserInfoManager;
import com.sdk.aiqu.util.ThreadPoolManager;
import com.sdk.aiqu.util.WancmsSDKAppService;
import com.sdk.aiqu.view.IdentifyDialog;
import com.sdk.aiqu.view.TrumpetAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class TrumpetActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final int TRUMPET_RESULT = 900;
    TrumpetAdapter adapter;
    private Button btnAdd;
    private ImageView iv_explain;
    private ImageView iv_icon;
    private ListView lvTrumpet;
    List mDatas;
    private TextView tvUsername;
    private TextView tv_exchange;

    final void backToLoginActivity(int position) {
        WancmsSDKAppService.isLogin = true;
        SaveUserInfoManager.getInstance(this.mContext).save("last_login_small_account", ((TrumpetResult$DataBean) this.mDatas.get(position)).getNickname());
        // Login time in seconds
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String timeStamp2 = timeStamp.substring(0, timeStamp.length() - 3);
        String sign = Md5Util.md5("username=" + WancmsSDKAppService.userinfo.username + "&appkey=" + WancmsSDKAppService.appKey + "&logintime=" + timeStamp2);
        WancmsSDKAppService.userinfo.sign = sign;
        WancmsSDKAppService.userinfo.timeStramp = timeStamp2;
        WancmsSDKAppService.userinfo.trumpetusername = ((TrumpetResult$DataBean) this.mDatas.get(position)).getUsername();
        WancmsSDKAppService.userinfo.uid = ((TrumpetResult$DataBean) this.mDatas.get(position)).getUid();
        Intent intent = new Intent();
        intent.putExtra("username", ((TrumpetResult$DataBean) this.mDatas.get(position)).getUsername());
        intent.putExtra("logintime", Long.parseLong(((TrumpetResult$DataBean) this.mDatas.get(position)).getLogin_time()));
        intent.putExtra("sign", ((TrumpetResult$DataBean) this.mDatas.get(position)).getSign());
        setResult(TRUMPET_RESULT, intent);
        finish();
    }

    final void checkIsRealName(int position) {
        if (!WancmsSDKAppService.userinfo.isRz) {
            realName(position);
            WancmsSDKAppService.userinfo.isRz = false;
        } else if (Integer.valueOf(WancmsSDKAppService.userinfo.age).intValue() >= 18) {
            WancmsSDKAppService.userinfo.isRz = true;
            backToLoginActivity(position);
        } else {
            WancmsSDKAppService.userinfo.isRz = true;
            Toast.makeText(this.mContext, "未成年人禁止游戏", 0).show();
        }
    }

    private void getNoticeBoard() {
        new TrumpetActivity$8(this).execute(new Void[0]);
    }

    private void initView() {
        this.tvUsername = (TextView) findViewById(MResource.getIdByName(this, "id", "trumpet_username"));
        this.tv_exchange = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_exchange"));
        this.tv_exchange.setOnClickListener(new TrumpetActivity$2(this));
        this.iv_explain = (ImageView) findViewById(MResource.getIdByName(this, "id", "tv_explain"));
        this.iv_explain.setOnClickListener(new TrumpetActivity$3(this));
        this.tvUsername.setText("欢迎" + WancmsSDKAppService.userinfo.username);
        this.iv_icon = (ImageView) findViewById(MResource.getIdByName(this.mContext, "id", "iv_user"));
        this.btnAdd = (Button) findViewById(MResource.getIdByName(this, "id", "trumpet_add"));
        this.btnAdd.setOnClickListener(new TrumpetActivity$4(this));
        ImageOptions build = new ImageOptions.Builder().setLoadingDrawableId(MResource.getIdByName(this.mContext, "drawable", "aiqu_placeholder")).setFailureDrawableId(MResource.getIdByName(this.mContext, "drawable", "aiqu_user_icon")).setCircular(true).build();
        x.image().bind(this.iv_icon, WancmsSDKAppService.userinfo.img_url, build);
        this.lvTrumpet = (ListView) findViewById(MResource.getIdByName(this, "id", "trumpet_listview"));
        this.adapter = new TrumpetAdapter(this, this.mDatas);
        this.lvTrumpet.setAdapter(this.adapter);
        this.lvTrumpet.setOnItemClickListener(this);
    }

    private void realName(int position) {
        IdentifyDialog identifyDialog = new IdentifyDialog(this);
        identifyDialog.setCanceledOnTouchOutside(false);
        Window window = identifyDialog.getWindow();
        window.clearFlags(131072);
        identifyDialog.setView(new EditText(this));
        identifyDialog.setCancelable(false);
        identifyDialog.show();
        identifyDialog.setClicklistener(new TrumpetActivity$9(this, position, identifyDialog));
    }

    public void addTrumpet(String mobilePhone) {
        new TrumpetActivity$6(this, mobilePhone).execute(new Void[0]);
    }

    public void getTrumpet() {
        new TrumpetActivity$5(this).execute(new Void[0]);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "wancms_activity_trumpet"));
        this.mDatas = new ArrayList();
        if ("1".equals(getIntent().getStringExtra("isRz"))) {
            WancmsSDKAppService.userinfo.isRz = false;
        } else {
            WancmsSDKAppService.userinfo.isRz = true;
        }
        initView();
        getTrumpet();
        getNoticeBoard();
        ThreadPoolManager.getInstance().addTask(new TrumpetActivity$1(this));
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        new TrumpetActivity$7(this, position).execute(new Void[0]);
    }
}
