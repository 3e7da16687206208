/*
 * Checks RecordEdit as reached from the list: adding with defaults, steppers and pickers, the
 * limits it refuses, editing the tapped row, and deleting a row from the list's context menu.
 * opened and idle are shared with the other activity tests. save hands RESULT_OK back to the list
 * with receiveResult. Results are read back through RecordListTest.row, or by relaunching the list
 * to see what was stored.
 */
package ru.galrinia.pressurelog.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.galrinia.pressurelog.activities.RecordListTest.row;
import static ru.galrinia.pressurelog.activities.RecordListTest.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import device.Start;
import ru.galrinia.pressurelog.R;

@RunWith(RobolectricTestRunner.class)
public class RecordEditTest {

  RecordList list;

  @Before
  public void open() {
    list = (RecordList) Start.launch().get();
  }

  /** The activity that the last click on the list started, opened with its intent. */
  public static <T extends Activity> T opened(Activity from, Class<T> type) {
    // getNextStartedActivity takes the intent off Robolectric's queue of started activities. The
    // class check fails at once when the click started some other screen.
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(type.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  public static void idle() {
    // Runs the tasks queued on the main looper, so effects posted by a click show before the next
    // assertion.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Saves the edit screen and hands its result to the list, as the device would. */
  void save(RecordEdit edit) {
    edit.btnSave.performClick();
    assertTrue(edit.isFinishing());
    // The intent names RecordEdit so Robolectric matches the result to the list's request for that
    // screen.
    shadowOf(list).receiveResult(new Intent(list, RecordEdit.class), Activity.RESULT_OK, null);
  }

  @Test
  public void addStoresTheReadingWithPickedDateTimeAndSteppedValues() {
    list.findViewById(R.id.btnAdd).performClick();
    RecordEdit edit = opened(list, RecordEdit.class);
    assertEquals(edit.getString(R.string.new_record), edit.getTitle().toString());
    assertEquals("120", edit.etPressValueUp.getText().toString());
    assertEquals("80", edit.etPressValueDown.getText().toString());
    // A new reading starts at the current time, give or take a minute.
    assertTrue(Math.abs(edit.rec.dateTime - System.currentTimeMillis()) < 60000);
    RoboMenu menu = new RoboMenu(edit);
    assertTrue(edit.onCreateOptionsMenu(menu));
    // The fifth options-menu item is menu_choose.
    assertEquals(R.id.menu_choose, menu.getItem(4).getItemId());

    edit.btnPressValueUpPlus.performClick();
    edit.btnPressValueDownMinus.performClick();
    edit.btnPressValueDownMinus.performClick();
    // Each tap steps by 5: 120 + 5 = 125 and 80 - 5 - 5 = 70.
    assertEquals("125", edit.etPressValueUp.getText().toString());
    assertEquals("70", edit.etPressValueDown.getText().toString());

    edit.btnPressDate.performClick();
    DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
    // Month 0 is January: the reading is set to 15 January 2024, a Monday, as the list row shows.
    date.updateDate(2024, 0, 15);
    date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    edit.btnPressTime.performClick();
    TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
    time.updateTime(7, 30);
    time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals("07:30", edit.etPressTime.getText().toString());

    save(edit);
    assertEquals(1, list.lv.getCount());
    assertEquals("Mon, 15 Jan 24 07:30 125/70", row(list.lv, 0));
  }

  @Test
  public void valuesOutOfRangeAreRefusedAndUnreadableFieldsKeepTheLastValue() {
    list.findViewById(R.id.btnAdd).performClick();
    RecordEdit edit = opened(list, RecordEdit.class);
    // Record's rules: a step past 500 or below 0 gives 0.
    edit.etPressValueUp.setText("500");
    edit.btnPressValueUpPlus.performClick();
    assertEquals("0", edit.etPressValueUp.getText().toString());
    edit.etPressValueDown.setText("0");
    edit.btnPressValueDownMinus.performClick();
    assertEquals("0", edit.etPressValueDown.getText().toString());

    edit.etPressValueUp.setText("");
    edit.etPressValueDown.setText("x");
    // Up is empty and down unreadable; up steps from its last value, 0, to 5.
    edit.btnPressValueUpPlus.performClick();
    assertEquals("5", edit.etPressValueUp.getText().toString());

    edit.etPressValueUp.setText("600");
    // An up value of 600 is refused: the screen stays open and the toast starts with
    // up_value_wrong.
    edit.btnSave.performClick();
    assertFalse(edit.isFinishing());
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith(edit.getString(R.string.up_value_wrong)));
    edit.etPressValueDown.setText("600");
    edit.btnSave.performClick();
    // With both values at 600 the toast starts with the down message.
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith(edit.getString(R.string.down_value_wrong)));
    assertFalse(edit.isFinishing());
    list = (RecordList) Start.launch().get();
    // Neither refused save stored anything.
    assertEquals(0, list.lv.getCount());
  }

  void openOnTwoReadings() {
    // Two readings an hour apart. The list shows newest first, so the older 130/85 sits at
    // position 1.
    store(1700000000000L, 130, 85);
    store(1700003600000L, 120, 80);
    list = (RecordList) Start.launch().get();
  }

  @Test
  public void tapOnARowEditsThatRowOnly() {
    openOnTwoReadings();
    String other = row(list.lv, 0);
    // Tapping position 1 opens that reading for editing with its stored values and time.
    list.lv.performItemClick(null, 1, list.lv.getItemIdAtPosition(1));
    RecordEdit edit = opened(list, RecordEdit.class);
    assertEquals(edit.getString(R.string.edit_record), edit.getTitle().toString());
    assertEquals("130", edit.etPressValueUp.getText().toString());
    assertEquals("85", edit.etPressValueDown.getText().toString());
    assertEquals(1700000000000L, edit.rec.dateTime);

    edit.etPressValueUp.setText("140");
    save(edit);
    assertEquals(2, list.lv.getCount());
    assertEquals(other, row(list.lv, 0));
    // The other row is untouched and no row is added.
    assertTrue(row(list.lv, 1).endsWith(" 140/85"));
  }

  @Test
  public void longPressDeletesTheRow() {
    openOnTwoReadings();
    String kept = row(list.lv, 1);
    // Idling lets the list lay out its rows so that child 0 exists.
    idle();
    assertTrue(list.lv.showContextMenuForChild(list.lv.getChildAt(0)));
    AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(list.getString(R.string.delete), menu.getListView().getAdapter().getItem(0).toString());
    // Deleting the first row, the newest, moves the kept row up. The relaunch shows the delete was
    // stored.
    shadowOf(menu).clickOnItem(0);
    idle();
    assertEquals(1, list.lv.getCount());
    assertEquals(kept, row(list.lv, 0));
    list = (RecordList) Start.launch().get();
    assertEquals(1, list.lv.getCount());
  }
}
