/*
 * Checks that the activity loads index.html from its assets with JavaScript on, and that the
 * "Android" interface can start the crosshair service. It also checks that the interface's
 * overlay-permission calls follow Settings.canDrawOverlays and open the system permission screen
 * for this package.
 */
package com.selmevex.ffoptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Test
  public void startLoadsThePageWithAndroidInterface() throws Exception {
    WebView webView = Host.startApp();
    ShadowWebView shadow = shadowOf(webView);
    assertEquals("file:///android_asset/index.html", shadow.getLastLoadedUrl());
    // Opening the asset fails with an exception if index.html is not packaged. Closing the stream
    // releases it right away.
    webView.getContext().getAssets().open("index.html").close();
    assertTrue(webView.getSettings().getJavaScriptEnabled());

    ((AndroidInterface) shadow.getJavascriptInterface("Android")).toggleOverlay("dot", "#ff0000", 8);
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    assertEquals(FloatingCrosshairService.class.getName(), started.getComponent().getClassName());
  }

  @Test
  public void overlayPermissionFollowsSettingAndIsRequestedForThisPackage() {
    AndroidInterface page = Host.page();
    // ShadowSettings controls what Settings.canDrawOverlays reports, so both answers can be
    // checked in one test.
    ShadowSettings.setCanDrawOverlays(false);
    assertFalse(page.hasOverlayPermission());
    ShadowSettings.setCanDrawOverlays(true);
    assertTrue(page.hasOverlayPermission());

    page.requestOverlayPermission();
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
    assertEquals(Uri.parse("package:com.selmevex.ffoptimizer"), intent.getData());
    // The mask tests only the NEW_TASK bit, so other flags may be set as well.
    assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
  }
}
