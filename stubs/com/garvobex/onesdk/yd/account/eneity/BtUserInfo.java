/*
 * Stand-in for the maker's account SDK user (the SDK is not served): the signed-in user's id,
 * token and real-name status.
 */
package com.garvobex.onesdk.yd.account.eneity;

public class BtUserInfo {
    public String jalsaniaId;
    public String token;
    public boolean realNameStatus;

    @Override
    public String toString() {
        return "BtUserInfo{jalsaniaId=" + jalsaniaId + ", token=" + token + ", realNameStatus=" + realNameStatus + "}";
    }
}
