/*
 * Bridges JavaScript in a WebView to Android: page script can call each annotated method. Most of
 * them turn their arguments into Intent extras that start or stop one of two services. Overlay
 * permission is checked and requested here, while the crosshair and the floating menu run in their
 * own services. Starting a service is asynchronous, so these calls return before any overlay
 * appears.
 */
package com.selmevex.ffoptimizer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

public class AndroidInterface {
  private Context context;

  public AndroidInterface(Context context) {
    this.context = context;
  }

  @JavascriptInterface
  public boolean hasOverlayPermission() {
    return Settings.canDrawOverlays(context);
  }

  @JavascriptInterface
  public void requestOverlayPermission() {
    // Opens the system screen where the user grants draw-over-apps permission for this package.
    // Nothing here reports the user's choice; hasOverlayPermission reads the current state.
    Intent intent = new Intent(
        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
        Uri.parse("package:" + context.getPackageName())
    );
    // The context may not be an Activity, and starting an activity from a non-Activity context
    // without this flag throws.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @JavascriptInterface
  public void toggleOverlay(String style, String color, int size) {
    // Starting a service that is already running does not create a second one; it calls
    // onStartCommand again, so repeat calls restyle the visible crosshair. Gap is always sent as
    // 4.
    Intent intent = new Intent(context, FloatingCrosshairService.class);
    intent.putExtra("style", style);
    intent.putExtra("color", color);
    intent.putExtra("size", size);
    intent.putExtra("gap", 4);
    context.startService(intent);
  }

  @JavascriptInterface
  public void stopOverlay() {
    Intent intent = new Intent(context, FloatingCrosshairService.class);
    context.stopService(intent);
  }

  @JavascriptInterface
  public void startFloatingMenu(String dpi, String general, String redDot, String scope2x, String scope4x, String awm, String fireBtn, String chStyle, String chColor, int chSize, int chGap) {
    // Every value goes in as a string extra except chSize and chGap, which are ints, so readers
    // must use matching getters.
    Intent intent = new Intent(context, FloatingMenuService.class);
    intent.putExtra("dpi", dpi);
    intent.putExtra("general", general);
    intent.putExtra("redDot", redDot);
    intent.putExtra("scope2x", scope2x);
    intent.putExtra("scope4x", scope4x);
    intent.putExtra("awm", awm);
    intent.putExtra("fireBtn", fireBtn);
    intent.putExtra("chStyle", chStyle);
    intent.putExtra("chColor", chColor);
    intent.putExtra("chSize", chSize);
    intent.putExtra("chGap", chGap);
    context.startService(intent);
  }

  @JavascriptInterface
  public void stopFloatingMenu() {
    Intent intent = new Intent(context, FloatingMenuService.class);
    context.stopService(intent);
  }
}
