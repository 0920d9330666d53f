/*
 * Tests the floating menu the way the page starts it. It checks the texts shown, that a second
 * start reuses the one window, the bubble and the crosshair button, and then the pixels of
 * RoundedImageDrawable and how its Particle bounces at an edge. startMenu passes "400" down to
 * "40" for the seven keys, plus "cross", "#ff0000", size 12 and gap 6. texts flattens every
 * TextView in a view tree into lines, depth first.
 */
package com.selmevex.ffoptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatingMenuTest {
  private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
  /**
   * JUnit creates a new instance for each test, so each test gets its own started activity and
   * page interface.
   */
  private final AndroidInterface page = Host.page();

  private ServiceController<FloatingMenuService> startMenu() {
    page.startFloatingMenu("400", "90", "80", "70", "60", "50", "40", "cross", "#ff0000", 12, 6);
    return Robolectric.buildService(FloatingMenuService.class, app.getNextStartedService()).create().startCommand(0, 1);
  }

  /**
   * A Button is a TextView, so the button's label also ends up in the output. That is why the
   * checks use startsWith instead of equals.
   */
  private static String texts(View view) {
    if (view instanceof TextView) {
      return ((TextView) view).getText() + "\n";
    }
    StringBuilder all = new StringBuilder();
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        all.append(texts(((ViewGroup) view).getChildAt(i)));
      }
    }
    return all.toString();
  }

  @Test
  public void menuShowsTheValuesUpdatesItsOneWindowAndStopRemovesIt() {
    ServiceController<FloatingMenuService> menu = startMenu();
    // The menu's root view is a LinearLayout, and only windows of that class are counted here.
    List<LinearLayout> windows = Host.windows(LinearLayout.class);
    assertEquals(1, windows.size());
    assertTrue(texts(windows.get(0)).startsWith("DPI: 400\nGeneral: 90\nRed dot: 80\nScope 2x: 70\nScope 4x: 60\nAWM: 50\nFire button: 40\n"));

    page.startFloatingMenu("800", "1", "2", "3", "4", "5", "6", "dot", "#00ff00", 8, 4);
    menu.withIntent(app.getNextStartedService()).startCommand(0, 2);
    // An equal list shows the second start added no window and kept the first one.
    assertEquals(windows, Host.windows(LinearLayout.class));
    assertTrue(texts(windows.get(0)).startsWith("DPI: 800\nGeneral: 1\n"));

    page.stopFloatingMenu();
    assertEquals(FloatingMenuService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    menu.destroy();
    assertTrue(Host.windows(LinearLayout.class).isEmpty());
  }

  @Test
  public void bubbleTogglesThePanelAndButtonSwitchesTheCrosshair() {
    ServiceController<FloatingMenuService> menu = startMenu();
    ViewGroup window = Host.windows(LinearLayout.class).get(0);
    // Children follow the order of onCreate: the bubble at index 0 and the panel at index 1.
    ImageView bubble = (ImageView) window.getChildAt(0);
    View panel = window.getChildAt(1);
    // The panel starts visible, so the first tap hides it and the second shows it again.
    bubble.performClick();
    assertEquals(View.GONE, panel.getVisibility());
    bubble.performClick();
    assertEquals(View.VISIBLE, panel.getVisibility());

    // Index 7 comes right after the seven value texts.
    Button button = (Button) ((ViewGroup) panel).getChildAt(7);
    button.performClick();
    Intent started = app.getNextStartedService();
    assertEquals(FloatingCrosshairService.class.getName(), started.getComponent().getClassName());
    assertEquals("cross", started.getStringExtra("style"));
    assertEquals("#ff0000", started.getStringExtra("color"));
    assertEquals(12, started.getIntExtra("size", 0));
    assertEquals(6, started.getIntExtra("gap", 0));

    // Creating the crosshair service makes getInstance non-null, so the next tap stops it instead
    // of starting it.
    ServiceController<FloatingCrosshairService> crosshair =
        Robolectric.buildService(FloatingCrosshairService.class, started).create().startCommand(0, 1);
    button.performClick();
    assertEquals(FloatingCrosshairService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    crosshair.destroy();
    menu.destroy();
  }

  @Test
  public void panelBackgroundHasBorderOnItsEdgeAndDarkTintInside() {
    Bitmap white = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    white.eraseColor(Color.WHITE);
    RoundedImageDrawable drawable = new RoundedImageDrawable(white, 8, Color.RED, 4);
    // A white 10×10 source is drawn into 100×60 bounds.
    drawable.setBounds(0, 0, 100, 60);
    Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
    drawable.draw(new Canvas(bitmap));
    // (1,30) sits on the left edge halfway down, inside the border.
    assertEquals(Color.RED, bitmap.getPixel(1, 30));
    int inside = bitmap.getPixel(50, 30);
    assertEquals(255, Color.alpha(inside));
    // The inside stays opaque but dark even though the source is white, so the drawable darkens
    // the image.
    assertTrue(Color.red(inside) < 60 && Color.green(inside) < 60 && Color.blue(inside) < 80);
  }

  @Test
  public void particlePastAnEdgeIsClampedAndBouncesBack() {
    // Starting at (5,5) with a step of -10 on each axis, one move would reach (-5,-5). Both axes
    // are clamped to 0 and both velocities flip to +10.
    RoundedImageDrawable.Particle low = new RoundedImageDrawable.Particle(5, 5, -10, -10);
    low.move(100, 60);
    assertEquals(0f, low.x, 0f);
    assertEquals(0f, low.y, 0f);
    assertEquals(10f, low.vx, 0f);
    assertEquals(10f, low.vy, 0f);

    // 95+10=105 exceeds the width of 100 and 55+10=65 exceeds the height of 60, so the position
    // clamps to (100,60) and both velocities flip to -10.
    RoundedImageDrawable.Particle high = new RoundedImageDrawable.Particle(95, 55, 10, 10);
    high.move(100, 60);
    assertEquals(100f, high.x, 0f);
    assertEquals(60f, high.y, 0f);
    assertEquals(-10f, high.vx, 0f);
    assertEquals(-10f, high.vy, 0f);
  }
}
