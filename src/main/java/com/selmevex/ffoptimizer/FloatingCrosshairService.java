/*
 * Keeps a crosshair on screen above other apps. It adds a full-screen, non-touchable CrosshairView
 * window when the service is created and removes it when the service is destroyed. Each start
 * request may restyle that view through onStartCommand. A static field exposes the running
 * instance so other code can call updateCrosshair directly; it is null before onCreate and after
 * onDestroy.
 */
package com.selmevex.ffoptimizer;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.view.WindowManager;

public class FloatingCrosshairService extends Service {
  private static FloatingCrosshairService instance;
  private WindowManager windowManager;
  private CrosshairView crosshairView;

  public static FloatingCrosshairService getInstance() {
    return instance;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    crosshairView = new CrosshairView(this);

    // The window is full-screen so the view's centre is the screen's centre. It is neither
    // focusable nor touchable, so all input passes through to the app below.
    WindowManager.LayoutParams params = new WindowManager.LayoutParams(
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.MATCH_PARENT,
        overlayWindowType(),
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
        android.graphics.PixelFormat.TRANSLUCENT
    );
    params.gravity = android.view.Gravity.CENTER;

    // Adding this window needs the draw-over-apps permission.
    windowManager.addView(crosshairView, params);
  }

  static int overlayWindowType() {
    // From Android 8.0 (API 26), overlays must use TYPE_APPLICATION_OVERLAY; older releases use
    // TYPE_PHONE.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    } else {
      return WindowManager.LayoutParams.TYPE_PHONE;
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      String style = intent.getStringExtra("style");
      String color = intent.getStringExtra("color");
      int size = intent.getIntExtra("size", 8);
      int gap = intent.getIntExtra("gap", 4);
      // A request without both style and colour leaves the current look unchanged.
      if (style != null && color != null) {
        updateCrosshair(style, color, size, gap);
      }
    }
    // If the system kills the service it is not restarted, so the crosshair stays gone until
    // something starts the service again.
    return START_NOT_STICKY;
  }

  public void updateCrosshair(String style, String color, int size, int gap) {
    if (crosshairView != null) {
      crosshairView.updateStyle(style, color, size, gap);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (crosshairView != null && windowManager != null) {
      windowManager.removeView(crosshairView);
    }
    instance = null;
  }
}
