/*
 * Runs the crosshair path under Robolectric with native graphics, so drawn pixels are real. One
 * test drives FloatingCrosshairService through the page interface: repeated starts must restyle a
 * single CrosshairView window, and destroy must remove that window and clear the instance. The
 * other test draws every style on a 100×100 bitmap and checks the colour at fixed pixels.
 */
package com.selmevex.ffoptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
public class CrosshairTest {
  private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

  @Test
  public void toggleShowsOneWindowThatRestylesAndStopRemovesIt() {
    AndroidInterface page = Host.page();
    page.toggleOverlay("dot", "#ff0000", 8);
    // Robolectric only records the start request made by toggleOverlay, so the test takes that
    // intent and runs the service's lifecycle by hand.
    ServiceController<FloatingCrosshairService> service =
        Robolectric.buildService(FloatingCrosshairService.class, app.getNextStartedService()).create().startCommand(0, 1);
    CrosshairView view = Host.windows(CrosshairView.class).get(0);
    assertEquals(Color.RED, Host.draw(view, 100, 100).getPixel(50, 50));

    page.toggleOverlay("box", "#00ff00", 8);
    service.withIntent(app.getNextStartedService()).startCommand(0, 2);
    // This third start carries only a size. The checks below still expect the same view, green at
    // (57,50).
    service.withIntent(new Intent().putExtra("size", 30)).startCommand(0, 3);
    assertEquals(1, Host.windows(CrosshairView.class).size());
    assertSame(view, Host.windows(CrosshairView.class).get(0));
    assertEquals(Color.GREEN, Host.draw(view, 100, 100).getPixel(57, 50));

    page.stopOverlay();
    // stopOverlay only asks for a stop, so destroy is called here to run onDestroy.
    assertEquals(FloatingCrosshairService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    service.destroy();
    assertTrue(Host.windows(CrosshairView.class).isEmpty());
    assertNull(FloatingCrosshairService.getInstance());
  }

  @Test
  public void eachStyleDrawsItsColourOverABlackOutline() {
    // style, then a pixel in the coloured shape and one in the outline beside it, at density 1.
    Object[][] cases = {
        {"dot", 50, 50, 54, 50},
        {"cross", 50, 42, 51, 42},
        {"circle", 57, 50, 59, 50},
        {"box", 57, 50, 59, 50},
    };
    // A single view is restyled for every case, so each draw shows only the latest updateStyle.
    // Every case uses size 8 and gap 4.
    CrosshairView view = new CrosshairView(RuntimeEnvironment.getApplication());
    for (Object[] c : cases) {
      view.updateStyle((String) c[0], "#ff0000", 8, 4);
      Bitmap bitmap = Host.draw(view, 100, 100);
      assertEquals((String) c[0], Color.RED, bitmap.getPixel((int) c[1], (int) c[2]));
      assertEquals((String) c[0], Color.BLACK, bitmap.getPixel((int) c[3], (int) c[4]));
    }
    // Per the assertion, a string that cannot be parsed as a colour falls back to cyan.
    view.updateStyle("dot", "not a colour", 8, 4);
    assertEquals(Color.CYAN, Host.draw(view, 100, 100).getPixel(50, 50));
  }
}
