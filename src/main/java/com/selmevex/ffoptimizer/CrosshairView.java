/*
 * Draws a crosshair in the centre of its own bounds, in one of four styles: dot, cross, circle or
 * box. updateStyle stores the shape, colour and dp sizes, then invalidates. onDraw paints the same
 * geometry twice with one shared Paint: first in black with a wider radius or stroke as an
 * outline, then in the chosen colour on top. Any other style string draws nothing.
 */
package com.selmevex.ffoptimizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CrosshairView extends View {
  private Paint paint;
  private String style = "dot";
  /**
   * Size and gap are in dp; onDraw multiplies them by screen density.
   */
  private int size = 8;
  private int gap = 4;
  private int color = Color.parseColor("#00f2fe");

  public CrosshairView(Context context) {
    super(context);
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  }

  public void updateStyle(String style, String hexColor, int size, int gap) {
    this.style = style;
    this.size = size;
    this.gap = gap;
    try {
      // An unparsable colour string falls back to cyan instead of throwing.
      this.color = Color.parseColor(hexColor);
    } catch (Exception e) {
      this.color = Color.CYAN;
    }
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float cx = getWidth() / 2f;
    float cy = getHeight() / 2f;
    float density = getResources().getDisplayMetrics().density;
    float s = size * density;
    float g = gap * density;
    // Example at density 2 with size 8 and gap 4: s is 16 px, g is 8 px and strokeW is 4 px, so
    // cross arms run from 8 to 24 px out from the centre.
    float strokeW = 2.0f * density;

    // Draw black outline behind the crosshair
    paint.setColor(Color.BLACK);
    if ("dot".equals(style)) {
      paint.setStyle(Paint.Style.FILL);
      // The outline grows every shape by strokeW * 0.75 on each side. At strokeW 4 px the dot's
      // radius becomes s/2 + 3, and a stroked outline is 4 + 6 = 10 px wide, leaving 3 px of black
      // on either side of the 4 px coloured line.
      canvas.drawCircle(cx, cy, s / 2f + strokeW * 0.75f, paint);
    } else if ("cross".equals(style)) {
      paint.setStyle(Paint.Style.FILL);
      canvas.drawCircle(cx, cy, 1.5f * density + strokeW * 0.75f, paint);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(strokeW + strokeW * 0.75f * 2);
      // Top
      canvas.drawLine(cx, cy - g, cx, cy - g - s, paint);
      // Bottom
      canvas.drawLine(cx, cy + g, cx, cy + g + s, paint);
      // Left
      canvas.drawLine(cx - g, cy, cx - g - s, cy, paint);
      // Right
      canvas.drawLine(cx + g, cy, cx + g + s, cy, paint);
    } else if ("circle".equals(style)) {
      paint.setStyle(Paint.Style.FILL);
      canvas.drawCircle(cx, cy, 1.5f * density + strokeW * 0.75f, paint);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(strokeW + strokeW * 0.75f * 2);
      // The ring's radius is half the size plus the gap, so a larger gap pushes the ring outward.
      canvas.drawCircle(cx, cy, s / 2f + g, paint);
    } else if ("box".equals(style)) {
      paint.setStyle(Paint.Style.FILL);
      canvas.drawCircle(cx, cy, 1.5f * density + strokeW * 0.75f, paint);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(strokeW + strokeW * 0.75f * 2);
      // dist is half the box's side, measured from the centre like the circle's radius.
      float dist = g + s / 2f;
      canvas.drawRect(cx - dist, cy - dist, cx + dist, cy + dist, paint);
    }

    // Draw inner colored lines
    paint.setColor(color);
    // Each branch below sets its own Paint style, because the shared Paint still holds whatever
    // the outline pass left.
    paint.setStrokeWidth(strokeW);
    if ("dot".equals(style)) {
      paint.setStyle(Paint.Style.FILL);
      canvas.drawCircle(cx, cy, s / 2f, paint);
    } else if ("cross".equals(style)) {
      paint.setStyle(Paint.Style.FILL);
      canvas.drawCircle(cx, cy, 1.5f * density, paint);
      paint.setStyle(Paint.Style.STROKE);
      // Top
      canvas.drawLine(cx, cy - g, cx, cy - g - s, paint);
      // Bottom
      canvas.drawLine(cx, cy + g, cx, cy + g + s, paint);
      // Left
      canvas.drawLine(cx - g, cy, cx - g - s, cy, paint);
      // Right
      canvas.drawLine(cx + g, cy, cx + g + s, cy, paint);
    } else if ("circle".equals(style)) {
      paint.setStyle(Paint.Style.FILL);
      canvas.drawCircle(cx, cy, 1.5f * density, paint);
      paint.setStyle(Paint.Style.STROKE);
      canvas.drawCircle(cx, cy, s / 2f + g, paint);
    } else if ("box".equals(style)) {
      paint.setStyle(Paint.Style.FILL);
      canvas.drawCircle(cx, cy, 1.5f * density, paint);
      paint.setStyle(Paint.Style.STROKE);
      float dist = g + s / 2f;
      canvas.drawRect(cx - dist, cy - dist, cx + dist, cy + dist, paint);
    }
  }
}
