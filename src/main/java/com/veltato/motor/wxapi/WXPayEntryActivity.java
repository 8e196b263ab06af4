/*
 * Receives WeChat payment results and turns them into PaymentMessageEvents on EventBus: success
 * for code 0, failure with "支付错误" for -1, and failure with "用户取消" plus a cancel toast for -2. Only
 * pay responses are handled, and the activity finishes after each one; any incoming request
 * finishes it at once. A bare TextView gives the screen its only content while the intent is
 * processed.
 */
package com.veltato.motor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.veltato.motor.model.eventbusmessageevent.PaymentMessageEvent;
import com.veltato.motor.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText("支付结果");
		setContentView(view);

		api = WXAPIFactory.createWXAPI(this, "wx0000000000000000");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the intent being handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Non-pay responses leave the activity open; pay responses with a code other than 0, -1 or
		// -2 post nothing but still finish.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (resp.errCode) {
				case 0:
					//支付成功
					Log.d("微信支付回调","onResp: resp.errCode = 0   支付成功");
					EventBus.getDefault().post(new PaymentMessageEvent(PaymentMessageEvent.Event.WE_CHAT_PAY_SUCCESS,"支付成功"));

					break;
				case -1:
					//错误
					Log.d("微信支付回调","onResp: resp.errCode = -1  支付错误");
					EventBus.getDefault().post(new PaymentMessageEvent(PaymentMessageEvent.Event.WE_CHAT_PAY_FAILED,"支付错误"));
					break;
				case -2:
					//用户取消
					Log.d("微信支付回调","onResp: resp.errCode = -2  用户取消");
					EventBus.getDefault().post(new PaymentMessageEvent(PaymentMessageEvent.Event.WE_CHAT_PAY_FAILED,"用户取消"));
					ToastUtils.showShortToast(this,"取消支付");
					break;
			}
			finish();
		}
	}
}
