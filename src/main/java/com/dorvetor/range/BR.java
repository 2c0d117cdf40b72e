/*
 * Declares one public int constant, _all, with the value 0.
 */
package com.dorvetor.range;

public class BR {
  public static final int _all = 0;
}
