/*
 * Immutable pair of float coordinates; toString prints both with two decimals, e.g. "(1.50,2.00)".
 */
package com.seldanix.geometry;

public class HitPoint {
   public final float x;
   public final float y;

   public HitPoint(float x, float y) {
      this.x = x;
      this.y = y;
   }

   @Override
   public String toString() {
      return String.format("(%.2f,%.2f)", new Object[]{Float.valueOf(this.x), Float.valueOf(this.y)});
   }
}
