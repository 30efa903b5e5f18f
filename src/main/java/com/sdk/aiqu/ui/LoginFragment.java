/*
 * Handles account login: it fills the fields from locally stored accounts, validates input, calls
 * the login service and routes on the reply. initView looks up the views, loads the latest stored
 * account into the fields, wires the click handlers and calls initData. initData copies the fields
 * into the shared WancmsSDKAppService.userinfo and reloads the latest account in the background.
 * The login button validates input and starts UserLoginAsyTask. Its result is written into the
 * same shared userinfo, saved through UserLoginDao, and then leads either to LoginSuccessActivity
 * or to a real-name verification prompt. A popup lists the stored accounts for picking or
 * deleting.
 */
package com.sdk.aiqu.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.operationsdk.BDGameSDK;
import com.sdk.aiqu.a.UserLoginDao;
import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.domain.WancmsUserInfo;
import com.sdk.aiqu.util.AppUtil;
import com.sdk.aiqu.util.CommonUtil;
import com.sdk.aiqu.util.DialogUtil;
import com.sdk.aiqu.util.DimensionUtil;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.UConstants;
import com.sdk.aiqu.util.WancmsSDKAppService;

import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ImageView iv_userselect;
    private Button btn_login,btn_forget;
    EditText et_username,et_pwd;
    private ImageView iv_logo;
    /**
     * Stored accounts shown in the picker popup. It is reloaded from UserLoginDao each time the
     * popup opens, and PwAdapter reads this field directly.
     */
    List userLoginInfos;
    PwAdapter pw_adapter;
    PopupWindow pw_select_user;
    /**
     * The account last picked from the popup. Deleting that same account clears the username
     * field.
     */
    WancmsUserInfo userinfo_select;
    ImageView iv_delete;

    private String mParam1;
    private String mParam2;

    private boolean is_pwdshow = false;

    /**
     * Reads the most recent stored account in the background and fills both fields on the main
     * thread, but only when the stored username and password are both non-empty. Otherwise the
     * current field text stays.
     */
    private void getSqliteUser() {
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {

                WancmsUserInfo userInfo = UserLoginDao.getInstance(mContext).getLatestAccount();
                return userInfo;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                WancmsUserInfo userInfo = (WancmsUserInfo) o;
                if (!TextUtils.isEmpty(userInfo.getUsername()) && !TextUtils.isEmpty(userInfo.getPassword())) {
                    et_username.setText(userInfo.getUsername());
                    et_pwd.setText(userInfo.getPassword());

                }

            }
        };
        asyncTask.execute();
    }

    /**
     * Copies the trimmed field text into the shared userinfo, storing null for empty text, and
     * then starts the background reload of the latest account.
     */
    private void initData(){
        String username = et_username.getText().toString().trim();//获取edittext的账号
        String pwd = et_pwd.getText().toString().trim();//获取edittext的密码
        WancmsSDKAppService.userinfo.username = TextUtils.isEmpty(username) ? null : username;
        WancmsSDKAppService.userinfo.password = TextUtils.isEmpty(pwd) ? null : pwd;
        getSqliteUser();
    }


    /**
     * Builds the fragment with both strings placed in its arguments, so onCreate can restore them
     * after the fragment is recreated.
     */
    public static LoginFragment newInstance(String param1, String param2) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public LoginFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected String setContentView() {
        return "aiqu_fragment_login";
    }

    private void setClickEvents() {

        btn_forget.setOnClickListener(this);//忘记密码
        iv_userselect.setOnClickListener(this);//选择账号
        btn_login.setOnClickListener(this);//登陆
        iv_delete.setOnClickListener(this);//清除账号
    }

    /**
     * Toggles the account picker: a showing popup is dismissed; otherwise the accounts are
     * reloaded and the popup is shown under v.
     */
    private void userselect(View v) {
        if (pw_select_user != null && pw_select_user.isShowing()) {
            pw_select_user.dismiss();
        } else {

            // The previous list is emptied before the DAO result replaces it. A null result
            // returns without opening the popup.
            if (userLoginInfos != null) {
                userLoginInfos.clear();
            }
            userLoginInfos = UserLoginDao.getInstance(mContext).getAccounts();
            if (userLoginInfos == null) {
                return;
            }
            // The adapter is created once and reads userLoginInfos on every call, so it picks up
            // the newly loaded list.
            if (pw_adapter == null) {
                pw_adapter = new PwAdapter();
            }
            int popwidth = DimensionUtil.dip2px(mContext, 260);
            if (pw_select_user == null) {
                View rootview = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "wancms_pw_list"), null);
                ListView lv_pw = (ListView) rootview.findViewById(MResource.getIdByName(mContext, "id", "lv_pw"));
                lv_pw.setCacheColorHint(0);
                lv_pw.setAdapter(pw_adapter);
                lv_pw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Fills the username only when the picked account has one, and overwrites
                        // the password only when one is stored.
                        userinfo_select = (WancmsUserInfo) userLoginInfos.get(position);
                        if (userinfo_select != null && (!TextUtils.isEmpty(userinfo_select.getUsername()))) {
                            et_username.setText(userinfo_select.getUsername());
                            if (!TextUtils.isEmpty(userinfo_select.getPassword())) {
                                et_pwd.setText(userinfo_select.getPassword());
                            }
                        }
                        pw_select_user.dismiss();
                    }
                });
                // The popup is built once and is focusable. The 0x000000 color has zero alpha, so
                // its background is transparent.
                pw_select_user = new PopupWindow(rootview, popwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                pw_select_user.setBackgroundDrawable(new ColorDrawable(0x000000));
                pw_select_user.setContentView(rootview);

            } else {
                // On later openings the existing popup is reused and only its rows are refreshed
                // against the new list.
                pw_adapter.notifyDataSetChanged();
            }

            // Shown directly below the anchor, which onClick passes as the username field.
            pw_select_user.showAsDropDown(v, 0, 0);
        }

    }

    /**
     * Order matters here: iv_delete and the other views must be found before the setText calls
     * below, because setText fires the text watcher that changes iv_delete.
     */
    @Override
    protected void initView() {
        et_username = (EditText) contentView.findViewById(MResource.getIdByName(mContext, "id", "et_username"));
        // Shows the clear icon whenever the username field has text and hides it when the field is
        // empty.
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    iv_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_delete.setVisibility(View.GONE);
                }
            }
        });
        // While focused, the field shows either the clear icon (text present) or the account
        // picker icon (empty). Losing focus hides only the clear icon.
        et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (et_username.length() > 0) {
                        iv_delete.setVisibility(View.VISIBLE);
                        iv_userselect.setVisibility(View.GONE);
                    } else {
                        iv_delete.setVisibility(View.GONE);
                        iv_userselect.setVisibility(View.VISIBLE);
                    }
                } else {
                    iv_delete.setVisibility(View.GONE);
                }
            }
        });
        et_pwd = (EditText) contentView.findViewById(MResource.getIdByName(mContext, "id", "et_pwd"));
        iv_userselect = (ImageView) contentView.findViewById(MResource.getIdByName(mContext, "id", "iv_userselect"));
        iv_userselect.setTag("1");
        btn_login = (Button) contentView.findViewById(MResource.getIdByName(mContext, "id", "btn_login"));
        btn_forget= (Button) contentView.findViewById(MResource.getIdByName(mContext, "id", "btn_forget"));
        iv_delete = (ImageView) contentView.findViewById(MResource.getIdByName(mContext, "id", "iv_delete"));
        iv_logo = (ImageView) contentView.findViewById(MResource.getIdByName(mContext, "id", "iv_logo"));

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(MResource.getIdByName(mContext, "drawable", "aiqu_placeholder"))
                .setFailureDrawableId(MResource.getIdByName(mContext, "drawable", "aiqu_logo"))
                .setUseMemCache(false)
                .build();

        // Binds the channel logo URL from the shared userinfo. With the memory cache off, the
        // image is not served from xUtils' in-memory cache.
        x.image().bind(iv_logo, WancmsSDKAppService.userinfo.channel_img_url, imageOptions);

        // Reads the latest stored account synchronously on the main thread; initData below later
        // schedules the same read in the background.
        WancmsUserInfo wancmsUserInfo = UserLoginDao.getInstance(mContext).getLatestAccount();
        et_username.setText(wancmsUserInfo.username);
        et_pwd.setText(wancmsUserInfo.password);

        setClickEvents();

        initData();
    }

    @Override
    public void onClick(View v) {


        // The shared userinfo is updated from the fields before validation, so a rejected attempt
        // still leaves the latest input there.
        if (btn_login != null && v.getId() == btn_login.getId()) {
            String username = et_username.getText().toString().trim();//获取edittext的账号
            String pwd = et_pwd.getText().toString().trim();//获取edittext的密码
            WancmsSDKAppService.userinfo.username = TextUtils.isEmpty(username) ? null : username;
            WancmsSDKAppService.userinfo.password = TextUtils.isEmpty(pwd) ? null : pwd;
            if (TextUtils.isEmpty(username)) {
                Toast.makeText(mContext, "请输入账号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }

            // Rejects only characters in the CJK range U+4E00 to U+9FA5; other non-ASCII or symbol
            // characters pass this check.
            Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
            Matcher m = p.matcher(username);
            if (m.find()) {
                Toast.makeText(mContext, "账号只能由英文或数字组成", Toast.LENGTH_SHORT).show();
                return;
            }
            m = p.matcher(pwd);
            if (m.find()) {
                Toast.makeText(mContext, "密码只能由英文或数字组成", Toast.LENGTH_SHORT).show();
                return;
            }

            // The progress dialog stays up until UserLoginAsyTask.onPostExecute dismisses it.
            DialogUtil.showDialog(mContext, "登录中...");
            UserLoginAsyTask userLoginAsyTask = new UserLoginAsyTask();
            userLoginAsyTask.execute();

        } else if (iv_userselect != null && v.getId() == iv_userselect.getId()) {
            userselect(et_username);
        } else if (btn_forget!= null && v.getId() == btn_forget.getId()) {
            startActivity(new Intent(mContext, ForgetPwdActivity.class));
            getActivity().overridePendingTransition(MResource.getIdByName(mContext,"anim","zoomin"),MResource.getIdByName(mContext,"anim","zoomout"));
        }else if(v.getId()==MResource.getIdByName(mContext,"id","iv_delete")){
            et_username.setText("");
        }

    }

    /**
     * Rows for the account picker, each backed by the entry at the same position in
     * userLoginInfos.
     */
    class PwAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return userLoginInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return userLoginInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = null;
            // Recycled rows are reused, so the delete listener is set again on every call to bind
            // it to the current position.
            if (convertView != null) {
                view = convertView;
            } else {
                view = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "wancms_pw_item"), null);
            }
            TextView tv_username = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "tv_username"));
            ImageView pw_delete = (ImageView) view.findViewById(MResource.getIdByName(mContext, "id", "pw_delete"));
            WancmsUserInfo userInfo = (WancmsUserInfo) userLoginInfos.get(position);

            // A null entry or a null username shows an empty row instead of failing.
            if (userInfo != null && userInfo.getUsername() != null) {
                tv_username.setText(userInfo.getUsername());
            } else {
                tv_username.setText("");
            }

            pw_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WancmsUserInfo userInfo1 = (WancmsUserInfo) userLoginInfos.get(position);
                    if (userInfo1 != null && (!TextUtils.isEmpty(userInfo1.getUsername()))) {
                        // When the deleted account is the one picked earlier, the username field
                        // is cleared too.
                        if (userinfo_select != null && (!TextUtils.isEmpty(userinfo_select.getUsername()))
                                && userinfo_select.getUsername().equals(userInfo1.getUsername())) {
                            et_username.setText("");
                        }
                        // The account is removed by position from the in-memory list and by
                        // username from storage. The pick is cleared on any deletion, and the
                        // popup closes once the list is empty.
                        userLoginInfos.remove(position);
                        userinfo_select = null;
                        notifyDataSetChanged();
                        UserLoginDao.getInstance(mContext).delete(userInfo1.getUsername());
                        if (userLoginInfos == null || userLoginInfos.size() == 0) {
                            pw_select_user.dismiss();
                        }
                    }
                }
            });
            return view;
        }
    }

    /**
     * Performs the login request in the background and then updates the shared user state and
     * routes the user to the next screen.
     */
    class UserLoginAsyTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // Sends the username and password from the shared userinfo, the SDK version, the agent
            // id and the host app's version name.
            ResultCode resultCode = GetDataImpl.getInstance(mContext).login(WancmsSDKAppService.userinfo.username,
                    WancmsSDKAppService.userinfo.password, WancmsSDKAppService.sdk_version, WancmsSDKAppService.agentid, AppUtil.getLocalVersionName(mContext,mContext.getPackageName()));
            return resultCode;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            ResultCode resultCode = (ResultCode) o;
            // The dialog is dismissed before the result is checked, so it closes on both success
            // and failure.
            DialogUtil.dismissDialog();
            if (resultCode.code == 1) {
                try {
                    // optString and optInt turn missing keys into "" and 0, so every listed field
                    // of the shared userinfo is overwritten on success.
                    JSONObject jsonObject = new JSONObject(resultCode.data);
                    WancmsSDKAppService.userinfo.setUid(jsonObject.optString("id"));
                    WancmsSDKAppService.userinfo.setUsername(jsonObject.optString("username"));
                    WancmsSDKAppService.userinfo.setPassword(jsonObject.optString("password"));
                    WancmsSDKAppService.userinfo.setCps(jsonObject.optString("cps"));
                    WancmsSDKAppService.userinfo.setPay_url(jsonObject.optString("pay_url"));
                    WancmsSDKAppService.userinfo.setUser_type(jsonObject.optInt("user_type"));
                    WancmsSDKAppService.userinfo.setRemain_money(jsonObject.optString("remain_money"));
                    WancmsSDKAppService.userinfo.setAgent_id(jsonObject.optString("agent_id"));
                    WancmsSDKAppService.userinfo.setChannel_id(jsonObject.optString("channel_id"));
                    WancmsSDKAppService.userinfo.setChannel_name(jsonObject.optString("channel_name"));
                    WancmsSDKAppService.userinfo.setChannel_img_url(jsonObject.optString("channel_img_url"));
                    WancmsSDKAppService.userinfo.setSdk_url(jsonObject.optString("sdk_url"));
                    WancmsSDKAppService.userinfo.setIsIdcard(jsonObject.optString("isIdcard"));
                    WancmsSDKAppService.userinfo.setIdcard(jsonObject.optString("idcard"));
                    WancmsSDKAppService.userinfo.setLogin_type(jsonObject.optString("login_type"));
                    WancmsSDKAppService.userinfo.setAgent_discount(jsonObject.optInt("agent_discount"));
                    WancmsSDKAppService.userinfo.setAli_discount(jsonObject.optInt("ali_discount"));
                    WancmsSDKAppService.userinfo.setQq_discount(jsonObject.optInt("qq_discount"));
                    WancmsSDKAppService.userinfo.setWx_discount(jsonObject.optInt("wx_discount"));
                    WancmsSDKAppService.userinfo.setIs_open_discount(jsonObject.optInt("is_open_discount"));
                    WancmsSDKAppService.userinfo.setIs_phone(jsonObject.optInt("is_phone"));
                    WancmsSDKAppService.userinfo.setPhone(jsonObject.optString("phone"));
                    WancmsSDKAppService.userinfo.setTrumpetusername(jsonObject.optString("trumpetusername"));
                    WancmsSDKAppService.userinfo.setTrumpetpass(jsonObject.optString("trumpetpass"));
                    String alias=jsonObject.optString("alias");
                    WancmsSDKAppService.userinfo.setAlias(alias);
                    // Android's optString returns the text "null" for a JSON null, so that value
                    // is skipped as well. The inner catch lets login go on when alias is not valid
                    // JSON.
                    if (!TextUtils.isEmpty(alias)&&!"null".equals(alias)){
                        try {
                            JSONObject aliasObject=new JSONObject(alias);
                            WancmsSDKAppService.userinfo.setJigsaw(aliasObject.optInt("拼图"));
                            WancmsSDKAppService.userinfo.setSimpleQuestion(aliasObject.optInt("滑动"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The saved account later feeds getLatestAccount and the picker popup.
                    UserLoginDao.getInstance(mContext).save(WancmsSDKAppService.userinfo);

                    // Routing: game id "100" inside a cloud phone goes straight to success.
                    // Otherwise, a verified ID card ("1") or any cloud phone goes to success. A
                    // non-debug agent id shows the verification prompt, and only the debug agent
                    // id reaches the final else branch.
                    if ("100".equals(WancmsSDKAppService.gameid) && BDGameSDK.getInstance(mContext).isCloudPhoneEnvironment()) {
                        startActivity(new Intent(mContext, LoginSuccessActivity.class));
                        getActivity().finish();
                    } else {
                        if (WancmsSDKAppService.userinfo.getIsIdcard().equals("1")) {
                            startActivity(new Intent(mContext, LoginSuccessActivity.class));
                            getActivity().finish();
                        } else if (BDGameSDK.getInstance(mContext).isCloudPhoneEnvironment()) {
                            startActivity(new Intent(mContext, LoginSuccessActivity.class));
                            getActivity().finish();
                        } else if (!Objects.equals(UConstants.getDebugAgentId(), WancmsSDKAppService.agentid) && !WancmsSDKAppService.userinfo.getIsIdcard().equals("1")) {
                            // The return leaves this activity open behind the prompt. Confirming
                            // opens the box app if it is installed, or otherwise a web page with
                            // the agent id as the channel, except in a cloud phone, where only a
                            // toast is shown.
                            AlertDialog hintGameDialog = CommonUtil.createDialogForHintInfo(mContext, "实名认证", "根据国家规定，需要先进行实名认证，请先去游戏盒子进行实名认证吧~", "取消", "确定", new DialogUtil.ICallBack() {
                                @Override
                                public void onOkClick() {
                                    if (BDGameSDK.getInstance(mContext).isCloudPhoneEnvironment()) {
                                        Toast.makeText(mContext, "当前是云游环境，不支持跳转盒子", Toast.LENGTH_SHORT).show();
                                    } else if (AppUtil.isAppInstalled(mContext, UConstants.getAiquBoxPackageName())) {
                                        AppUtil.openOtherApp(mContext, UConstants.getAiquBoxPackageName());
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse("https://www.gamebox.example/app?channel=" + WancmsSDKAppService.agentid);
                                        intent.setData(content_url);
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            CommonUtil.showDialogContext(hintGameDialog);
                            return;
                        } else {
                            startActivity(new Intent(mContext, LoginSuccessActivity.class));
                            getActivity().finish();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, resultCode.msg, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, resultCode.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
