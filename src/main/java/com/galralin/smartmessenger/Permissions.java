/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.galralin.smartmessenger;

public final class Permissions {

  public static final class C2dMessagePermission {

    public static final String PERMISSION_C2D_MESSAGE = "com.galralin.smartmessenger.permission.C2D_MESSAGE";
  }
}
