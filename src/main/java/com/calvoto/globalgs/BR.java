/*
 * Holds the binding-variable id table; its only id, 0, is named _all.
 */
package com.calvoto.globalgs;

public class BR {
  public static final int _all = 0;
}
