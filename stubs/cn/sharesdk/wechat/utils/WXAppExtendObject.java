/*
 * Stand-in for ShareSDK's WeChat app-extend object (ShareSDK is not served): carries the extInfo
 * that an app message from WeChat holds.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
