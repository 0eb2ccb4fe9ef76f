/*
 * Exposes one custom permission name as a string constant, nested under the permission class.
 */
package com.gallerel.xiyijiang;

public final class Manifest {

  public static final class permission {
    /** {@code com.usgj.app.permission.JPUSH_MESSAGE} */
    public static final String JPUSH_MESSAGE = "com.usgj.app.permission.JPUSH_MESSAGE";
  }
}
