/*
 * Collects polygon vertices in order, growing a bounding box as it goes and creating an edge from
 * each new vertex back to the one before it. build adds the closing edge from the last vertex to
 * the first and hands edges and box to PolygonChecker. At least three addPoint calls must come
 * before build, or build throws.
 */
package com.seldanix.geometry;

import java.util.ArrayList;
import java.util.List;

public class PolygonBuilder {
   /**
    * Raw lists: points holds HitPoint vertices and edges holds LineSegment objects built from
    * consecutive vertices.
    */
   private List points = new ArrayList();
   private List edges = new ArrayList();
   private BoundingBox bounds = null;
   private boolean first = true;
   private boolean closed = false;

   private void checkMinPoints() {
      if(this.points.size() < 3) {
         throw new RuntimeException("Polygon must have at least 3 points");
      }
   }

   private void expandBounds(HitPoint point) {
      // The first point sets all four bounds, so min never exceeds max afterwards, and a
      // coordinate cannot be both above max and below min, which is why else-if is enough.
      if(this.first) {
         this.bounds = new BoundingBox();
         this.bounds.maxX = point.x;
         this.bounds.minX = point.x;
         this.bounds.maxY = point.y;
         this.bounds.minY = point.y;
         this.first = false;
      } else {
         if(point.x > this.bounds.maxX) {
            this.bounds.maxX = point.x;
         } else if(point.x < this.bounds.minX) {
            this.bounds.minX = point.x;
         }

         if(point.y > this.bounds.maxY) {
            this.bounds.maxY = point.y;
         } else if(point.y < this.bounds.minY) {
            this.bounds.minY = point.y;
         }
      }

   }

   public PolygonChecker build() {
      this.checkMinPoints();
      // Closing edge: for vertices A, B, C the edges become A-B, B-C and then C-A.
      if(!this.closed) {
         this.edges.add(new LineSegment((HitPoint)this.points.get(this.points.size() - 1), (HitPoint)this.points.get(0)));
      }

      return new PolygonChecker(this.edges, this.bounds);
   }

   public PolygonBuilder addPoint(HitPoint point) {
      if(this.closed) {
         this.points = new ArrayList();
         this.closed = false;
      }

      this.expandBounds(point);
      this.points.add(point);
      if(this.points.size() > 1) {
         LineSegment edge = new LineSegment((HitPoint)this.points.get(this.points.size() - 2), point);
         this.edges.add(edge);
      }

      return this;
   }
}
