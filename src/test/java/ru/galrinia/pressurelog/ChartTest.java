/*
 * Checks the chart screen under Robolectric with native graphics. Readings are stored with
 * RecordListTest.store, and the chart is reached either from the list's chart button or by
 * building Chart directly. chartOf then takes its ChartView out of the content frame. touch sends
 * a tap and draw renders into a bitmap. The asserts read ChartView's public fields, including the
 * tapped index data.touchI, and recreate the activity to see what survives.
 */
package ru.galrinia.pressurelog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.galrinia.pressurelog.activities.RecordEditTest.idle;
import static ru.galrinia.pressurelog.activities.RecordListTest.DAY;
import static ru.galrinia.pressurelog.activities.RecordListTest.store;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import device.Start;
import ru.galrinia.pressurelog.activities.Chart;
import ru.galrinia.pressurelog.activities.RecordList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // measures text as a device does
public class ChartTest {

  /**
   * Idles the main looper first so queued work has run. The first child of the content frame is
   * cast to ChartView, so a layout that wraps the view would break this cast.
   */
  static ChartView chartOf(Chart chart) {
    idle();
    return (ChartView) ((ViewGroup) chart.findViewById(android.R.id.content)).getChildAt(0);
  }

  static void touch(ChartView view, float x, float y) {
    long t = SystemClock.uptimeMillis();
    // Down and up share one time and one point, so the view sees a tap with no movement.
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
  }

  static void draw(ChartView view) {
    // Bitmap.createBitmap throws on a zero width or height, so this needs a view that has already
    // been laid out.
    view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
  }

  @Test
  public void chartNeedsThreeShownReadingsAndDrawsTheFilteredOnesWithATouchFrame() {
    long now = System.currentTimeMillis();
    store(now - 40 * DAY, 150, 95);
    store(now - 2 * DAY, 140, 90);
    store(now - DAY, 130, 85);
    // Under the month period the reading 40 days back falls outside the filter. That leaves two
    // shown readings, one short of what the chart button asks for.
    Filters.setMode(RuntimeEnvironment.getApplication(), Filters.MODE_MONTH);
    RecordList list = (RecordList) Start.launch().get();
    list.findViewById(R.id.btnChart).performClick();
    // With too few readings no Chart is started and a toast explains why.
    assertNull(shadowOf(list).getNextStartedActivity());
    assertEquals(list.getString(R.string.graph_records_need_count), ShadowToast.getTextOfLatestToast());

    // A fourth reading inside the month makes three shown, so the button now starts Chart with its
    // intent.
    store(now - 10 * DAY, 120, 80);
    list = (RecordList) Start.launch().get();
    list.findViewById(R.id.btnChart).performClick();
    ActivityController<Chart> controller =
        Robolectric.buildActivity(Chart.class, shadowOf(list).getNextStartedActivity()).setup();
    ChartView view = chartOf(controller.get());
    // The chart holds the shown readings oldest first, unlike the list, and leaves out the 40-day
    // one. dates, upValues and downValues line up by index.
    assertArrayEquals(new long[] {now - 10 * DAY, now - 2 * DAY, now - DAY}, view.dates);
    assertArrayEquals(new int[] {120, 140, 130}, view.upValues);
    assertArrayEquals(new int[] {80, 90, 85}, view.downValues);
    assertTrue(view.getWidth() > 0 && view.deltaSetka > 0 && view.dateLabelCount > 0);
    draw(view);

    // A tap on a reading's x picks its index and a tap inside frameRect clears it to -1. A tap 3
    // pixels off datesX[1] still picks index 1.
    touch(view, view.datesX[2], view.getHeight() / 2f);
    assertEquals(2, view.data.touchI);
    touch(view, view.frameRect.centerX(), view.frameRect.centerY());
    assertEquals(-1, view.data.touchI);
    touch(view, view.datesX[1] + 3, view.getHeight() / 2f);
    assertEquals(1, view.data.touchI);
    assertTrue(view.frameRect.width() > 0);
    draw(view);

    // After recreation the chosen index and its frame come back.
    controller.recreate();
    view = chartOf(controller.get());
    assertEquals(1, view.data.touchI);
    assertTrue(view.frameRect.width() > 0);
  }

  @Test
  public void chartRotatedAfterThePeriodLeavesOneReadingOrNoneDrawsAndIgnoresTouches() {
    long now = System.currentTimeMillis();
    store(now - 2 * DAY, 140, 90);
    store(now - DAY, 130, 85);
    // Chart built directly, with no list intent, opens with just two readings.
    ActivityController<Chart> controller = Robolectric.buildActivity(Chart.class).setup();
    ChartView view = chartOf(controller.get());
    touch(view, view.datesX[1], view.getHeight() / 2f);
    assertEquals(1, view.data.touchI);

    DB db = new DB(controller.get());
    db.open();
    // With one reading left, the saved index 1 no longer fits. It comes back as -1 and taps change
    // nothing.
    db.delRec(1);
    controller.recreate();
    view = chartOf(controller.get());
    assertEquals(-1, view.data.touchI);
    touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
    assertEquals(-1, view.data.touchI);

    db.delRec(2);
    db.close();
    controller.recreate();
    view = chartOf(controller.get());
    // With no readings left, drawing must not throw and a tap still leaves the index at -1.
    draw(view);
    touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
    assertEquals(-1, view.data.touchI);
  }
}
