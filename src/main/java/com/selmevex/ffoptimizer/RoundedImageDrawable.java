/*
 * Paints a card background in four layers: a bitmap stretched into a rounded rectangle, drifting
 * dots joined by fading lines, a dark tint over both, and a border on top. Until onBoundsChange
 * runs, the rectangle is empty and there are no dots; that method fits the bitmap to the new
 * bounds and scatters fresh dots. draw then advances the dots on a clock and calls invalidateSelf,
 * so the drawable keeps redrawing for as long as it has dots.
 */
package com.selmevex.ffoptimizer;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class RoundedImageDrawable extends Drawable {
  private final Bitmap mBitmap;
  private final Paint mPaint;
  private final Paint mBorderPaint;
  private final RectF mRectF;
  /**
   * Radius in pixels, used for both axes of every rounded rectangle drawn.
   */
  private final int mCornerRadius;
  private final int mBorderWidth;

  // Particle animation variables
  private final Random random = new Random();
  private final List<Particle> particles = new ArrayList<>();
  private final Paint particlePaint;
  /**
   * Starts at 0, so the first draw always moves the dots.
   */
  private long lastAnimTime = 0;

  static class Particle {
    float x, y;
    float vx, vy;

    Particle(float x, float y, float vx, float vy) {
      this.x = x;
      this.y = y;
      this.vx = vx;
      this.vy = vy;
    }

    /**
     * Bounces off the edges of a w-by-h box by clamping to the edge and reversing that velocity
     * component. With w 100, x 99.5 and vx 0.8, x becomes 100 and vx becomes -0.8.
     */
    void move(float w, float h) {
      x += vx;
      y += vy;

      if (x < 0) {
        x = 0;
        vx = -vx;
      } else if (x > w) {
        x = w;
        vx = -vx;
      }

      if (y < 0) {
        y = 0;
        vy = -vy;
      } else if (y > h) {
        y = h;
        vy = -vy;
      }
    }
  }

  public RoundedImageDrawable(Bitmap bitmap, int cornerRadius, int borderColor, int borderWidth) {
    mBitmap = bitmap;
    mCornerRadius = cornerRadius;

    mPaint = new Paint();
    mPaint.setAntiAlias(true);
    // CLAMP repeats the edge pixels wherever drawing reaches past the mapped bitmap.
    BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    mPaint.setShader(shader);

    mRectF = new RectF();
    mBorderWidth = borderWidth;

    mBorderPaint = new Paint();
    mBorderPaint.setAntiAlias(true);
    mBorderPaint.setStyle(Paint.Style.STROKE);
    mBorderPaint.setColor(borderColor);
    mBorderPaint.setStrokeWidth(borderWidth);

    particlePaint = new Paint();
    particlePaint.setAntiAlias(true);
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    mRectF.set(bounds);
    float half = mBorderWidth / 2f;
    // A stroke is centred on its path, so insetting by half the border width keeps the border
    // inside the bounds.
    mRectF.inset(half, half);

    // Map bitmap to fit these bounds
    Matrix matrix = new Matrix();
    // FILL scales each axis independently, so the bitmap's aspect ratio is not kept.
    matrix.setRectToRect(
        new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
        mRectF,
        Matrix.ScaleToFit.FILL
    );
    mPaint.getShader().setLocalMatrix(matrix);

    // Scatter particles with random positions and velocities
    particles.clear();
    // New bounds discard the old dots. Empty bounds leave none, which also stops the redraw loop
    // in draw.
    int particleCount = 22;
    float w = bounds.width();
    float h = bounds.height();
    if (w > 0 && h > 0) {
      for (int i = 0; i < particleCount; i++) {
        float px = random.nextFloat() * w;
        float py = random.nextFloat() * h;
        // Each velocity component lies in [-0.8, 0.8) pixels per animation step.
        float vx = (random.nextFloat() * 1.6f) - 0.8f;
        float vy = (random.nextFloat() * 1.6f) - 0.8f;
        particles.add(new Particle(px, py, vx, vy));
      }
    }
  }

  @Override
  public void draw(Canvas canvas) {
    // 1. Draw the bitmap background
    canvas.drawRoundRect(mRectF, mCornerRadius, mCornerRadius, mPaint);

    // 2. Draw animated particles with connecting lines between close ones
    float w = mRectF.width();
    float h = mRectF.height();
    
    if (particles.size() > 0) {
      long now = System.currentTimeMillis();
      // Move particles at most once every 30 ms
      if (now - lastAnimTime > 30) {
        lastAnimTime = now;
        for (Particle p : particles) {
          p.move(w, h);
        }
      }

      particlePaint.setStyle(Paint.Style.STROKE);
      float connectThreshold = 70f;
      
      // Connect points that are close together to create the spiderweb effect
      for (int i = 0; i < particles.size(); i++) {
        Particle p1 = particles.get(i);
        // Starting j after i visits each pair only once: 22 dots give 231 pairs per frame.
        for (int j = i + 1; j < particles.size(); j++) {
          Particle p2 = particles.get(j);
          float dx = p1.x - p2.x;
          float dy = p1.y - p2.y;
          float dist = (float) Math.hypot(dx, dy);
          
          if (dist < connectThreshold) {
            // Lines fade with distance: at 35 px opacity is 0.5 and alpha is 70; at 0 px alpha
            // reaches its maximum of 140.
            float opacity = 1.0f - (dist / connectThreshold);
            int alpha = (int) (140 * opacity);
            particlePaint.setColor(Color.argb(alpha, 0, 162, 255)); // Cyan lines
            particlePaint.setStrokeWidth(1.2f);
            // Dot coordinates are relative to the inset rectangle, so its left and top are added
            // here.
            canvas.drawLine(
                mRectF.left + p1.x, mRectF.top + p1.y, 
                mRectF.left + p2.x, mRectF.top + p2.y, 
                particlePaint
            );
          }
        }
      }

      // Render solid particle points
      particlePaint.setStyle(Paint.Style.FILL);
      for (Particle p : particles) {
        particlePaint.setColor(Color.argb(200, 0, 210, 255));
        canvas.drawCircle(mRectF.left + p.x, mRectF.top + p.y, 4f, particlePaint);
      }
      
      // Trigger the next animation redraw
      invalidateSelf();
    }

    // 3. Draw a dark semi-transparent overlay to tint the card background
    Paint tintPaint = new Paint();
    // The tint is drawn after the dots, so it covers them as well as the bitmap.
    tintPaint.setColor(Color.parseColor("#E604081b")); // Deep midnight blue
    canvas.drawRoundRect(mRectF, mCornerRadius, mCornerRadius, tintPaint);

    // 4. Draw the colored border on top
    canvas.drawRoundRect(mRectF, mCornerRadius, mCornerRadius, mBorderPaint);
  }

  @Override
  public void setAlpha(int alpha) {
    // Alpha here, like the colour filter below, applies only to the bitmap paint; the dots, tint
    // and border are unaffected.
    mPaint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    mPaint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    // Reported as translucent because the area outside the rounded corners is left unpainted.
    return PixelFormat.TRANSLUCENT;
  }
}
