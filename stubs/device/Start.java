/*
 * The start: Robolectric stands in for the device. This registers the calendar provider stand-in,
 * opens the launcher activity that the manifest names, and prints what its screen shows.
 * Run it with: mvn -B -q test -Dtest=Start
 */
package device;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Start {

  /** Opens the activity that the manifest names as MAIN and LAUNCHER, as a device's launcher does. */
  public static ActivityController<? extends Activity> launch() {
    Application app = RuntimeEnvironment.getApplication();
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    try {
      Class<?> launcher = Class.forName(intent.getComponent().getClassName());
      return Robolectric.buildActivity(launcher.asSubclass(Activity.class), intent).setup();
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  @Test
  public void start() {
    CalendarProvider.register();
    Activity activity = launch().get();
    System.out.println(activity.getClass().getName() + ": " + activity.getTitle());
    print(activity.getWindow().getDecorView());
  }

  private static void print(View view) {
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView) {
      System.out.println(view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
    } else if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
    }
  }
}
