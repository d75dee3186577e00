/*
 * Stand-in for ShareSDK's WeChat message (ShareSDK is not served): the message that
 * WechatHandlerActivity hands on, with its media object.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
