/*
 * Declares a single public static integer constant, _all, set to zero.
 */
package com.sollatra.FFTriathlon;

public class BR {
  public static final int _all = 0;
}
