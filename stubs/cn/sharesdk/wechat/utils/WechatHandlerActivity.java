/*
 * Stand-in for ShareSDK's WeChat handler activity (ShareSDK is not served): on create and on a new
 * intent it lets the WeChat OpenSDK read WeChat's request from the intent and hands a get-message
 * request to onGetMessageFromWXReq (WeChat asks for content and sends none, so the message is
 * empty) and a show-message request to onShowMessageFromWXReq with its message, an app-extend
 * object's extInfo carried over. Then it finishes, so no blank screen stays over the game.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatHandlerActivity extends Activity {
    private static final String TAG = "WechatHandlerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWechatRequest(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleWechatRequest(intent);
    }

    private void handleWechatRequest(Intent intent) {
        boolean handled = WXAPIFactory.createWXAPI(this, null, false).handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
                Log.i(TAG, "request " + req.getClass().getName());
                if (req instanceof GetMessageFromWX.Req) {
                    onGetMessageFromWXReq(new WXMediaMessage());
                } else if (req instanceof ShowMessageFromWX.Req) {
                    onShowMessageFromWXReq(convert(((ShowMessageFromWX.Req) req).message));
                }
            }

            @Override
            public void onResp(BaseResp resp) {
                Log.i(TAG, "response type " + resp.getType() + " errCode " + resp.errCode);
            }
        });
        Log.i(TAG, "handleIntent " + handled);
        finish();
    }

    private static WXMediaMessage convert(com.tencent.mm.opensdk.modelmsg.WXMediaMessage wxMessage) {
        if (wxMessage == null) {
            return null;
        }
        WXMediaMessage message = new WXMediaMessage();
        if (wxMessage.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) {
            WXAppExtendObject appExtend = new WXAppExtendObject();
            appExtend.extInfo = ((com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) wxMessage.mediaObject).extInfo;
            message.mediaObject = appExtend;
        }
        return message;
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
