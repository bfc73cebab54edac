/*
 * Declares the app's custom permission name for receiving push messages.
 */
package com.eltevan.ldjliveapp;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.eltevan.ldjliveapp.permission.MIPUSH_RECEIVE";
  }
}
