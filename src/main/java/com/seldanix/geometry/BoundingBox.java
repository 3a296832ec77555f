/*
 * Mutable x and y extent of a point set, filled in by PolygonBuilder.
 */
package com.seldanix.geometry;

class BoundingBox {
   public float maxX = Float.NEGATIVE_INFINITY;
   public float minX = Float.NEGATIVE_INFINITY;
   public float maxY = Float.NEGATIVE_INFINITY;
   public float minY = Float.NEGATIVE_INFINITY;
}
