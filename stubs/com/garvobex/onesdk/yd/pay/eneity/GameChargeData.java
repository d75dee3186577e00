/*
 * Stand-in for the maker's account SDK charge data (the SDK is not served): the order that
 * BtSdkManager.btPay is given.
 */
package com.garvobex.onesdk.yd.pay.eneity;

public class GameChargeData {
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
    /** In fen. */
    public String money;
    public String productName;
    public String callBackInfo;
    public String notify_url;
    public String partnerOrderId;

    @Override
    public String toString() {
        return "GameChargeData{roleId=" + roleId + ", roleName=" + roleName + ", serverId=" + serverId
                + ", serverName=" + serverName + ", money=" + money + ", productName=" + productName
                + ", callBackInfo=" + callBackInfo + ", notify_url=" + notify_url + ", partnerOrderId=" + partnerOrderId + "}";
    }
}
