/*
 * A mutable payment description: fourteen private fields, each with a plain getter and setter, and
 * a toString that lists them all. Setters store values unchecked and getters return them as
 * stored, so unset strings read null and unset numbers read 0. Each field has a public field in
 * ChargeData with the same name and type.
 */
package com.garvobex.onesdk.frame.eneity.sdk;

/**
 * 游戏的支付信息，money 单位为元
 */
public class SDKPaymentInfo {

    private String roleId;

    /** 透传给游戏服务器的信息 */
    private String callBackStr;

    /** 金额（元） */
    private double money;

    private int payType;

    private int moreCharge;

    private String productName;

    /**
     * An int with no check or link to money here; 0 when unset.
     */
    private int rate;

    /**
     * Stored as a String, unlike the int coinsAmount; nothing in this class ties either one to
     * money or rate.
     */
    private String gameGold;

    private String goodsId;

    /** 游戏自己的订单号 */
    private String outOrderNo;

    private int coinsAmount;

    private String platformGoodsId;

    private String exStr;

    private String zoneId;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getCallBackStr() {
        return callBackStr;
    }

    public void setCallBackStr(String callBackStr) {
        this.callBackStr = callBackStr;
    }

    public double getMoney() {
        return money;
    }

    /**
     * Nothing is checked, so zero, negative or NaN amounts are kept. A value such as 0.1 is held
     * as the nearest double: 0.1 + 0.2 gives 0.30000000000000004.
     */
    public void setMoney(double money) {
        this.money = money;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getMoreCharge() {
        return moreCharge;
    }

    public void setMoreCharge(int moreCharge) {
        this.moreCharge = moreCharge;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getGameGold() {
        return gameGold;
    }

    public void setGameGold(String gameGold) {
        this.gameGold = gameGold;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getOutOrderNo() {
        return outOrderNo;
    }

    public void setOutOrderNo(String outOrderNo) {
        this.outOrderNo = outOrderNo;
    }

    public int getCoinsAmount() {
        return coinsAmount;
    }

    public void setCoinsAmount(int coinsAmount) {
        this.coinsAmount = coinsAmount;
    }

    public String getPlatformGoodsId() {
        return platformGoodsId;
    }

    public void setPlatformGoodsId(String platformGoodsId) {
        this.platformGoodsId = platformGoodsId;
    }

    public String getExStr() {
        return exStr;
    }

    public void setExStr(String exStr) {
        this.exStr = exStr;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Concatenates all fourteen fields. Nulls print as "null" and money goes through
     * Double.toString, so setMoney(6) shows "money=6.0".
     */
    @Override
    public String toString() {
        return "SDKPaymentInfo: roleId=" + roleId + ", money=" + money + ", productName=" + productName +
                ", goodsId=" + goodsId + ", platformGoodsId=" + platformGoodsId + ", payType=" + payType +
                ", moreCharge=" + moreCharge + ", rate=" + rate + ", gameGold=" + gameGold +
                ", coinsAmount=" + coinsAmount + ", outOrderNo=" + outOrderNo + ", callBackStr=" + callBackStr +
                ", exStr=" + exStr + ", zoneId=" + zoneId;
    }
}
