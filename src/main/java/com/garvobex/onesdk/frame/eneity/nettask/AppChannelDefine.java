/*
 * Public fields with no checks; unset ints read 0 and unset strings null.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

/**
 * 渠道定义，defineInterval 为缓存有效期（秒）
 */
public class AppChannelDefine {

  public int oneId;

  public String appExt1;

  public String platformId;

  public int defineInterval;
}
