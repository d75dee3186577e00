package com.garvobex.onesdk.frame.eneity.sdk;

public class RiskParam {

    public String platformUserId;

    public int platformUserType = 99;

    /**
     * Unless set, a user counts as real-name verified and adult, with age 0.
     */
    public boolean isRealName = true;

    public boolean isAdult = true;

    public int age = 0;
}
