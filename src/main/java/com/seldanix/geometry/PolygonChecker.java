/*
 * Answers point-in-polygon queries with the even-odd rule. A point outside the bounding box is
 * rejected at once. Otherwise a segment is drawn from just left of the box's lower-left corner to
 * the point, and the polygon edges it crosses are counted. An odd count means the point is inside.
 */
package com.seldanix.geometry;

import java.util.List;

public class PolygonChecker {
   private final List segments;
   private final BoundingBox bounds;

   PolygonChecker(List segments, BoundingBox bounds) {
      this.segments = segments;
      this.bounds = bounds;
   }

   public static PolygonBuilder builder() {
      return new PolygonBuilder();
   }

   private boolean intersects(LineSegment first, LineSegment second) {
      HitPoint crossing;
      // When exactly one line is vertical, the crossing x is that line's x and y comes from the
      // other line's equation; two vertical lines count as no crossing.
      if(first.isVertical() || second.isVertical()) {
         if(first.isVertical() && !second.isVertical()) {
            float crossX = first.getStart().x;
            float offset = second.getSlope() * crossX;
            float crossY = second.getIntercept() + offset;
            crossing = new HitPoint(crossX, crossY);
         } else {
            if(first.isVertical() || !second.isVertical()) {
               return false;
            }

            float crossX = second.getStart().x;
            float offset = first.getSlope() * crossX;
            float crossY = first.getIntercept() + offset;
            crossing = new HitPoint(crossX, crossY);
         }
      } else {
         // Equal slopes mean parallel or identical lines and count as no crossing, which also
         // keeps the division below from being by zero.
         if(first.getSlope() - second.getSlope() == 0.0F) {
            return false;
         }

         // Solving s1*x + b1 = s2*x + b2 for x; for example y = x and y = -x + 2 give x = (2 - 0)
         // / (1 + 1) = 1, then y = -1 + 2 = 1.
         float crossX = (second.getIntercept() - first.getIntercept()) / (first.getSlope() - second.getSlope());
         float offset = second.getSlope() * crossX;
         float crossY = second.getIntercept() + offset;
         crossing = new HitPoint(crossX, crossY);
      }

      // The point lies on both infinite lines, so checking it against both endpoint boxes decides
      // whether the segments themselves meet.
      return second.contains(crossing) && first.contains(crossing);
   }

   // Ray from just left of the bounding box's lower corner to the point.
   private LineSegment createRay(HitPoint point) {
      // The margin is 1% of the box width; for example width 200 puts the origin at minX - 2, so
      // with a nonzero width the ray starts outside the polygon.
      float margin = (this.bounds.maxX - this.bounds.minX) / 100.0F;
      HitPoint origin = new HitPoint(this.bounds.minX - margin, this.bounds.minY);
      return new LineSegment(origin, point);
   }

   private boolean inBounds(HitPoint point) {
      return !(point.x < this.bounds.minX) && !(point.x > this.bounds.maxX) && !(point.y < this.bounds.minY) && !(point.y > this.bounds.maxY);
   }

   public boolean contains(HitPoint point) {
      boolean inside = false;
      if(this.inBounds(point)) {
         int crossings = 0;
         LineSegment ray = this.createRay(point);

         for(Object item : this.segments) {
            LineSegment edge = (LineSegment)item;
            if(this.intersects(ray, edge)) {
               ++crossings;
            }
         }

         // Each crossing toggles between outside and inside, starting from outside; 1 or 3
         // crossings mean inside, 0 or 2 mean outside.
         if(crossings % 2 == 1) {
            inside = true;
         }
      }

      return inside;
   }
}
