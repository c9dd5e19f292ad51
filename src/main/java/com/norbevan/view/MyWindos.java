/*
 * Shows a bottom popup that lets the user report a shared item. The constructor creates the popup,
 * stores it both in the instance and in the static field, and then builds the content. The four
 * report buttons post the share id with a type from 1 to 4. Success dismisses the popup and shows
 * a toast, while failure only shows a toast and leaves the popup open. A fifth button and taps on
 * the parent layout close it.
 */
package com.norbevan.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbevan.R;
import com.norbevan.application.GlobalApplication;
import com.norbevan.config.HttpURLs;
import com.norbevan.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 举报分享内容的PopupWindow
 * 
 *
 */
public class MyWindos implements View.OnClickListener {
	Context context;
	String shareId;
	/**
	 * Static, so callers can show the popup of the MyWindos they just built; each instance works
	 * on its own popup, window.
	 */
	public static PopupWindow pop;
	PopupWindow window;
	LinearLayout ll_popup;
	public MyWindos(Context context,String shareId) {
		this.context=context;
		this.shareId=shareId;
		// pop points at this instance's popup only until another MyWindos is built, so init must
		// run here while pop and window are the same object.
		pop=window=new PopupWindow();
		init();
	}
	/**
	 * 初始化pop窗体
	 */
	private void init() {
		View view=LayoutInflater.from(context).inflate(R.layout.share_popupwindows, null);
		ll_popup=(LinearLayout) view.findViewById(R.id.ll_popup_share);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// With a background drawable set, and with focusable and outside-touchable, a touch
		// outside the popup dismisses it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent=(RelativeLayout) view.findViewById(R.id.parent_share);
		Button bt1=(Button) view.findViewById(R.id.item_popupwindows1);
		Button bt2=(Button) view.findViewById(R.id.item_popupwindows2);
		Button bt3=(Button) view.findViewById(R.id.item_popupwindows3);
		Button bt4=(Button) view.findViewById(R.id.item_popupwindows4);
		Button bt5=(Button) view.findViewById(R.id.item_popupwindows5);
		parent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The slide-in animation is cleared first so it stops before the popup goes away.
				ll_popup.clearAnimation();
				window.dismiss();
			}
		});
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);
		bt4.setOnClickListener(this);
		bt5.setOnClickListener(this);
		
	}
	/**
	 * Plays the slide-in animation on the panel; this class never shows the popup itself.
	 */
	public void startAmimore(){
		Animation animation=AnimationUtils.loadAnimation(context, R.anim.activity_translate_in);
		ll_popup.startAnimation(animation);
	}

	/**
	 * 监听按钮被点击时
	 */
	@Override
	public void onClick(View v) {
		// Every request carries shareId; the type added below depends on which button was pressed.
		final Map<String, String > map=new HashMap<String, String>();
		map.put("shareId", shareId);
		switch (v.getId()) {
		case R.id.item_popupwindows1:
			map.put("type", "1");
			clickeHttp(map);
			
			break;
		case R.id.item_popupwindows2:
			map.put("type", "2");
			clickeHttp(map);
			break;
		case R.id.item_popupwindows3:
			map.put("type", "3");
			clickeHttp(map);
			
			break;
		case R.id.item_popupwindows4:
			map.put("type", "4");
			clickeHttp(map);
			
			break;
		case R.id.item_popupwindows5://取消
			window.dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * 点击按钮 发送请求
	 */
	public void clickeHttp(Map<String, String > map){
		// Requests go through the application's shared Volley queue to the report address, and the
		// listeners run once the response arrives.
		HttpUtil.postHttpRequest(context, GlobalApplication.queue,
				HttpURLs.REPORT, map, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						ll_popup.clearAnimation();
						Toast.makeText(context, R.string.report_success, Toast.LENGTH_SHORT).show();
						window.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
					}
				});
		
	}

}
