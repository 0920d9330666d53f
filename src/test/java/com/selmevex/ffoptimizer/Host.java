/*
 * Static helpers for the tests. startApp runs MainActivity through setup and returns the first
 * child of the content view, which is the WebView the activity set. page reads the interface
 * registered as "Android" from that WebView's shadow. windows lists the views of a given class
 * that the shadow window manager holds. draw lays a view out at an exact size and renders it into
 * a new bitmap.
 */
package com.selmevex.ffoptimizer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** What the tests reach as Android would: the started app's page interface, windows and pixels. */
final class Host {
  /**
   * The class only holds static helpers and is never instantiated.
   */
  private Host() {}

  static WebView startApp() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  static AndroidInterface page() {
    return (AndroidInterface) shadowOf(startApp()).getJavascriptInterface("Android");
  }

  static <T extends View> List<T> windows(Class<T> type) {
    Context app = RuntimeEnvironment.getApplication();
    WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
    List<T> found = new ArrayList<>();
    for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
      // Filtering by class lets tests count the menu windows and the crosshair windows separately.
      if (type.isInstance(view)) {
        found.add(type.cast(view));
      }
    }
    return found;
  }

  static Bitmap draw(View view, int width, int height) {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    // EXACTLY specs force the view to the given size, and layout at the origin makes view
    // coordinates equal bitmap pixel coordinates.
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, width, height);
    view.draw(new Canvas(bitmap));
    return bitmap;
  }
}
