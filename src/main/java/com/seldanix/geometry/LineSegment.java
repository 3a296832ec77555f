/*
 * Straight segment between two points that stores its line equation y = slope*x + intercept, or
 * marks itself vertical, so PolygonChecker can find where two segments' lines cross and then test
 * that point against each segment.
 */
package com.seldanix.geometry;

public class LineSegment {
   private float slope = Float.NaN;
   private float intercept = Float.NaN;
   private boolean vertical = false;
   private final HitPoint start;
   private final HitPoint end;

   public LineSegment(HitPoint start, HitPoint end) {
      this.start = start;
      this.end = end;
      // Equal x coordinates would divide by zero, so such a segment is flagged vertical and slope
      // and intercept stay NaN; for example (1,0)-(3,4) gives slope 4/2 = 2 and intercept 0 - 2*1
      // = -2.
      if(end.x - this.start.x != 0.0F) {
         this.slope = (end.y - this.start.y) / (end.x - this.start.x);
         this.intercept = this.start.y - this.slope * this.start.x;
      } else {
         this.vertical = true;
      }

   }

   public boolean isVertical() {
      return this.vertical;
   }

   public boolean contains(HitPoint point) {
      float maxX = this.start.x > this.end.x?this.start.x:this.end.x;
      float minX = this.start.x < this.end.x?this.start.x:this.end.x;
      float maxY = this.start.y > this.end.y?this.start.y:this.end.y;
      float minY = this.start.y < this.end.y?this.start.y:this.end.y;
      // Inclusive test against the box spanned by the endpoints only; PolygonChecker passes points
      // computed on this segment's line, so the box decides whether the point falls between the
      // endpoints.
      return point.x >= minX && point.x <= maxX && point.y >= minY && point.y <= maxY;
   }

   public float getSlope() {
      return this.slope;
   }

   public float getIntercept() {
      return this.intercept;
   }

   public HitPoint getStart() {
      return this.start;
   }

   @Override
   public String toString() {
      return String.format("%s-%s", new Object[]{this.start.toString(), this.end.toString()});
   }
}
