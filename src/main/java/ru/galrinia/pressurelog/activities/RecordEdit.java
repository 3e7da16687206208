/*
 * Creates or edits one Record with upper and lower values and a date and time, and can mirror it
 * as an event in the calendar chosen on the calendar screen. onCreate opens the DB, loads the
 * record named by the intent extra or a new one, and fills the fields. Every click first copies
 * the typed numbers into the record. Save validates through checkValues, then adds, updates or
 * removes the calendar event as the checkbox asks, writes the record and returns RESULT_OK. The DB
 * stays open until onDestroy.
 */
package ru.galrinia.pressurelog.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import ru.galrinia.pressurelog.CPCalendar;
import ru.galrinia.pressurelog.DB;
import ru.galrinia.pressurelog.LongDTConverter;
import ru.galrinia.pressurelog.R;
import ru.galrinia.pressurelog.Record;

public class RecordEdit extends Activity {

	Record rec;
	DB db;
	Uri uri;
	int clndID;

	final int DLG_DATE = 1;
	final int DLG_TIME = 2;

	LongDTConverter conv;

	EditText etPressDate;
	EditText etPressTime;
	EditText etPressValueUp;
	EditText etPressValueDown;
	Button btnPressDate;
	Button btnPressTime;
	Button btnPressValueUpPlus;
	Button btnPressValueUpMinus;
	Button btnPressValueDownPlus;
	Button btnPressValueDownMinus;
	Button btnSave;
	CheckBox chbEvent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit);

		SharedPreferences sPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		clndID = sPref.getInt(ChooseCalendar.PREF_CALENDAR_ID, -1);
		uri = CPCalendar.getCalendarsUri(this);

		db = new DB(this);
		db.open();

		// A missing extra gives EMPTY_ID, which marks a new record both here and in saveRecord.
		long record_id = getIntent().getLongExtra(Record.INTENT_ID, Record.EMPTY_ID);
		if (record_id == Record.EMPTY_ID)
			setTitle(R.string.new_record);
		else
			setTitle(R.string.edit_record);
		rec = Record.newRecord(db, record_id);

		conv = new LongDTConverter(rec);

		findElements();
		initElements();
	}

	public void onClick(View v) {

		// The text is parsed on every click, so typed values survive a later +/- or save; text
		// that isn't a number leaves the previous value in place.
		try {
			rec.up = Integer.parseInt(etPressValueUp.getText().toString());
		} catch (NumberFormatException e) {
		}
		try {
			rec.down = Integer.parseInt(etPressValueDown.getText().toString());
		} catch (NumberFormatException e) {
		}

		switch (v.getId()) {
		case R.id.btnSave:
			if (rec.checkValues(this)) {
				saveRecord();
				setResult(RESULT_OK);
				finish();
			}
			break;
		case R.id.btnPressDate:
			showDialog(DLG_DATE);
			break;
		case R.id.btnPressTime:
			showDialog(DLG_TIME);
			break;
		case R.id.btnPressValueUpPlus:
			rec.incUpValue();
			etPressValueUp.setText(rec.up + "");
			break;
		case R.id.btnPressValueUpMinus:
			rec.decUpValue();
			etPressValueUp.setText(rec.up + "");
			break;
		case R.id.btnPressValueDownPlus:
			rec.incDownValue();
			etPressValueDown.setText(rec.down + "");
			break;
		case R.id.btnPressValueDownMinus:
			rec.decDownValue();
			etPressValueDown.setText(rec.down + "");
			break;
		}
	}

	void findElements() {
		etPressDate = (EditText) findViewById(R.id.etPressDate);
		etPressTime = (EditText) findViewById(R.id.etPressTime);
		etPressValueUp = (EditText) findViewById(R.id.etPressValueUp);
		etPressValueDown = (EditText) findViewById(R.id.etPressValueDown);
		btnPressDate = (Button) findViewById(R.id.btnPressDate);
		btnPressTime = (Button) findViewById(R.id.btnPressTime);
		btnPressValueUpPlus = (Button) findViewById(R.id.btnPressValueUpPlus);
		btnPressValueUpMinus = (Button) findViewById(R.id.btnPressValueUpMinus);
		btnPressValueDownPlus = (Button) findViewById(R.id.btnPressValueDownPlus);
		btnPressValueDownMinus = (Button) findViewById(R.id.btnPressValueDownMinus);
		btnSave = (Button) findViewById(R.id.btnSave);
		chbEvent = (CheckBox) findViewById(R.id.chbEvent);
	}

	void initElements() {
		etPressDate.setText(conv.getDateString());
		etPressTime.setText(conv.toString("HH:mm"));
		etPressValueUp.setText(rec.up + "");
		etPressValueDown.setText(rec.down + "");

		chbEvent.setVisibility(View.GONE);
		chbEvent.setChecked(false);

		SharedPreferences sPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean useCalendar = sPref.getBoolean(
				ChooseCalendar.PREF_USE_CALENDAR, false);

		// The checkbox appears only when calendars are supported and enabled in preferences. It
		// starts checked for a record that already has an event, or for a new record whose eventID
		// is -1.
		if ((uri != null) && useCalendar) {
			chbEvent.setVisibility(View.VISIBLE);
			chbEvent.setChecked((rec.eventID > 0)
					|| ((rec.ID == Record.EMPTY_ID) && (rec.eventID == -1)));
		}
	}

	void saveRecord() {

		SharedPreferences sPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The id is read again at save time rather than relying on the value read in onCreate.
		clndID = sPref.getInt(ChooseCalendar.PREF_CALENDAR_ID, -1);

		if (rec.ID == Record.EMPTY_ID) {
			// For a new record the event is created first, so its eventID goes into the row added
			// next; a calendar failure only shows a toast, and the record is still saved.
			if (chbEvent.getVisibility() == View.VISIBLE) {
				try {
					if (chbEvent.isChecked())
						addEvent(rec);
				} catch (Exception e) {
					Toast.makeText(this, R.string.calendar_error,
							Toast.LENGTH_LONG).show();
				}
			}
			db.addRec(rec);
		} else {
			if (chbEvent.getVisibility() == View.VISIBLE) {
				try {
					// Checked with no event adds one, unchecked with an event removes it, and
					// checked with an event updates it; unchecked with no event does nothing.
					if (chbEvent.isChecked() && (rec.eventID <= 0))
						addEvent(rec);
					else if (!chbEvent.isChecked() && (rec.eventID > 0))
						removeEvent(rec);
					else if (chbEvent.isChecked() && (rec.eventID > 0))
						updateEvent(rec);
				} catch (Exception e) {
					Toast.makeText(this, R.string.calendar_error,
							Toast.LENGTH_LONG).show();
				}
			}
			db.updRec(rec);
		}
	}

	void addEvent(Record rec) {
		Uri event_uri = CPCalendar.addEvent(this, clndID, rec.up, rec.down,
				rec.dateTime);

		// the new event's id is the last segment of its uri
		String event_id = event_uri.getLastPathSegment();
		// A non-numeric segment throws here, and saveRecord turns that into the error toast.
		rec.eventID = Long.parseLong(event_id);

		Log.d("qwe", "added event: " + event_uri.toString());
	}

	void updateEvent(Record rec) {
		int updCount = CPCalendar.updateEvent(this, rec.eventID, rec.up,
				rec.down, rec.dateTime);
		Log.d("qwe", "updated event: " + updCount);
		// Zero updated rows means the event no longer exists, so a new one is created and its id
		// replaces eventID.
		if (updCount == 0)
			addEvent(rec);
	}

	void removeEvent(Record rec) {
		int delCount = CPCalendar.removeEvent(this, rec.eventID);
		Log.d("qwe", "deleted records = " + delCount);
		// The id is cleared whatever the delete count, so the record no longer points at an event.
		rec.eventID = -1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The DB opened in onCreate is closed only here.
		db.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg;
		switch (id) {
		case DLG_DATE:
			dlg = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// The edit goes into conv, which was built over rec, and the text
							// field is then refreshed from it.
							conv.setDate(year, monthOfYear, dayOfMonth);
							etPressDate.setText(conv.getDateString());
						}
					}, conv.getYear(), conv.getMonth(), conv.getDay());
			break;
		case DLG_TIME:
			dlg = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							conv.setTime(hourOfDay, minute);
							etPressTime.setText(conv.toString("HH:mm"));
						}
					}, conv.getHour(), conv.getMinute(), true);
			break;
		default:
			dlg = super.onCreateDialog(id);
		}
		return dlg;
	}

}
