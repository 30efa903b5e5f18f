/*
 * Payment screen for an in-game purchase: it reads the item price and discount from the launching
 * intent, loads the user's balances, coupons and the server's payment channels, lets the user pick
 * a channel, a coupon and a welfare-coin offset, then sends the order for that channel. Loading is
 * chained, because the coupon task's onPostExecute starts getChannel, so charge_channels is filled
 * only after coupons return. The price fields (originalPrice, discount, deductionMoney,
 * charge_money, djqChargeMoney) are shared by every listener and recomputed whenever the coupon or
 * the welfare-coin switch changes. Each pay path ends in a call on the static paymentListener; web
 * and H5 flows come back through onActivityResult and are confirmed by CheckOrderTask, and the
 * Alipay SDK flow comes back through mHandler.
 */
package com.sdk.aiqu.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.baidu.operationsdk.BDGameSDK;
import com.bytedance.applog.GameReportHelper;
import com.sdk.aiqu.domain.ChannelMessage;
import com.sdk.aiqu.domain.DeductionInfo;
import com.sdk.aiqu.domain.OnPaymentListener;
import com.sdk.aiqu.domain.PaymentCallbackInfo;
import com.sdk.aiqu.domain.PaymentErrorMsg;
import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.AppUtil;
import com.sdk.aiqu.util.DialogUtil;
import com.sdk.aiqu.util.DialogUtil.PayConfirmCallback;
import com.sdk.aiqu.util.DimensionUtil;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.NetworkImpl;
import com.sdk.aiqu.util.SaveUserInfoManager;
import com.sdk.aiqu.util.UConstants;
import com.sdk.aiqu.util.WancmsSDKAppService;
import com.sdk.aiqu.view.ChannelAdapter;
import com.sdk.aiqu.view.IdentifyDialog;
import com.sdk.aiqu.view.OrderSearchView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ChargeActivity extends BaseActivity {

	/**
	 * Set in onCreate, the coupon result and the welfare-coin switch as (originalPrice -
	 * deductionMoney - welfare coins) * discount, rounded to two places; e.g. 100, coupon 10,
	 * coins 5, discount 0.8 gives 68.0. It is the amount sent for every channel except the voucher
	 * channel.
	 */
	double charge_money;// 充值到游戏币的金额

	TextView tvprice, mTvRealMomey, mTvDiscount;
	private TextView tvDeduction;
	private ImageView mNavPayIv;
	TextView tv_flb_deduction, tv_flb;
	private TextView propname;// 道具名称显示
	ListView lv_pay;
	Button btn_pay;
	String productname, productdesc;
	private TextView charge_text_fanli;

	private ChargeMenuSelectAdapter adapter;// 菜单
	PopupWindow popupWindow;
	ChannelAdapter payAdapter;// 支付渠道

	/**
	 * Raw list that is filled with the two menu labels only on the first tap of the menu icon;
	 * ChargeMenuSelectAdapter reads it directly.
	 */
	List menus = new ArrayList(); // 选择菜单的数据源
	/**
	 * Filled by getChannel; the pay button, the row click and the coupon result all index it with
	 * selectedPayPosition, so they assume the channel list has already arrived.
	 */
	List<ChannelMessage> charge_channels;// 充值的渠道

	/**
	 * Message.what used by payTask to hand the Alipay SDK result map to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1000;
	String fcallbackurl;
	String orderId;
	/**
	 * Undiscounted price from the "money" extra, 1.0 when absent; every derived amount starts from
	 * it.
	 */
	double originalPrice;
	/**
	 * Amount of the selected coupon, 0 when none is chosen; it also caps the welfare-coin offset
	 * at originalPrice - deductionMoney.
	 */
	double deductionMoney;
	/**
	 * Amount for the voucher channel: originalPrice minus the coupon only, with no discount and no
	 * welfare coins, floored at 0 in the coupon-selected branch.
	 */
	double djqChargeMoney;
	/**
	 * Welfare-coin offset as text, taken at pay time from tv_flb_deduction with its first
	 * character cut off, e.g. "-12.5" becomes "12.5", and sent with the charge requests.
	 */
	String deductionFlb;

	String serverid;
	String roleid;
	/**
	 * Price multiplier where 1.0 means no discount; it is shown as discount * 10 followed by the
	 * "折" suffix.
	 */
	double discount = 1.0;
	ImageView ivSwitchZhendong;
	RelativeLayout charge_rl_deduction;
	List<DeductionInfo> mDeductionInfoList = new ArrayList<DeductionInfo>();

	String attach;
	/**
	 * Read once in onCreate; the channel row click uses it to choose the soft-input mode.
	 */
	boolean isPortrait;
	/**
	 * Two-decimal format; values pass through df.format and then Double.valueOf to get rounded
	 * doubles, e.g. 22.499 becomes "22.50" and then 22.5.
	 */
	DecimalFormat df = new DecimalFormat("#0.00");
	/**
	 * Short pay-type code set before each request; getOutTradeNo picks its order-id prefix from
	 * it, so it must be set before any call to getOutTradeNo.
	 */
	String payType;
	/**
	 * Id of the chosen coupon; null until a coupon is picked and "" after it is cleared, and
	 * passed as-is to the charge requests.
	 */
	String cid;// 代金券id
	/**
	 * True while the welfare-coin switch is on; channel changes and coupon changes redo the coin
	 * offset only when it is set.
	 */
	boolean isUserFlb;

	/**
	 * Request code for AlipayH5WebActivity; a result code of 500 for it starts the order check.
	 */
	private static final int ALIPAY_H5_PAY_CODE = 400;
	/**
	 * Static listener that receives every success and error report; it is called with no null
	 * check, so it must be set before this activity is started.
	 */
	public static OnPaymentListener paymentListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resize mode lets the window shrink for the keyboard; the channel row click may switch it
		// to adjust-nothing later.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(MResource.getIdByName(this, "layout", "ttw_charge"));
		Intent in = getIntent();
		roleid = in.getStringExtra("roleid");
		serverid = in.getStringExtra("serverid");
		originalPrice = in.getDoubleExtra("money", 1.0);
		discount = in.getDoubleExtra("discount", 1.00);
		// Voucher amount starts at the full price because no coupon is chosen yet.
		djqChargeMoney = originalPrice;
		charge_money = originalPrice * discount;
		// Rounds the discounted price to cents, e.g. 30 * 0.75 = 22.5 stays 22.5, and 9.99 * 0.85
		// = 8.4915 becomes 8.49.
		charge_money = Double.valueOf(df.format(charge_money));
		productname = in.getStringExtra("productname");
		productdesc = in.getStringExtra("productdesc");
		fcallbackurl = in.getStringExtra("fcallbackurl");
		attach = in.getStringExtra("attach");
		isPortrait = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		initView();
		// Balance and coupon loading run in parallel; getChannel is started only from the coupon
		// task's completion.
		getUserInfo();
		getDedutionData();
	}

	/**
	 * 获取抵用券
	 */
	public void getDedutionData() {
		// Asks the server for coupons usable on this price, sending user, game, agent, app, amount
		// and sub-account under short JSON keys.
		new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				JSONObject object = new JSONObject();
				try {
					object.put("z", WancmsSDKAppService.userinfo.username);
					object.put("e", WancmsSDKAppService.gameid);
					object.put("f", WancmsSDKAppService.agentid);
					object.put("b", WancmsSDKAppService.appid);
					object.put("mm", originalPrice);
					object.put("xiaohao", WancmsSDKAppService.userinfo.trumpetusername);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The result is a raw List whose items are cast to DeductionInfo in onPostExecute.
				return GetDataImpl.getInstance(ChargeActivity.this).checkDeduction(object.toString());
			}

			@Override
			protected void onPostExecute(List result) {
				super.onPostExecute(result);
				// Clears before refilling so the list handed to the coupon chooser never holds
				// stale entries.
				mDeductionInfoList.clear();
				if (result != null) {
					// With no usable coupons the deduction row is hidden.
					if (result.size() == 0) {
						charge_rl_deduction.setVisibility(View.GONE);
					} else {
						for (int i = 0; i < result.size(); i++) {
							((DeductionInfo) result.get(i)).setSelect(false);
							mDeductionInfoList.add((DeductionInfo) result.get(i));
						}

					}
				} else {
					charge_rl_deduction.setVisibility(View.GONE);
				}

				// Channels are loaded only after coupons, so charge_channels is null until this
				// chained request finishes.
				getChannel();
			}
		}.execute();
	}

	/**
	 * Loads the payment channels for this app id and shows the opening prices for the first
	 * channel, since selectedPayPosition starts at 0.
	 */
	final void getChannel() {
		new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				return GetDataImpl.getInstance(ChargeActivity.this).getChannelMsg(WancmsSDKAppService.appid);
			}

			@Override
			protected void onPostExecute(List result) {
				super.onPostExecute(result);
				charge_channels = result;
				// An empty channel list leaves the price labels blank.
				if (charge_channels.size() > 0) {
					if (charge_channels.get(0).channelId == 4) {
						tvprice.setText(originalPrice + "元");
						mTvRealMomey.setText(djqChargeMoney + "元");
					} else if (charge_channels.get(0).channelId == 1) {
						// The platform-coin channel shows amounts times ten with the platform-coin
						// label, e.g. 22.5 yuan shows as 225.0.
						tvprice.setText((originalPrice * 10) + "平台币");
						mTvRealMomey.setText((charge_money * 10) + "平台币");
					} else {
						tvprice.setText(originalPrice + "元");
						mTvRealMomey.setText(charge_money + "元");
					}
				}
				charge_rl_deduction.setVisibility(View.VISIBLE);
				payAdapter = new ChannelAdapter(ChargeActivity.this, result);
				lv_pay.setAdapter(payAdapter);
				// Makes the list tall enough to show every channel row without scrolling.
				setListViewHeightBasedOnChildren(lv_pay);
			}
		}.execute();
	}

	private void initView() {

		tvprice = (TextView) findViewById(MResource.getIdByName(this, "id", "price"));
		// Strikes through the original price so it reads as the pre-discount figure next to the
		// real amount.
		tvprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		mNavPayIv = (ImageView) findViewById(MResource.getIdByName(this, "id", "iv_pay"));
		mNavPayIv.setVisibility(View.VISIBLE);
		propname = (TextView) findViewById(MResource.getIdByName(this, "id", "PropName"));
		mTvRealMomey = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_real_momey"));
		mTvDiscount = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_discount"));
		btn_pay = (Button) findViewById(MResource.getIdByName(this, "id", "btn_pay"));
		tvDeduction = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_deduction"));
		tvDeduction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChargeActivity.this, ChooseChargeDeductionActivity.class);
				intent.putExtra("money", originalPrice);
				intent.putExtra("position", (Serializable) mDeductionInfoList);
				// Opens the coupon chooser with request code 1000 and the current list; the choice
				// comes back in onActivityResult.
				startActivityForResult(intent, 1000);
			}
		});
		ivSwitchZhendong = (ImageView) findViewById(MResource.getIdByName(this, "id", "iv_switch_zhendong"));
		// Tag "0" means the welfare-coin switch is off; the shared onclick listener flips it
		// between "0" and "1".
		ivSwitchZhendong.setTag("0");
		ivSwitchZhendong.setOnClickListener(onclick);
		tv_flb_deduction = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_flb_deduction"));
		tv_flb = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_flb"));
		charge_rl_deduction = (RelativeLayout) findViewById(MResource.getIdByName(this, "id", "charge_rl_deduction"));

		propname.setText(productname);
		// Exact float compare; only a discount of exactly 1.0 hides the label, and 0.85 shows
		// "(8.5折)".
		if ((discount * 10) == 10) {
			mTvDiscount.setText("");
		} else {
			mTvDiscount.setText("(" + Double.valueOf(df.format(discount * 10)) + "折)");
		}

		mIvback = (ImageView) findViewById(MResource.getIdByName(this, "id", "iv_back"));
		iv_ingame = (ImageView) findViewById(MResource.getIdByName(this, "id", "iv_ingame"));
		mIvback.setOnClickListener(onclick);
		iv_ingame.setOnClickListener(onclick);
		// 充值渠道的添加
		lv_pay = (ListView) findViewById(MResource.getIdByName(this, "id", "lv_pay"));
		// 充值渠道的点击事件
		lv_pay.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long mid) {

				// Resets the mark on the previously chosen row, found by child index
				// selectedPayPosition, then marks the tapped row.
				ImageView ivBg = (ImageView) parent.getChildAt(selectedPayPosition).findViewById(MResource.getIdByName(parent.getContext(), "id", "select"));
				ivBg.setImageResource(MResource.getIdByName(parent.getContext(), "drawable", "wancms_crossout1"));
				ImageView ivBg2 = (ImageView) view.findViewById(MResource.getIdByName(parent.getContext(), "id", "select"));
				ivBg2.setImageResource(MResource.getIdByName(parent.getContext(), "drawable", "wancms_crossout2"));
				selectedPayPosition = position;
				// Voucher channel: shows undiscounted prices and clears the discount label. If
				// coins were on, only the switch image and the "-0.0" text are reset; isUserFlb
				// and the tag stay set, so choosing another channel shows the offset again.
				if (charge_channels.get(position).channelId == 4) {
					charge_rl_deduction.setVisibility(View.VISIBLE);
					tvprice.setText(originalPrice + "元");
					mTvRealMomey.setText(djqChargeMoney + "元");
					mTvDiscount.setText("");
					/**
					 * 如果之前勾选了福利币，那么在这里要清空
					 */
					if (isUserFlb) {
						ivSwitchZhendong.setImageResource(MResource.getIdByName(ChargeActivity.this, "drawable",
								"aiqu_switch_close"));
						tv_flb_deduction.setText("-0.0");
						tv_flb_deduction.setTextColor(getResources().getColor(
								MResource.getIdByName(ChargeActivity.this, "color", "common_text_gray_l")));
					}

				} else if (charge_channels.get(position).channelId == 1) {
					charge_rl_deduction.setVisibility(View.VISIBLE);
					if (isUserFlb) {
						ivSwitchZhendong.setImageResource(MResource.getIdByName(ChargeActivity.this, "drawable",
								"aiqu_switch_open"));
						tv_flb_deduction.setTextColor(getResources().getColor(
								MResource.getIdByName(ChargeActivity.this, "color", "red")));
						// Caps the coin offset at what is left after the coupon, e.g. price 50,
						// coupon 10, 60 coins shows "-40.0", while 20 coins shows "-20.0".
						if (WancmsSDKAppService.flb > (originalPrice - deductionMoney)) {
							tv_flb_deduction.setText("-"
									+ Double.valueOf(df.format(originalPrice - deductionMoney)));
						} else {
							tv_flb_deduction.setText("-" + WancmsSDKAppService.flb);
						}

					}
					tvprice.setText((originalPrice * 10) + "平台币");
					// Platform-coin prices are shown times ten, using charge_money as it stands;
					// it is not recomputed on a channel change.
					mTvRealMomey.setText(Double.valueOf(df.format(charge_money * 10)) + "平台币");
					if ((discount * 10) == 10) {
						mTvDiscount.setText("");
					} else {
						mTvDiscount.setText("(" + df.format(discount * 10) + "折)");
					}

				} else {
					charge_rl_deduction.setVisibility(View.VISIBLE);
					if (isUserFlb) {
						ivSwitchZhendong.setImageResource(MResource.getIdByName(ChargeActivity.this, "drawable",
								"aiqu_switch_open"));
						tv_flb_deduction.setTextColor(getResources().getColor(
								MResource.getIdByName(ChargeActivity.this, "color", "red")));
						if (WancmsSDKAppService.flb > (originalPrice - deductionMoney)) {
							tv_flb_deduction.setText("-"
									+ Double.valueOf(df.format(originalPrice - deductionMoney)));
						} else {
							tv_flb_deduction.setText("-" + WancmsSDKAppService.flb);
						}

					}
					tvprice.setText(originalPrice + "元");
					mTvRealMomey.setText(charge_money + "元");
					if ((discount * 10) == 10) {
						mTvDiscount.setText("");
					} else {
						mTvDiscount.setText("(" + df.format(discount * 10) + "折)");
					}

				}
				// A negative item id skips the keyboard-mode change below.
				if (mid < 0)
					return;

				// 根据条目id调整软键盘模式
				int itemId = (int) mid;
				// In portrait, item id 5 selects adjust-nothing and any other id selects resize;
				// in landscape, ids 5 and 0 select adjust-nothing and other ids leave the mode
				// unchanged.
				if (isPortrait) {
					getWindow().setSoftInputMode(
							itemId == 5 ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
									: WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				} else {
					if (itemId == 5 || itemId == 0) {
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
					}

				}
			}
		});
		charge_text_fanli = findViewById(MResource.getIdByName(this, "id", "charge_text_fanli"));
		charge_text_fanli.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// In the cloud-phone environment the jump is refused with a toast; otherwise the
				// box app is opened if installed, else a download page with the agent id as its
				// channel query is opened in a browser.
				if (BDGameSDK.getInstance(mContext).isCloudPhoneEnvironment()) {
					Toast.makeText(mContext, "当前是云游环境，不支持跳转盒子", Toast.LENGTH_SHORT).show();
				} else {
					if (AppUtil.isAppInstalled(ChargeActivity.this, UConstants.getAiquBoxPackageName())) {
						AppUtil.openOtherApp(ChargeActivity.this, UConstants.getAiquBoxPackageName());
					} else {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse("https://www.download.example/app?channel="
								+ WancmsSDKAppService.agentid);
						intent.setData(content_url);
						startActivity(intent);
					}
				}
			}
		});
		btn_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				/**
				 * 禁用支付按钮
				 */
				btn_pay.setEnabled(false);
				btn_pay.setBackgroundResource(MResource.getIdByName(ChargeActivity.this, "drawable", "aiqu_gray_bg5"));
				// 云游环境下，平台币、代金券、福利币以外的支付方式走云支付
				if (BDGameSDK.getInstance(mContext).isCloudPhoneEnvironment() &&
						(charge_channels.get(selectedPayPosition)).channelId != 1 &&
						(charge_channels.get(selectedPayPosition)).channelId != 4 &&
						(charge_channels.get(selectedPayPosition)).channelId != 14
				) {
					DialogUtil.showDialog(ChargeActivity.this, "正在努力的加载...");
					payType = (charge_channels.get(selectedPayPosition)).channelId == 3 || (charge_channels.get(selectedPayPosition)).channelId == 5 ? "wx" : "zfb";
					new CloudPay().execute();
					return;
				}
				// Taken before the switch so every channel request below sends the same coin
				// offset.
				deductionFlb = tv_flb_deduction.getText().toString().trim().substring(1);
				switch ((charge_channels.get(selectedPayPosition)).channelId) {
					case 1:
						// Compares against the platform-coin balance from getUserInfo; a failed
						// balance fetch sets it to -1, so any positive price then fails this
						// check.
						if (charge_money > WancmsSDKAppService.ttb) {
							PaymentErrorMsg msg = new PaymentErrorMsg();
							msg.code = -1;
							msg.msg = "平台币不够！快去充值吧，骚年";
							msg.money = charge_money;
							paymentListener.paymentError(msg);
							Toast.makeText(ChargeActivity.this, "平台币不够！快去充值吧，骚年", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							DialogUtil.showDialog(ChargeActivity.this, "正在充值中...");
							payType = "ptb";
							new AsyncTask<Void, Void, ResultCode>() {

								@Override
								protected ResultCode doInBackground(Void... params) {
									// Uses the stored "imei" value unless it is empty, and falls
									// back to the device manager's imei.
									return GetDataImpl.getInstance(ChargeActivity.this).chargeTTB(payType,
											charge_money, discount, originalPrice, SaveUserInfoManager
													.getInstance(ChargeActivity.this).get("imei").equals("") ? WancmsSDKAppService.dm.imei
													: SaveUserInfoManager.getInstance(ChargeActivity.this)
													.get("imei"),
											WancmsSDKAppService.appid, WancmsSDKAppService.agentid,
											WancmsSDKAppService.userinfo.username,
											WancmsSDKAppService.userinfo.trumpetusername, roleid, serverid,
											WancmsSDKAppService.gameid, productname, productdesc, attach, cid,
											deductionFlb);
								}

								@Override
								protected void onPostExecute(ResultCode result) {
									super.onPostExecute(result);

									try {
										DialogUtil.dismissDialog();
									} catch (Exception e) {
										e.printStackTrace();
									}

									// Code 1: refresh balances, report success, log the purchase
									// and close. Code 11: show the message and push the order
									// search view, leaving the activity open. Anything else goes
									// to dealRealName.
									if (result.code == 1) {
										getUserInfo();
										PaymentCallbackInfo info = new PaymentCallbackInfo();
										info.money = charge_money;
										info.msg = "游币充值成功";
										info.userName = WancmsSDKAppService.userinfo.trumpetusername;
										paymentListener.paymentSuccess(info);
										// getOutTradeNo builds a new id here and overwrites
										// orderId before the purchase is logged.
										GameReportHelper.onEventPurchase("prop", productname, getOutTradeNo(), 1,
												payType, "¥", true, (int) charge_money);
										finish();
									} else if (result.code == 11) {

										getUserInfo();
										String msg = TextUtils.isEmpty(result.msg) ? "支付成功" : result.msg;

										Toast.makeText(ChargeActivity.this, msg, Toast.LENGTH_SHORT).show();
										PaymentCallbackInfo info = new PaymentCallbackInfo();
										info.money = charge_money;
										info.msg = "游币充值成功";
										info.userName = WancmsSDKAppService.userinfo.trumpetusername;
										paymentListener.paymentSuccess(info);
										OrderSearchView orderView = new OrderSearchView(ChargeActivity.this);
										pushView2Stack(orderView.getContentView());
										orderView.setBackOnlist(onclick);
									} else {
										PaymentErrorMsg msg = new PaymentErrorMsg();
										msg.code = -1;
										msg.msg = result.msg;
										msg.money = charge_money;
										paymentListener.paymentError(msg);
										dealRealName(result.code, result.msg);
									}
								}

							}.execute();
						}

						break;
					case 2:
						// The Alipay web channel and the WeChat channel both refuse amounts under
						// 1 yuan, reporting an error and closing.
						if (charge_money < 1) {
							PaymentErrorMsg msg = new PaymentErrorMsg();
							msg.code = -1;
							msg.msg = "支付的金额不能小于1元";
							msg.money = charge_money;
							paymentListener.paymentError(msg);
							Toast.makeText(ChargeActivity.this, "支付的金额不能小于1元", Toast.LENGTH_SHORT)
									.show();
							finish();
							return;
						}
						DialogUtil.showDialog(ChargeActivity.this, "正在充值中...");
						payType = "zfb";
						new AsyncTask<Void, Void, ResultCode>() {
							@Override
							protected ResultCode doInBackground(Void... params) {

								// getOutTradeNo runs on the background thread and stores orderId,
								// which CheckOrderTask later reads.
								return GetDataImpl.getInstance(ChargeActivity.this).chargeJZ(payType, charge_money,
										WancmsSDKAppService.userinfo.username,
										WancmsSDKAppService.userinfo.trumpetusername, roleid, serverid, discount,
										originalPrice, WancmsSDKAppService.gameid, getOutTradeNo(), SaveUserInfoManager
												.getInstance(ChargeActivity.this).get("imei").equals("") ? WancmsSDKAppService.dm.imei
												: SaveUserInfoManager.getInstance(ChargeActivity.this).get("imei"),
										WancmsSDKAppService.appid, WancmsSDKAppService.agentid, productname,
										productdesc, fcallbackurl, attach, cid, deductionFlb);
							}

							@Override
							protected void onPostExecute(ResultCode result) {
								super.onPostExecute(result);
								try {
									DialogUtil.dismissDialog();
								} catch (Exception e) {
									e.printStackTrace();
								}

								if (result.code == 1) {
									Intent intent = new Intent();
									intent.setClass(ChargeActivity.this, AiLeHuaWebPayActivity.class);
									intent.putExtra("title", "支付");
									intent.putExtra("pay_url", result.data);
									// The web pay page returns with request code 200; a result
									// code of 300 starts the delayed order check.
									startActivityForResult(intent, 200);
								} else if (result.code == 11) {
									String msg = TextUtils.isEmpty(result.msg) ? "支付成功" : result.msg;

									Toast.makeText(ChargeActivity.this, msg, Toast.LENGTH_SHORT).show();
									OrderSearchView orderView = new OrderSearchView(ChargeActivity.this);
									pushView2Stack(orderView.getContentView());
									orderView.setBackOnlist(onclick);
								} else {
									// The null test only chooses the message text; result.code has
									// already been read above.
									String msg = result == null ? "本地服务器错误,生成预支付订单失败"
											: result.msg;

									PaymentErrorMsg paymentMsg = new PaymentErrorMsg();
									paymentMsg.code = -1;
									paymentMsg.msg = msg;
									paymentMsg.money = charge_money;
									paymentListener.paymentError(paymentMsg);
									dealRealName(result.code, msg);
								}
							}
						}.execute();
						break;
					case 3: // 微信支付
						if (charge_money < 1) {
							PaymentErrorMsg msg = new PaymentErrorMsg();
							msg.code = -1;
							msg.msg = "支付的金额不能小于1元";
							msg.money = charge_money;
							paymentListener.paymentError(msg);
							Toast.makeText(ChargeActivity.this, "支付的金额不能小于1元", Toast.LENGTH_SHORT)
									.show();
							finish();
							return;
						}
						if (!NetworkImpl.isNetWorkConneted(ChargeActivity.this)) {
							Toast.makeText(
									ChargeActivity.this,
									ChargeActivity.this.getString(MResource.getIdByName(ChargeActivity.this,
											"string", "net_error")), Toast.LENGTH_SHORT).show();
							btn_pay.setEnabled(true);
							btn_pay.setBackgroundResource(MResource.getIdByName(ChargeActivity.this, "drawable", "aiqu_bg_service_btn"));
							return;
						}
						// Checks for the WeChat package before sending an order; without it the
						// button is re-enabled and nothing is sent.
						if (!AppUtil.isQQClientAvailable(ChargeActivity.this, "com.tencent.mm")) {
							Toast.makeText(ChargeActivity.this, "请安装微信后再进行付款！", Toast.LENGTH_SHORT)
									.show();
							btn_pay.setEnabled(true);
							btn_pay.setBackgroundResource(MResource.getIdByName(ChargeActivity.this, "drawable", "aiqu_bg_service_btn"));
							return;
						}
						DialogUtil.showDialog(ChargeActivity.this, "正在充值中...");
						payType = "wx";
						new AsyncTask<Void, Void, ResultCode>() {
							@Override
							protected ResultCode doInBackground(Void... params) {

								// Unlike the other channels, this request sends the device
								// manager's imei directly, not the stored value.
								return GetDataImpl.getInstance(ChargeActivity.this).chargeJZ(payType, charge_money,
										WancmsSDKAppService.userinfo.username,
										WancmsSDKAppService.userinfo.trumpetusername,roleid, serverid, discount,
										originalPrice, WancmsSDKAppService.gameid, getOutTradeNo(),
										WancmsSDKAppService.dm.imei, WancmsSDKAppService.appid,
										WancmsSDKAppService.agentid, productname, productdesc, fcallbackurl,
										attach, cid, deductionFlb);
							}

							@Override
							protected void onPostExecute(ResultCode result) {
								super.onPostExecute(result);
								try {
									DialogUtil.dismissDialog();
								} catch (Exception e) {
									e.printStackTrace();
								}

								if (result.code == 1) {
									Intent intent = new Intent();
									intent.setClass(ChargeActivity.this, AiLeHuaWebPayActivity.class);
									intent.putExtra("pay_url", result.data);
									startActivityForResult(intent, 200);
								} else if (result.code == 11) {
									String msg = TextUtils.isEmpty(result.msg) ? "支付成功" : result.msg;

									Toast.makeText(ChargeActivity.this, msg, Toast.LENGTH_SHORT).show();
									OrderSearchView orderView = new OrderSearchView(ChargeActivity.this);
									pushView2Stack(orderView.getContentView());
									orderView.setBackOnlist(onclick);
								} else {
									String msg = result == null ? "本地服务器错误,生成预支付订单失败"
											: result.msg;

									PaymentErrorMsg paymentMsg = new PaymentErrorMsg();
									paymentMsg.code = -1;
									paymentMsg.msg = msg;
									paymentMsg.money = charge_money;
									paymentListener.paymentError(paymentMsg);
									dealRealName(result.code, msg);
								}
							}
						}.execute();
						break;
					case 4:
						// The voucher balance is compared with djqChargeMoney, which ignores
						// discount and welfare coins.
						if (djqChargeMoney > WancmsSDKAppService.djq) {
							PaymentErrorMsg msg = new PaymentErrorMsg();
							msg.code = -1;
							msg.msg = "代金券不足！快去充值吧，骚年";
							msg.money = charge_money;
							paymentListener.paymentError(msg);
							Toast.makeText(ChargeActivity.this, "代金券不足！快去充值吧，骚年", Toast.LENGTH_SHORT)
									.show();
							finish();
						} else {
							DialogUtil.showDialog(ChargeActivity.this, "正在充值中...");
							payType = "djq";
							new AsyncTask<Void, Void, ResultCode>() {

								@Override
								protected ResultCode doInBackground(Void... params) {
									// Sends djqChargeMoney and the coupon id but no coin offset,
									// matching the rule that vouchers cannot be combined with
									// welfare coins.
									return GetDataImpl.getInstance(ChargeActivity.this).chargeDZQ(payType,
											djqChargeMoney, SaveUserInfoManager.getInstance(ChargeActivity.this)
													.get("imei").equals("") ? WancmsSDKAppService.dm.imei
													: SaveUserInfoManager.getInstance(ChargeActivity.this)
													.get("imei"),
											WancmsSDKAppService.appid, WancmsSDKAppService.agentid,
											WancmsSDKAppService.userinfo.username,
											WancmsSDKAppService.userinfo.trumpetusername, roleid, serverid,
											WancmsSDKAppService.gameid, productname, productdesc, attach,
											fcallbackurl, originalPrice, cid);
								}

								@Override
								protected void onPostExecute(ResultCode result) {
									super.onPostExecute(result);

									try {
										DialogUtil.dismissDialog();
									} catch (Exception e) {
										e.printStackTrace();
									}

									if (result.code == 1) {
										PaymentCallbackInfo info = new PaymentCallbackInfo();
										// The success report uses the voucher amount, while the
										// purchase log below uses charge_money.
										info.money = djqChargeMoney;
										info.msg = "游币充值成功";
										info.userName = WancmsSDKAppService.userinfo.trumpetusername;
										paymentListener.paymentSuccess(info);
										getUserInfo();
										GameReportHelper.onEventPurchase("prop", productname, getOutTradeNo(), 1,
												payType, "¥", true, (int) charge_money);
										finish();
									} else if (result.code == 11) {

										getUserInfo();
										String msg = TextUtils.isEmpty(result.msg) ? "支付成功" : result.msg;
										Toast.makeText(ChargeActivity.this, msg, Toast.LENGTH_SHORT).show();
										OrderSearchView orderView = new OrderSearchView(ChargeActivity.this);
										pushView2Stack(orderView.getContentView());
										orderView.setBackOnlist(onclick);

									} else {
										PaymentErrorMsg msg = new PaymentErrorMsg();
										msg.code = -1;
										msg.msg = result.msg;
										msg.money = djqChargeMoney;
										paymentListener.paymentError(msg);
										dealRealName(result.code, result.msg);

									}
								}

							}.execute();
						}

						break;
					case 5:// 微信H5支付
						DialogUtil.showDialog(ChargeActivity.this, "正在努力的加载...");
						payType = "wx";
						new AsyncTask<Void, Void, ResultCode>() {
							@Override
							protected ResultCode doInBackground(Void... params) {

								// WeChat H5: the order id from getOutTradeNo is saved to orderId
								// on this thread and passed to the H5 page in onPostExecute.
								return GetDataImpl.getInstance(ChargeActivity.this).WxH5Pay(payType, charge_money,
										WancmsSDKAppService.userinfo.username, roleid, serverid,
										WancmsSDKAppService.gameid, getOutTradeNo(), WancmsSDKAppService.dm.imei,
										WancmsSDKAppService.appid, WancmsSDKAppService.agentid, productname,
										String.valueOf(discount), productdesc, attach, String.valueOf(originalPrice),
										cid, deductionFlb);
							}

							@Override
							protected void onPostExecute(ResultCode result) {
								super.onPostExecute(result);

								try {
									DialogUtil.dismissDialog();
								} catch (Exception e) {
									e.printStackTrace();
								}

								if (result.code == 1) {
									Intent intent = new Intent();
									intent.setClass(ChargeActivity.this, WechatH5WebPayActivity.class);
									intent.putExtra("url", result.data);
									intent.putExtra("roleid", roleid);
									intent.putExtra("orderid", orderId);
									intent.putExtra("money", charge_money);
									// Request code 600; a result code of 600 starts the order
									// check.
									startActivityForResult(intent, 600);
								} else if (result.code == 11) {
									String msg = TextUtils.isEmpty(result.msg) ? "支付成功" : result.msg;

									Toast.makeText(ChargeActivity.this, msg, Toast.LENGTH_SHORT).show();
									OrderSearchView orderView = new OrderSearchView(ChargeActivity.this);
									pushView2Stack(orderView.getContentView());
									orderView.setBackOnlist(onclick);

								} else {
									String msg = TextUtils.isEmpty(result.msg) ? "服务端异常请稍后重试！" : result.msg;

									PaymentErrorMsg msg2 = new PaymentErrorMsg();
									msg2.code = -1;
									msg2.msg = msg;
									msg2.money = charge_money;
									paymentListener.paymentError(msg2);
									dealRealName(result.code, msg);
								}
							}
						}.execute();
						break;
					case 6:// 支付宝SDK支付
						DialogUtil.showDialog(ChargeActivity.this, "正在努力的加载...");
						payType = "zfb";
						new AsyncTask<Void, Void, ResultCode>() {
							@Override
							protected ResultCode doInBackground(Void... params) {

								// The server returns a signed order string for the Alipay SDK; on
								// code 1 with non-empty data it goes to payTask.
								return GetDataImpl.getInstance(ChargeActivity.this).alipay2server(payType,
										charge_money, WancmsSDKAppService.userinfo.username, roleid, serverid,
										WancmsSDKAppService.gameid, getOutTradeNo(), SaveUserInfoManager
												.getInstance(ChargeActivity.this).get("imei").equals("") ? WancmsSDKAppService.dm.imei
												: SaveUserInfoManager.getInstance(ChargeActivity.this).get("imei"),
										WancmsSDKAppService.appid, WancmsSDKAppService.agentid, productname,
										productdesc, attach, String.valueOf(discount), String.valueOf(originalPrice),
										cid, deductionFlb);
							}

							@Override
							protected void onPostExecute(ResultCode result) {
								super.onPostExecute(result);
								try {
									DialogUtil.dismissDialog();
								} catch (Exception e) {
									e.printStackTrace();
								}

								if (result.code == 1) {
									if (!TextUtils.isEmpty(result.data))
										payTask(result.data);
								} else if (result.code == 11) {
									String msg = TextUtils.isEmpty(result.msg) ? "支付成功" : result.msg;

									Toast.makeText(ChargeActivity.this, msg, Toast.LENGTH_SHORT).show();
									OrderSearchView orderView = new OrderSearchView(ChargeActivity.this);
									pushView2Stack(orderView.getContentView());
									orderView.setBackOnlist(onclick);
								} else {
									String msg = TextUtils.isEmpty(result.msg) ? "服务端异常请稍后重试！" : result.msg;

									PaymentErrorMsg msg2 = new PaymentErrorMsg();
									msg2.code = -1;
									msg2.msg = msg;
									msg2.money = charge_money;
									paymentListener.paymentError(msg2);
									dealRealName(result.code, msg);
								}
							}
						}.execute();
						break;
					case 7:
						DialogUtil.showDialog(ChargeActivity.this, "正在努力的加载...");
						payType = "zfb";
						new AsyncTask<Void, Void, ResultCode>() {
							@Override
							protected ResultCode doInBackground(Void... params) {

								// Alipay H5 request; on code 1 the returned URL opens in
								// AlipayH5WebActivity with ALIPAY_H5_PAY_CODE.
								return GetDataImpl.getInstance(ChargeActivity.this).alipayH5Pay(payType,
										charge_money, WancmsSDKAppService.userinfo.username,
										WancmsSDKAppService.userinfo.trumpetusername, roleid, serverid, discount,
										originalPrice, WancmsSDKAppService.gameid, getOutTradeNo(), SaveUserInfoManager
												.getInstance(ChargeActivity.this).get("imei").equals("") ? WancmsSDKAppService.dm.imei
												: SaveUserInfoManager.getInstance(ChargeActivity.this).get("imei"),
										WancmsSDKAppService.appid, WancmsSDKAppService.agentid, productname,
										productdesc, fcallbackurl, attach, cid, deductionFlb);
							}

							@Override
							protected void onPostExecute(ResultCode result) {
								super.onPostExecute(result);
								try {
									DialogUtil.dismissDialog();
								} catch (Exception e) {
									e.printStackTrace();
								}

								if (result != null && result.code == 1) {
									Intent intent = new Intent();
									intent.setClass(ChargeActivity.this, AlipayH5WebActivity.class);
									intent.putExtra("url", result.data);
									startActivityForResult(intent, ALIPAY_H5_PAY_CODE);
								} else if (result.code == 11) {
									String msg = TextUtils.isEmpty(result.msg) ? "支付成功" : result.msg;
									Toast.makeText(ChargeActivity.this, msg, Toast.LENGTH_SHORT).show();
									OrderSearchView orderView = new OrderSearchView(ChargeActivity.this);
									pushView2Stack(orderView.getContentView());
									orderView.setBackOnlist(onclick);
								} else {
									String msg = TextUtils.isEmpty(result.msg) ? "服务端异常请稍后重试！" : result.msg;

									PaymentErrorMsg msg2 = new PaymentErrorMsg();
									msg2.code = -1;
									msg2.msg = msg;
									msg2.money = charge_money;
									paymentListener.paymentError(msg2);
									dealRealName(result.code, msg);
								}
							}
						}.execute();
						break;
					// A channel id without a case here sends no request.
					default:
						break;
				}
			}
		});

	}

	/**
	 * Shows a non-cancelable real-name dialog; clearing FLAG_ALT_FOCUSABLE_IM and setting an
	 * EditText lets the soft keyboard appear for the dialog's inputs.
	 */
	private void realName() {
		IdentifyDialog dialog = new IdentifyDialog(ChargeActivity.this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		EditText emt = new EditText(this);
		dialog.setView(emt);
		dialog.setCancelable(false);
		dialog.show();
		dialog.setClicklistener(new IdentifyDialog.OnClickListener() {
			@Override
			public void onClick(String realName, String identitNum) {
				new AsyncTask<Void, Void, ResultCode>() {
					@Override
					protected ResultCode doInBackground(Void... voids) {
						return GetDataImpl.getInstance(ChargeActivity.this).
								submitRealName(WancmsSDKAppService.agentid,
										WancmsSDKAppService.gameid,
										WancmsSDKAppService.userinfo.username,
										realName, identitNum);
					}

					@Override
					protected void onPostExecute(ResultCode resultCode) {
						super.onPostExecute(resultCode);
						// Only a code of 1 closes the dialog; on failure it stays open so the user
						// can submit again.
						if (resultCode != null && resultCode.code == 1) {
							dialog.dismiss();
							Toast.makeText(ChargeActivity.this, "实名认证成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ChargeActivity.this, "实名认证失败", Toast.LENGTH_SHORT).show();
						}
					}
				}.execute();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		// Each web flow waits two seconds before CheckOrderTask asks the server about orderId; all
		// three branches share the same delayed check.
		if (requestCode == ALIPAY_H5_PAY_CODE && resultCode == 500) {
			DialogUtil.showDialog(mContext, "支付结果查询中...");
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					new CheckOrderTask().execute();
				}
			}, 2000);
		}
		if (requestCode == 200 && resultCode == 300) {
			DialogUtil.showDialog(mContext, "支付结果查询中...");
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					new CheckOrderTask().execute();
				}
			}, 2000);
		}
		if (requestCode == 600 && resultCode == 600) {
			DialogUtil.showDialog(mContext, "支付结果查询中...");
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					new CheckOrderTask().execute();
				}
			}, 2000);
		}
		/**
		 * 请求码为1000时，这里是用户点击了选择代金券的返回结果
		 */
		if (requestCode == 1000 && resultCode == 1000) {
			// Position -1 means no coupon index came back, and nothing changes.
			int position = resultIntent.getIntExtra("position", -1);
			if (position >= 0) {
				boolean isSelect = resultIntent.getBooleanExtra("isSelect", false);
				if (isSelect) {
					// Marks only the chosen coupon so the list passed to the chooser next time
					// shows a single selection.
					mDeductionInfoList.get(position).setSelect(true);
					for (int i = 0; i < mDeductionInfoList.size(); i++) {
						if (position != i) {
							mDeductionInfoList.get(i).setSelect(false);
						}
					}
					cid = mDeductionInfoList.get(position).getCid();
					tvDeduction.setText("-"
							+ mDeductionInfoList.get(position).getCoupon_money() + "元");
					deductionMoney = Double.valueOf(mDeductionInfoList.get(position).getCoupon_money());
					if (isUserFlb) {
						// Redoes the coin cap against the new coupon, e.g. price 100, coupon 20,
						// 30 coins shows "-30.0".
						if (WancmsSDKAppService.flb > (originalPrice - deductionMoney)) {
							tv_flb_deduction.setText("-"
									+ Double.valueOf(df.format(originalPrice - deductionMoney)));
						} else {
							tv_flb_deduction.setText("-" + WancmsSDKAppService.flb);
						}

					}
					double flb = Double.valueOf(tv_flb_deduction.getText().toString().trim()
							.substring(1));
					// Continuing the example with discount 0.9: (100 - 20 - 30) * 0.9 = 45.0,
					// floored at 0 when the coupon and coins exceed the price.
					charge_money = (originalPrice
							- Double.valueOf(mDeductionInfoList.get(position).getCoupon_money()) - flb)
							* discount;
					charge_money = (charge_money < 0 ? 0 : Double.valueOf(df.format(charge_money)));

					// Voucher amount only subtracts the coupon: 100 - 20 = 80.0.
					djqChargeMoney = originalPrice
							- Double.valueOf(mDeductionInfoList.get(position).getCoupon_money());
					djqChargeMoney = (djqChargeMoney < 0 ? 0 : Double.valueOf(df.format(djqChargeMoney)));
					if ((charge_channels.get(selectedPayPosition)).channelId == 1) {
						mTvRealMomey.setText(Double.valueOf(df.format(charge_money * 10)) + "平台币");
					} else if ((charge_channels.get(selectedPayPosition)).channelId == 4) {
						mTvRealMomey.setText(djqChargeMoney + "元");
					} else if ((charge_channels.get(selectedPayPosition)).channelId == 14) {
						// Channel 14 shows the voucher-style amount with the welfare-coin label.
						mTvRealMomey.setText(djqChargeMoney + "福利币");
					} else {
						mTvRealMomey.setText(charge_money + "元");
					}
				} else {
					mDeductionInfoList.get(position).setSelect(false);
					for (int i = 0; i < mDeductionInfoList.size(); i++) {
						if (position != i) {
							mDeductionInfoList.get(i).setSelect(false);
						}
					}
					// Clearing the coupon resets cid and deductionMoney so later requests and the
					// coin cap ignore it.
					cid = "";
					deductionMoney = 0;
					tvDeduction.setText("选择抵用券");
					if (isUserFlb) {
						if (WancmsSDKAppService.flb > (originalPrice - deductionMoney)) {
							tv_flb_deduction.setText("-"
									+ Double.valueOf(df.format(originalPrice - deductionMoney)));
						} else {
							tv_flb_deduction.setText("-" + WancmsSDKAppService.flb);
						}

					}

					double flb = Double.valueOf(tv_flb_deduction.getText().toString().trim()
							.substring(1));
					// Without a coupon: (price - coins) * discount, e.g. (100 - 30) * 0.9 = 63.0.
					charge_money = (originalPrice - flb) * discount;
					charge_money = Double.valueOf(df.format(charge_money));
					djqChargeMoney = Double.valueOf(df.format(originalPrice));
					if ((charge_channels.get(selectedPayPosition)).channelId == 1) {
						mTvRealMomey.setText((charge_money * 10) + "平台币");
					} else if ((charge_channels.get(selectedPayPosition)).channelId == 4) {
						mTvRealMomey.setText(djqChargeMoney + "元");
					} else if ((charge_channels.get(selectedPayPosition)).channelId == 14) {
						mTvRealMomey.setText(djqChargeMoney + "福利币");
					} else {
						mTvRealMomey.setText(charge_money + "元");
					}

				}
			}
		}
	}

	/**
	 * Index of the chosen channel in charge_channels and in the list's rows; it starts at the
	 * first channel.
	 */
	int selectedPayPosition = 0;
	private ImageView mIvback;
	private ImageView iv_ingame;

	/**
	 * Shared click handler for the back icon, the menu icon and the welfare-coin switch, told
	 * apart by view id.
	 */
	OnClickListener onclick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == MResource.getIdByName(ChargeActivity.this, "id", "iv_back")) {

				// Restores sensor rotation before leaving the view stack.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				popViewFromStack();
			} else if (v.getId() == MResource.getIdByName(ChargeActivity.this, "id", "iv_ingame")) {
				// Menu labels are added only once, even if the menu is opened again.
				if (menus.size() <= 0) {
					menus.add("充值记录");
					menus.add("充值说明");
				}
				showPopupWindow(v);
			} else if (v.getId() == MResource.getIdByName(ChargeActivity.this, "id",
					"iv_switch_zhendong")) {
				// The voucher channel refuses the coin switch, so the coin offset never applies to
				// djqChargeMoney.
				if ((charge_channels.get(selectedPayPosition)).channelId == 4) {
					Toast.makeText(ChargeActivity.this, "代金券不支持福利币抵扣", Toast.LENGTH_SHORT).show();
					return;
				}
				if (ivSwitchZhendong.getTag().equals("0")) {
					isUserFlb = true;
					ivSwitchZhendong.setTag("1");
					ivSwitchZhendong.setImageResource(MResource.getIdByName(ChargeActivity.this, "drawable",
							"aiqu_switch_open"));
					tv_flb_deduction.setTextColor(getResources().getColor(
							MResource.getIdByName(ChargeActivity.this, "color", "red")));
					// Turning coins on caps the offset at originalPrice - deductionMoney, then
					// recomputes charge_money from the shown value.
					if (WancmsSDKAppService.flb > (originalPrice - deductionMoney)) {
						tv_flb_deduction
								.setText("-" + Double.valueOf(df.format(originalPrice - deductionMoney)));
					} else {
						tv_flb_deduction.setText("-" + WancmsSDKAppService.flb);
					}

					double flb = Double.valueOf(tv_flb_deduction.getText().toString().trim()
							.substring(1));
					// e.g. price 50, no coupon, 12 coins, discount 1.0: (50 - 0 - 12) * 1.0 =
					// 38.0.
					charge_money = (originalPrice - deductionMoney - flb) * discount;
					charge_money = (charge_money < 0 ? 0 : Double.valueOf(df.format(charge_money)));
                    if ((charge_channels.get(selectedPayPosition)).channelId == 1) {
						mTvRealMomey.setText(Double.valueOf(df.format(charge_money * 10)) + "平台币");
                     } else {
						mTvRealMomey.setText(charge_money + "元");
					}

				} else {
					isUserFlb = false;
					ivSwitchZhendong.setTag("0");
					ivSwitchZhendong.setImageResource(MResource.getIdByName(ChargeActivity.this, "drawable",
							"aiqu_switch_close"));
					// Off state writes "-0.0" so the pay code, which cuts off the first character,
					// still reads 0.0.
					tv_flb_deduction.setText("-" + "0.0");
					tv_flb_deduction.setTextColor(getResources().getColor(
							MResource.getIdByName(ChargeActivity.this, "color", "common_text_gray_l")));
					// Without coins: (price - coupon) * discount, floored at 0.
					charge_money = (originalPrice - deductionMoney) * discount;
					charge_money = (charge_money < 0 ? 0 : Double.valueOf(df.format(charge_money)));
                    if ((charge_channels.get(selectedPayPosition)).channelId == 1) {
						mTvRealMomey.setText(Double.valueOf(df.format(charge_money * 10)) + "平台币");
                     } else {
						mTvRealMomey.setText(charge_money + "元");
					}

				}
			}
		}
	};

	/**
	 * Builds a new 100dp-wide popup on every call and reuses only the adapter.
	 */
	final void showPopupWindow(View v) {
		if (adapter == null) {
			adapter = new ChargeMenuSelectAdapter(this);
		}
		View view = getLayoutInflater().inflate(MResource.getIdByName(this, "layout", "ttw_menu_list"),
				null);
		ListView lv_menu = (ListView) view.findViewById(MResource.getIdByName(this, "id", "lv_menu"));
		popupWindow = new PopupWindow(view, DimensionUtil.dip2px(this, 100),
				RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so the outside-touch setting can dismiss the popup on older
		// Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Shifts the popup left by its width minus 10dp, so its right edge sits 10dp right of the
		// anchor's left edge.
		int x_of_left = -popupWindow.getWidth() + DimensionUtil.dip2px(this, 10);
		int y_of_top = 0;
		popupWindow.showAsDropDown(v, x_of_left, y_of_top);
		lv_menu.setCacheColorHint(0x00000000);
		lv_menu.setAdapter(adapter);// 绑定数据源
		lv_menu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
					case 0:
						Intent paidMess = new Intent(ChargeActivity.this, PaidMessageActivity.class);// 充值记录
						startActivity(paidMess);
						break;
					case 1:
						Intent chargeExplain = new Intent(ChargeActivity.this, ChargeExplainActivity.class);// 充值说明
						startActivity(chargeExplain);
						break;
					default:
						break;
				}

				// Dismissed after any item tap, including positions with no action.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}

		});
	}

	/**
	 * 支付宝标准版
	 */
	final void payTask(final String payInfo) {
		// PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts
		// its result map to mHandler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ChargeActivity.this);
				// 调用支付接口，获取支付结果
				final Map<String, String> result = alipay.payV2(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}

		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	/**
	 * Created with the activity on the main thread, so handleMessage and the delayed order checks
	 * run on the UI thread.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG:
					@SuppressWarnings("unchecked")
					Map<String, String> result = (Map<String, String>) msg.obj;
					String ret = result.get("result");
					String resultStatus = result.get("resultStatus");
					// "9000" is the success status; any other status is parsed as an int for the
					// error code, and the activity closes in both cases.
					if (TextUtils.equals(resultStatus, "9000")) {
						PaymentCallbackInfo info = new PaymentCallbackInfo();
						info.money = charge_money;
						info.msg = result.get("memo");
						info.userName = WancmsSDKAppService.userinfo.trumpetusername;
						paymentListener.paymentSuccess(info);
						// orderId here is the id getOutTradeNo built for the alipay2server
						// request.
						GameReportHelper.onEventPurchase("prop", productname, orderId, 1, payType, "¥", true,
								(int) charge_money);
					} else {
						PaymentErrorMsg paymentMsg = new PaymentErrorMsg();
						paymentMsg.code = Integer.valueOf(resultStatus);
						paymentMsg.msg = result.get("memo");
						paymentMsg.money = charge_money;
						paymentListener.paymentError(paymentMsg);
						GameReportHelper.onEventPurchase("prop", productname, orderId, 1, payType, "¥", false,
								(int) charge_money);
					}
					ChargeActivity.this.finish();
					break;
			}
		}
	};

	/**
	 * Sizes the list to the total height of all rows plus the dividers between them, e.g. three
	 * 60px rows with 1px dividers give 182px. Any exception is swallowed and the height is left
	 * unchanged.
	 */
	final void setListViewHeightBasedOnChildren(ListView listView) {
		try {
			ChannelAdapter listAdapter = (ChannelAdapter) listView.getAdapter();
			if (listAdapter == null) {
				return;
			}
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				// Measuring with 0, 0 (unspecified) gives each row its natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			int height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			params.height = height;
			listView.setLayoutParams(params);
		} catch (Exception e) {
		}

	}

	/**
	 * 获取账户信息
	 */
	final void getUserInfo() {
		// Fetches balances into the shared static fields that the platform-coin and voucher checks
		// read.
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... params) {
				ResultCode result = null;
				try {
					JSONObject object = new JSONObject();
					object.put("cpsname", WancmsSDKAppService.agentid);
					object.put("username", WancmsSDKAppService.userinfo.username);
					object.put("gameid", WancmsSDKAppService.gameid);
					result = GetDataImpl.getInstance(mContext).getUserInfo(object.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				super.onPostExecute(result);
				if (result.code == 1) {
					try {
						JSONObject object = new JSONObject(result.data);
						// Platform coins, vouchers and welfare coins are stored in
						// WancmsSDKAppService, and only the welfare-coin balance is shown here.
						WancmsSDKAppService.ttb = object.getDouble("ttb");
						WancmsSDKAppService.djq = object.getDouble("djq");
						WancmsSDKAppService.flb = object.getDouble("flb");
						tv_flb.setText(WancmsSDKAppService.flb + "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// On failure ttb and djq are set to -1 so the balance checks reject payment;
					// flb keeps its last value.
					WancmsSDKAppService.ttb = -1;
					WancmsSDKAppService.djq = -1;
				}
			}
		}.execute();
	}

	/**
	 * Menu adapter backed by the outer menus list; its positions match the cases in
	 * showPopupWindow.
	 */
	class ChargeMenuSelectAdapter extends BaseAdapter {
		Context context;

		public ChargeMenuSelectAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Object getItem(int arg0) {
			return menus.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when there is no recycled view, and keeps the TextView in a
			// ViewHolder tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LinearLayout.inflate(context, MResource.getIdByName(context, "layout",
						"ttw_menu_item"), null);
				holder.tv_menu = (TextView) convertView.findViewById(MResource.getIdByName(context, "id",
						"tv_menu"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_menu.setText(menus.get(position) + "");

			return convertView;
		}

	}

	static class ViewHolder {
		TextView tv_menu;
	}

	/**
	 * Asks the server for the state of orderId after a web or H5 flow; code 1 is reported as
	 * success and anything else as failure, and the activity closes either way.
	 */
	class CheckOrderTask extends AsyncTask<Void, Void, ResultCode> {
		@Override
		protected ResultCode doInBackground(Void... params) {
			return GetDataImpl.getInstance(mContext).checkOrder(orderId);
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (result.code == 1) {
				PaymentCallbackInfo info = new PaymentCallbackInfo();
				info.money = charge_money;
				info.msg = "充值成功";
				info.userName = WancmsSDKAppService.userinfo.trumpetusername;
				paymentListener.paymentSuccess(info);
				GameReportHelper.onEventPurchase("prop", productname, orderId, 1, payType, "¥", true,
						(int) charge_money);
				finish();
			} else {
				PaymentErrorMsg msg = new PaymentErrorMsg();
				msg.code = -1;
				msg.msg = "充值失败";
				msg.money = charge_money;
				paymentListener.paymentError(msg);
				GameReportHelper.onEventPurchase("prop", productname, orderId, 1, payType, "¥", false,
						(int) charge_money);
				finish();
			}
		}

	}

	/**
	 * Builds an order id from a pay-type prefix, the current millis and a four-digit random key,
	 * stores it in orderId and returns it. A payType outside the five known codes leaves orderId
	 * unchanged.
	 */
	final String getOutTradeNo() {
		// 1000~9999 的随机数
		int key = new Random().nextInt(9999) % 9000 + 1000;

		// key is nextInt(9999) % 9000 + 1000, so it lies between 1000 and 9999; e.g. 9500 % 9000 =
		// 500 gives 1500.
		if (payType.equals("zfb")) {
			orderId = "yxzfb" + System.currentTimeMillis() + key;
		} else if (payType.equals("wx")) {
			orderId = "yxwx" + System.currentTimeMillis() + key;
		} else if (payType.equals("djq")) {
			orderId = "yxdjq" + System.currentTimeMillis() + key;
		} else if (payType.equals("flb")) {
			orderId = "yxflb" + System.currentTimeMillis() + key;
		} else if (payType.equals("ptb")) {
			orderId = "yxptb" + System.currentTimeMillis() + key;
		}
		return orderId;
	}

	/**
	 * Handles failed orders by code: -21 re-enables the button and opens the real-name dialog, -22
	 * shows an age warning and keeps the screen open, and any other code shows the message and
	 * closes the screen.
	 */
	final void dealRealName(int code, String msg) {
		if (code == -21) {
			//需要实名
			btn_pay.setEnabled(true);
			btn_pay.setBackgroundResource(MResource.getIdByName(ChargeActivity.this, "drawable", "aiqu_bg_service_btn"));
			realName();
		} else if (code == -22) {
			//未满18岁不允许充值
			DialogUtil.popupWarmPromptDialog(mContext, false, true,
					"您还未满18周岁", "为响应国家规定,未满18周岁不能充值",
					"我知道了", "关闭", new PayConfirmCallback() {
						// The warning's buttons do nothing extra; the dialog only informs the
						// user.
						@Override
						public void onClick(boolean isSure) {

						}
					});
		} else {
			//普通异常
			Toast.makeText(ChargeActivity.this, msg, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Closes any loading dialog so it does not outlive this activity's window.
			DialogUtil.dismissDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * 云游环境下的支付
	 */
	class CloudPay extends AsyncTask<Void, Void, ResultCode> {
		@Override
		protected ResultCode doInBackground(Void... params) {

			// Sends the channel id, charge_money and the coupon id, but not the coin offset, to
			// the cloud-pay endpoint.
			return GetDataImpl.getInstance(ChargeActivity.this).cloudPay((charge_channels
							.get(selectedPayPosition)).channelId, charge_money,
					WancmsSDKAppService.userinfo.username, roleid, serverid, WancmsSDKAppService.gameid,
					getOutTradeNo(), SaveUserInfoManager.getInstance(ChargeActivity.this)
							.get("imei").equals("") ? WancmsSDKAppService.dm.imei
							: SaveUserInfoManager.getInstance(ChargeActivity.this)
									.get("imei"), WancmsSDKAppService.appid, WancmsSDKAppService.agentid,
					productname, productdesc, attach, String.valueOf(discount),
					String.valueOf(originalPrice), cid);
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result == null) {
				PaymentErrorMsg msg = new PaymentErrorMsg();
				// A null result is reported as code -100 with the undiscounted price, and the
				// activity closes.
				msg.code = -100;
				msg.msg = "服务器返回错误，请稍后再试";
				msg.money = originalPrice;
				paymentListener.paymentError(msg);
				finish();
				return;
			}
			// Codes 1 and 2 both return a pay URL that is sent to the cloud client; code 2 also
			// adds type "wx".
			if (result.code == 1 || result.code == 2) {
				//code 2 为微信支付
				Map<String, String> map = new HashMap<>(1);
				if (result.code == 2) {
					map.put("type", "wx");
				}
				map.put("url", result.data);
				BDGameSDK.getInstance(mContext).sendCustomDataToClient(map);
				DialogUtil.popPayConfirm(mContext, new DialogUtil.PayConfirmCallback() {
					@Override
					public void onClick(boolean isSure) {
						// The confirm dialog reports success with originalPrice whichever button
						// is pressed; the message says the server's record is what counts.
						PaymentCallbackInfo info = new PaymentCallbackInfo();
						info.money = originalPrice;
						info.msg = "充值成功，不是准确回调，以后台返回为准";
						info.userName = WancmsSDKAppService.userinfo.trumpetusername;
						paymentListener.paymentSuccess(info);
						finish();
					}
				});

			} else {
				PaymentErrorMsg msg = new PaymentErrorMsg();
				// Other codes are passed through unchanged as the error code.
				msg.code = result.code;
				msg.msg = result.msg;
				msg.money = originalPrice;
				paymentListener.paymentError(msg);
				finish();
			}
		}

	}
}
