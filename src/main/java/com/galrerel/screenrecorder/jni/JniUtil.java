/*
 * Loads native library "xy" once and exposes three string-returning native methods.
 */
package com.galrerel.screenrecorder.jni;

public class JniUtil {
  static {
    System.loadLibrary("xy");
  }

  public native String getPackageName();

  public native String getName();

  public native String getFilePath();
}
