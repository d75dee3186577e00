/*
 * Holds per-platform flags that force real-name authentication and open its window.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

public class BizSwitch {
  public int platformId;

  public boolean forceRealNameAuth;

  public boolean openRealNameWindow;
}
