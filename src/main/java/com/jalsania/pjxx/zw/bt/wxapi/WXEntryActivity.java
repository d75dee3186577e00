/*
 * Receives WeChat's callback intents for this app. It registers the WeChat API with an app id
 * taken from manifest meta-data and lets the SDK dispatch the launching intent. A login response
 * in the extras is then turned into at most one ThirdPartLoginManager notification. When WeChat
 * sends a message, the app is relaunched through its main entry, or the attached extra info is
 * shown in a toast.
 */
package com.jalsania.pjxx.zw.bt.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.yd.account.manager.ThirdPartLoginManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Callback activity for the WeChat app. Login results are read from the intent extras once the SDK
 * has accepted the intent; the handler callbacks below only log.
 */
public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {
    /**
     * Set in onCreate and reused by onNewIntent; it is null until onCreate has run.
     */
    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The meta-data key btWeixinAppId supplies the id used both to create the API and to
        // register the app.
        String wxAppId = ManifestUtil.getMetaData(this, "btWeixinAppId");
        iwxapi = WXAPIFactory.createWXAPI(this, wxAppId);
        iwxapi.registerApp(wxAppId);

        // A handleIntent failure is only logged. The extras below are parsed only when the SDK has
        // accepted the intent as WeChat's.
        boolean handled = false;
        try {
            handled = iwxapi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(e.getLocalizedMessage());
        }

        Bundle bundle = getIntent().getExtras();
        if (handled && null != bundle) {
            LogUtil.d(bundle.toString());
            handleWXLoginBundle(bundle);
        }
    }

    /**
     * 处理微信登录返回
     *
     * @param bundle 微信返回
     */
    private void handleWXLoginBundle(Bundle bundle) {
        int code = bundle.getInt("_wxapi_baseresp_errcode");
        String state = bundle.getString("_wxapi_sendauth_resp_state");
        // A cancel is reported as (null, true, true) whatever the state is. Every other code is
        // acted on only when the state equals BtOneSDK, so a response whose state differs sends
        // nothing.
        if (code == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ThirdPartLoginManager.getInstance(this).notifyWeiXinLoginResult(null, true, true);
        } else {
            if ("BtOneSDK".equals(state)) {
                // With state BtOneSDK, ERR_OK forwards the token and ERR_AUTH_DENIED forwards null
                // with the cancel flag false. Any other code, such as ERR_COMM, sends no
                // notification.
                String token = bundle.getString("_wxapi_sendauth_resp_token");
                // 微信登录 0成功，-2取消，-4失败
                if (code == BaseResp.ErrCode.ERR_OK) {
                    ThirdPartLoginManager.getInstance(this).notifyWeiXinLoginResult(token, true, false);
                } else if (code == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                    ThirdPartLoginManager.getInstance(this).notifyWeiXinLoginResult(null, true, false);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent. For it only the SDK callbacks run,
        // because the login extras are parsed in onCreate alone.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.d(baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.d("errorCode=" + baseResp.errCode + ",errStr=" + baseResp.errStr + ",transaction="
                + baseResp.transaction + ",openId=" + baseResp.openId + ",type=" + baseResp.getType()
                + ",checkArgs=" + baseResp.checkArgs());
    }

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        // Any non-null message from WeChat starts the app again through its launcher intent; a
        // null message does nothing.
        if (wxMediaMessage != null) {
            //从微信端直接打开，没代码跳转，默认打开主页面
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        // Only an app-extend payload is shown, with its extInfo string in a short toast. Other
        // media types and a null message are ignored.
        if (wxMediaMessage != null && wxMediaMessage.mediaObject instanceof WXAppExtendObject) {
            Toast.makeText(this, ((WXAppExtendObject) wxMediaMessage.mediaObject).extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
