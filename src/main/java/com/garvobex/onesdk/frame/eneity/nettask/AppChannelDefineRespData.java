/*
 * Holds the response that pairs an app channel definition with business switches and a common
 * result, each read and written through its own getter and setter.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.CommonResult;

public class AppChannelDefineRespData {
  private AppChannelDefine appChannelDefine;
  private BizSwitch bizSwitch;
  private CommonResult result;

  public AppChannelDefine getAppChannelDefine() {
    return appChannelDefine;
  }

  public void setAppChannelDefine(AppChannelDefine appChannelDefine) {
    this.appChannelDefine = appChannelDefine;
  }

  public BizSwitch getBizSwitch() {
    return bizSwitch;
  }

  public void setBizSwitch(BizSwitch bizSwitch) {
    this.bizSwitch = bizSwitch;
  }

  /**
   * The bean property is named commonResult, but the backing field is named result.
   */
  public CommonResult getCommonResult() {
    return result;
  }

  public void setCommonResult(CommonResult commonResult) {
    this.result = commonResult;
  }
}
