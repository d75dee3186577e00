/*
 * Holds a user's real-name status, adulthood flag and age.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

public class RealNameInfo {
  public boolean realName;
  public boolean adult;
  public int age;
}
