package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;

public class UserInfoUploadReqData {

  public int platformId;

  public int gameId;

  public String platformUserId;

  /**
   * Defaults to 99 unless set, the same default as RiskParam.
   */
  public int platformUserType = 99;

  public RealNameInfo realNameInfo;

  public DeviceProperties deviceProperties;
}
