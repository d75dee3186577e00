/*
 * Stand-in for ShareSDK's OnekeyShare customize callback (ShareSDK is not served): told which
 * platform the user picked, with the content set on the OnekeyShare.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
