/*
 * Checks the list's period filter. Each test starts from three readings at 0, 10 and 40 days back,
 * with up values 120, 130 and 160, and opens the list. choose goes through the filter dialog and
 * assertShown compares the list's row count and its tvFilter label. One test walks the preset
 * modes and checks the mode persists; the other picks a range on the Filter screen and checks it
 * is stored as whole days.
 */
package ru.galrinia.pressurelog.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ru.galrinia.pressurelog.activities.RecordEditTest.idle;
import static ru.galrinia.pressurelog.activities.RecordEditTest.opened;
import static ru.galrinia.pressurelog.activities.RecordListTest.DAY;
import static ru.galrinia.pressurelog.activities.RecordListTest.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import device.Start;
import ru.galrinia.pressurelog.Filters;
import ru.galrinia.pressurelog.R;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

  final long now = System.currentTimeMillis();

  ActivityController<? extends Activity> controller;
  RecordList list;

  @Before
  public void open() {
    for (int days : new int[] {0, 10, 40}) store(now - days * DAY, 120 + days, 80);
    controller = Start.launch();
    list = (RecordList) controller.get();
  }

  /** Chooses an item of the filter dialog, after checking that the stored mode is the checked one. */
  void choose(int item) {
    list.findViewById(R.id.btnFilter).performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // The dialog's checked item is the stored mode, so item positions and mode numbers must stay
    // in step.
    assertEquals(Filters.getMode(list), dialog.getListView().getCheckedItemPosition());
    shadowOf(dialog).clickOnItem(item);
    idle();
  }

  String label(long from, long to) {
    DateFormat f = DateFormat.getDateInstance(DateFormat.SHORT);
    // Expected label: the filter string, then both bounds as short local dates.
    return list.getString(R.string.filter) + ": " + f.format(new Date(from)) + " - " + f.format(new Date(to));
  }

  void assertShown(int count, String label) {
    assertEquals(count, list.lv.getCount());
    assertEquals(label, list.tvFilter.getText().toString());
  }

  @Test
  public void presetPeriodsShowTheirReadingsAndTheModeIsKept() {
    // Expected counts indexed by mode number. Only mode 0 takes in the 40-day reading, and it
    // shows an empty label. Mode 0 comes last so each pick changes the mode.
    int[] shown = {3, 1, 1, 2, 2};
    for (int mode : new int[] {1, 2, 3, 4, 0}) {
      choose(mode);
      Filters f = Filters.calcDates(mode, now);
      assertShown(shown[mode], mode == 0 ? "" : label(f.dateFrom, f.dateTo));
      assertEquals(mode, Filters.getMode(list));
    }
    // The chosen mode is stored, so a fresh launch shows the same period.
    choose(Filters.MODE_TWO_WEEK);
    list = (RecordList) Start.launch().get();
    Filters twoWeeks = Filters.calcDates(Filters.MODE_TWO_WEEK, now);
    assertShown(2, label(twoWeeks.dateFrom, twoWeeks.dateTo));
  }

  @Test
  public void chosenRangeIsStoredAsWholeDaysAndShown() {
    choose(Filters.MODE_CHOOSE);
    Filter filter = opened(list, Filter.class);
    DateFormat f = DateFormat.getDateInstance(DateFormat.SHORT);
    // The Filter screen starts with both bounds on today.
    assertEquals(f.format(new Date(now)), filter.etDateFrom.getText().toString());
    assertEquals(f.format(new Date(now)), filter.etDateTo.getText().toString());

    Calendar from = Calendar.getInstance();
    from.setTimeInMillis(now - 35 * DAY);
    Calendar to = Calendar.getInstance();
    to.setTimeInMillis(now - 5 * DAY);
    for (Calendar day : new Calendar[] {from, to}) {
      filter.findViewById(day == from ? R.id.btnDateFrom : R.id.btnDateTo).performClick();
      DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
      // Setting the picker and pressing its positive button carries the date into the screen's
      // field, as a user's choice would.
      dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
      String shown = (day == from ? filter.etDateFrom : filter.etDateTo).getText().toString();
      assertEquals(f.format(day.getTime()), shown);
    }
    filter.findViewById(R.id.btnApply).performClick();

    assertEquals(Filters.MODE_CHOOSE, Filters.getMode(list));
    Calendar stored = Calendar.getInstance();
    stored.setTimeInMillis(Filters.getDateFrom(list));
    // The stored start is midnight of the first chosen day and the stored end is 23:59:59 of the
    // last, so both days count in full.
    assertEquals(from.get(Calendar.DAY_OF_YEAR), stored.get(Calendar.DAY_OF_YEAR));
    assertEquals(0, stored.get(Calendar.HOUR_OF_DAY) + stored.get(Calendar.MINUTE) + stored.get(Calendar.SECOND));
    stored.setTimeInMillis(Filters.getDateTo(list));
    assertEquals(to.get(Calendar.DAY_OF_YEAR), stored.get(Calendar.DAY_OF_YEAR));
    assertEquals("23:59:59", String.format("%tT", stored));

    // Bringing the list back to the front reloads it. Only the 10-day reading, up 130, falls
    // between 35 and 5 days back.
    controller.pause().stop().restart().resume();
    assertShown(1, label(Filters.getDateFrom(list), Filters.getDateTo(list)));
    // Column 3 of the row's cursor holds the up value.
    assertEquals("130", ((Cursor) list.lv.getItemAtPosition(0)).getString(3));
  }
}
