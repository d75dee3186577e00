/*
 * Carries a role upload request with role and user identifiers, the role name, oneId and device
 * properties.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;

public class RoleUploadReqData {

  public String roleId;

  public String userId;

  public String roleName;

  public String oneId;

  public DeviceProperties deviceProperties;
}
