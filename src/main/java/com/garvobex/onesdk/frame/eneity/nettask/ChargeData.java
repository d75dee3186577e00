/*
 * Public fields with no checks. Each of SDKPaymentInfo's fourteen fields has a field here with the
 * same name and type, and roleName, roleLevel, serverId and serverName match the rest of
 * GameRoleInfo's getters.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

/**
 * 下单内容：游戏的支付信息，加上选传的角色信息
 */
public class ChargeData {

  public double money;

  public String productName;

  public String goodsId;

  public String platformGoodsId;

  public int payType;

  public int moreCharge;

  public int rate;

  public String gameGold;

  public int coinsAmount;

  public String callBackStr;

  public String outOrderNo;

  public String exStr;

  public String zoneId;

  public String roleId;

  public String roleName;

  public int roleLevel;

  public String serverId;

  public String serverName;
}
