/*
 * Shows an order's id, title, head count and amount taken from the intent, then sends a payment
 * request through the WeChat SDK. initEvent creates and registers the api object with
 * GlobalApplication.appId, and initData copies the signed payment fields from the intent. The pay
 * button checks the client's supported API level before sending the request on a worker thread,
 * with a loading dialog shown around it. onCreate keeps the created instance in the static
 * sPayActivity.
 */
package com.norbevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.norbevan.R;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.utils.LoadingDialog;

/**
 * 
 * @ClassName: PayActivity 
 * @Description: 订单支付
 *
 */
public class PayActivity extends BaseActivity {
	TextView pay_ok;
	private TextView tv_totle;
	ImageView order_iv_back;
	/**
	 * Holds the most recently created instance, set in onCreate.
	 */
	public static PayActivity sPayActivity;
	// 商户填字段
	String appid, partnerid, prepayid, noncestr, timestamp, sign;
	private IWXAPI api;
	boolean isPaySupported;
    private TextView tv_showid;
    private TextView tv_money;
    private TextView tv_title;
    private TextView tv_number;
	// 定义消息常量
	protected static final int LOADING = 0;
	protected static final int FINISH = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sPayActivity = this;
	}

	@Override
	public void onClick(View v, int id) {
		switch (id) {
			case R.id.order_iv_back:
				finish();
				break;
			case R.id.pay_ok:
				// 根据微信支持的接口版本判断是否支持支付
				isPaySupported = api.getWXAppSupportAPI() >= 570425345;
				if (isPaySupported) {
					// sendPayReq runs on a worker thread between LOADING and FINISH, which open
					// and close the dialog. Unlike in OrderActivity, FINISH here does not close
					// the screen.
					new Thread(new Runnable() {
						@Override
						public void run() {
	                        mHandler.obtainMessage(LOADING).sendToTarget();
	                        sendPayReq();
							mHandler.obtainMessage(FINISH).sendToTarget();
						}
					}).start();
				} else {
					Toast.makeText(this, String.valueOf(isPaySupported), Toast.LENGTH_SHORT).show();
				}
				break;
			default :
				break;
		}
	}

	/**
	 * 最关键的支付作业 将返回的信息装进这个类完成支付 
	 * 
	 * @Title: sendPayReq 
	 * @Description: 支付动作
	 * @return void 返回类型 
	 */
	private void sendPayReq() {
		// Builds the request from fields filled in initData; appId comes from GlobalApplication
		// rather than from the server's appid extra.
		PayReq req = new PayReq();
		req.appId = appid;
		req.partnerId = partnerid;
		req.prepayId = prepayid;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.sign = sign;
		req.packageValue = "Sign=WXPay"; // 固定写死的
		// api must already have been created and registered in initEvent.
		api.sendReq(req);
	}

	@Override
	public void initEvent() {
	//向微信注册意图支付 
		    
			api = WXAPIFactory.createWXAPI(this, GlobalApplication.appId);

			api.registerApp(GlobalApplication.appId);

			pay_ok.setOnClickListener(this);
			order_iv_back.setOnClickListener(this);
	}

	@Override
	public void initView() {
		pay_ok = (TextView) findView(R.id.pay_ok);
		order_iv_back = (ImageView) findView(R.id.order_iv_back);
		tv_totle = (TextView) findView(R.id.order_zonge);
		tv_showid = (TextView) findView(R.id.tv_order_showid);
		tv_money = (TextView) findView(R.id.tv_order_money);
		tv_title = (TextView) findView(R.id.tv_order_title);
		tv_number = (TextView) findView(R.id.tv_order_number);

	}

	@Override
	public void initData() {// 填充数据
		Intent i = getIntent();
		partnerid = i.getStringExtra("partnerid");
		prepayid = i.getStringExtra("prepay_id");
		noncestr = i.getStringExtra("noncestr");
		sign = i.getStringExtra("sign");
		// The appid extra sent by OrderActivity is not read; the app-wide id is used instead.
		appid = GlobalApplication.appId;
		timestamp = i.getStringExtra("timestamp");
		// money arrives as an already computed string and is shown in two labels with a ￥ prefix.
		String money = i.getStringExtra("money");
		tv_money.setText("￥"+money);
		tv_totle.setText("￥"+money);
		String showId = i.getStringExtra("showId");
		tv_showid.setText(showId);
		String number = i.getStringExtra("number");
		tv_number.setText(number);
		String title = i.getStringExtra("title");
		tv_title.setText(title);
		
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.pay_activity;
	}

	/**
	 * 消息队列按钮点击提示
	 */
    Handler mHandler = new Handler() {
        // Created on LOADING and dismissed on FINISH, so FINISH relies on LOADING having come
        // first.
        private LoadingDialog dialog;
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case LOADING:
                dialog = new LoadingDialog(PayActivity.this);
                dialog.show();
                break;
            case FINISH:
                dialog.dismiss();
                break;
            default:
                break;
            }
        };
    };
}
