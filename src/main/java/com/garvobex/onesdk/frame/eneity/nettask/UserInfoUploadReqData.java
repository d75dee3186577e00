/*
 * Carries a user info upload with platform, game and user identifiers, real-name info and device
 * properties.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;
import com.garvobex.onesdk.frame.eneity.base.SdkConstant;

public class UserInfoUploadReqData {

  public int platformId;

  public int gameId;

  public String platformUserId;

  /**
   * Starts at the SDK default user type unless the caller sets it.
   */
  public int platformUserType = SdkConstant.PLATFORM_USER_TYPE_DEFAULT;

  public RealNameInfo realNameInfo;

  public DeviceProperties deviceProperties;
}
