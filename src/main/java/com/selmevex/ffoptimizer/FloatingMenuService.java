/*
 * Keeps one overlay window on screen: an image that can be tapped and, under it, a panel with
 * seven labelled values and a button that starts or stops FloatingCrosshairService. onCreate
 * builds and adds the window once. Each onStartCommand only rewrites the texts and stores the four
 * crosshair settings, so a repeated start reuses the same window. toggleCrosshair forwards those
 * stored settings as the extras "style", "color", "size" and "gap", and it decides between
 * starting and stopping by whether FloatingCrosshairService.getInstance() is null. onDestroy
 * removes the window.
 */
package com.selmevex.ffoptimizer;

import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A floating bubble over other apps. A tap on it shows or hides a panel with the values the page
 * passed and a button that switches the crosshair on or off.
 */
public class FloatingMenuService extends Service {
  /**
   * KEYS and LABELS are parallel arrays. Index i of KEYS names an intent extra, the same index of
   * LABELS gives its label, and valueViews holds one TextView for each index in the same order.
   */
  private static final String[] KEYS = {"dpi", "general", "redDot", "scope2x", "scope4x", "awm", "fireBtn"};
  private static final String[] LABELS = {"DPI", "General", "Red dot", "Scope 2x", "Scope 4x", "AWM", "Fire button"};
  private WindowManager windowManager;
  private LinearLayout menuView;
  private LinearLayout panel;
  private final TextView[] valueViews = new TextView[KEYS.length];
  /**
   * These four fields are set from the last start intent. They stay null or 0 until the first
   * onStartCommand that has an intent, and toggleCrosshair forwards whatever they hold.
   */
  private String chStyle;
  private String chColor;
  private int chSize;
  private int chGap;

  @Override
  public IBinder onBind(Intent intent) {
    // The service is only started, never bound, so it returns no binder.
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    float density = getResources().getDisplayMetrics().density;

    menuView = new LinearLayout(this);
    menuView.setOrientation(LinearLayout.VERTICAL);

    ImageView bubble = new ImageView(this);
    bubble.setImageResource(R.drawable.menu_logo);
    // The lambda reads the panel field when the tap happens, and panel is assigned below, before
    // the window is added. GONE takes the panel out of layout, so the wrap-content window shrinks
    // to the bubble alone.
    bubble.setOnClickListener(v -> panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
    menuView.addView(bubble);

    panel = new LinearLayout(this);
    panel.setOrientation(LinearLayout.VERTICAL);
    // 12 dp converted to pixels, so at density 2 this is 24 px.
    int padding = (int) (12 * density);
    panel.setPadding(padding, padding, padding, padding);
    panel.setBackground(new RoundedImageDrawable(
        BitmapFactory.decodeResource(getResources(), R.drawable.menu_bg),
        (int) (12 * density),
        Color.parseColor("#00f2fe"),
        (int) (2 * density)
    ));
    // The value texts are added before the button, so the button ends up as the panel's child at
    // index KEYS.length, which is 7.
    for (int i = 0; i < KEYS.length; i++) {
      valueViews[i] = new TextView(this);
      valueViews[i].setTextColor(Color.WHITE);
      panel.addView(valueViews[i]);
    }
    Button crosshairButton = new Button(this);
    crosshairButton.setText("Crosshair on/off");
    crosshairButton.setOnClickListener(v -> toggleCrosshair());
    panel.addView(crosshairButton);
    menuView.addView(panel);

    // Touchable, but not focusable, so key input stays with the app underneath.
    WindowManager.LayoutParams params = new WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        FloatingCrosshairService.overlayWindowType(),
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        android.graphics.PixelFormat.TRANSLUCENT
    );
    // Top-left gravity with no x or y offset pins the window to the screen's top-left corner.
    params.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;

    windowManager.addView(menuView, params);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent leaves both the texts and the stored crosshair settings as they were.
    if (intent != null) {
      for (int i = 0; i < KEYS.length; i++) {
        // A missing string extra comes back as null, so its line reads, for example, "DPI: null".
        valueViews[i].setText(LABELS[i] + ": " + intent.getStringExtra(KEYS[i]));
      }
      chStyle = intent.getStringExtra("chStyle");
      chColor = intent.getStringExtra("chColor");
      // Missing size and gap extras fall back to 8 and 4.
      chSize = intent.getIntExtra("chSize", 8);
      chGap = intent.getIntExtra("chGap", 4);
    }
    return START_NOT_STICKY;
  }

  private void toggleCrosshair() {
    Intent intent = new Intent(this, FloatingCrosshairService.class);
    // A null instance is taken to mean the crosshair is not running. The extras only matter on
    // start, because stopService matches the service by its class alone.
    if (FloatingCrosshairService.getInstance() == null) {
      intent.putExtra("style", chStyle);
      intent.putExtra("color", chColor);
      intent.putExtra("size", chSize);
      intent.putExtra("gap", chGap);
      startService(intent);
    } else {
      stopService(intent);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Removes the overlay window so it does not stay on screen after the service ends.
    if (menuView != null && windowManager != null) {
      windowManager.removeView(menuView);
    }
  }
}
