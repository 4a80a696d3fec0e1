/*
 * Groups permission name strings under a nested permission class, each one the application package
 * followed by ".permission." and a permission name, so code can refer to them as constants rather
 * than literals.
 */
package com.sollatra.FFTriathlon;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.sollatra.FFTriathlon.permission.C2D_MESSAGE";

    public static final String MAPS_RECEIVE="com.sollatra.FFTriathlon.permission.MAPS_RECEIVE";

    public static final String RECEIVE_ADM_MESSAGE="com.sollatra.FFTriathlon.permission.RECEIVE_ADM_MESSAGE";

    public static final String UA_DATA="com.sollatra.FFTriathlon.permission.UA_DATA";
  }
}
