/*
 * Exposes a single permission name as a constant other code can reference.
 */
package com.welnera.herbalife;

public final class Manifest {
  public static final class permission {
    public static final String herbalife="getui.permission.GetuiService.com.shhc.herbalife";
  }
}
