package com.sdk.aiqu.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.aiqu.util.DialogUtil;

/**
 * Registers an account under a phone number and its SMS code, then signs it in.
 */
public class PhoneRegisterFragment extends BaseFragment implements View.OnClickListener {
    EditText et_phone, et_code, et_pwd;
    private Button btn_get_code, btn_register;

    @Override
    protected String setContentView() {
        return "aiqu_fragment_phone_register";
    }

    @Override
    protected void initView() {
        et_phone = (EditText) findResoureByBame("id", "et_phone");
        et_code = (EditText) findResoureByBame("id", "et_code");
        et_pwd = (EditText) findResoureByBame("id", "et_password");
        btn_get_code = (Button) findResoureByBame("id", "btn_get_code");
        btn_register = (Button) findResoureByBame("id", "btn_register");
        btn_get_code.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = et_phone.getText().toString().trim();
        if (phone.length() != 11) {
            Toast.makeText(mContext, "请输入11位手机号", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == btn_get_code.getId()) {
            new GetIdentifyCodeTask(mContext, phone).execute();
        } else if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
            Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
            Toast.makeText(mContext, "请设置密码", Toast.LENGTH_SHORT).show();
        } else {
            DialogUtil.showDialog(mContext, "注册中...");
            new PhoneRegisterFragment$MobileRegisterAsyTask(this).execute();
        }
    }
}
