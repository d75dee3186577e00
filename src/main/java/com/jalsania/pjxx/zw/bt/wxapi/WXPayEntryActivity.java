/*
 * Receives WeChat's pay callback and shows a plain white screen while the SDK dispatches the
 * intent. A pay response becomes one BtSdkManager.btPayResult call with a success flag, a message
 * and a number code, and the activity then closes itself. Requests are received but not acted on.
 */
package com.jalsania.pjxx.zw.bt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.yd.BtSdkManager;
import com.garvobex.onesdk.yd.pay.manager.wechatpay.WeChatPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置白色背景布局
        setContentView(getContentView());
        // The API is built with the pay app id from WeChatPay. handleIntent routes the launching
        // intent to onReq or onResp on this activity.
        api = WXAPIFactory.createWXAPI(this, WeChatPay.getWXAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current and dispatches the new intent through the API instance created
        // in onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    private View getContentView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(Color.parseColor("#ffffffff"));
        return layout;
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of any other type are ignored and leave the activity open; finish runs only
        // after a pay result has been reported.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LogUtil.d("微信支付结果：" + baseResp.errStr + "," + baseResp.errCode);
            // Mapping: ERR_OK gives (true, 0), ERR_USER_CANCEL gives (false, -35), and ERR_COMM or
            // any other code gives (false, -36). A cancel can therefore be told apart from a
            // failure by its code.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    BtSdkManager.getInstance().btPayResult(true, "支付成功", 0);
                    break;
                case BaseResp.ErrCode.ERR_COMM: {
                    BtSdkManager.getInstance().btPayResult(false, "支付失败", -36);
                    break;
                }
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    BtSdkManager.getInstance().btPayResult(false, "支付取消", -35);
                    break;
                default:
                    BtSdkManager.getInstance().btPayResult(false, "支付失败", -36);
                    break;
            }
            finish();
        }
    }
}
