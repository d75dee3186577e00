/*
 * Holds risk-check inputs for a platform user.
 */
package com.garvobex.onesdk.frame.eneity.sdk;

import com.garvobex.onesdk.frame.eneity.base.SdkConstant;

public class RiskParam {

    public String platformUserId;

    public int platformUserType = SdkConstant.PLATFORM_USER_TYPE_DEFAULT;

    /**
     * By default the user is treated as a real-name adult, with age 0 until the caller sets it.
     */
    public boolean isRealName = true;

    public boolean isAdult = true;

    public int age = 0;
}
