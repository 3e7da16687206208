/*
 * Lists database records in a ListView, each row showing a date and a time formatted from one
 * datetime column plus the up and down values. onStart reloads the cursor for the stored filter
 * mode through refreshData, which also writes the filter range into tvFilter. The filter dialog
 * either stores a new mode and reloads, or opens the Filter activity for custom dates. Tapping a
 * row opens RecordEdit with the row id, and a RESULT_OK return requeries the current cursor, as
 * does a delete from the context menu. The DB is opened in init and closed in onDestroy.
 */
package ru.galrinia.pressurelog.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.text.SimpleDateFormat;

import ru.galrinia.pressurelog.CPCalendar;
import ru.galrinia.pressurelog.DB;
import ru.galrinia.pressurelog.Filters;
import ru.galrinia.pressurelog.LongDTConverter;
import ru.galrinia.pressurelog.R;
import ru.galrinia.pressurelog.Record;

public class RecordList extends Activity implements AdapterView.OnItemClickListener {
	ListView lv;
	DB db;
	SimpleCursorAdapter adapter;

	Cursor cursor;
	LongDTConverter conv;
	SimpleDateFormat sdfDate, sdfTime;
	TextView tvFilter;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	static final int RC_RECORD_NEW = 1;
	static final int RC_RECORD_EDIT = 2;
	final int CM_DELETE = 1;

	int oldFilterMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		findElements();
		init();
	}

	void findElements() {
		lv = (ListView) findViewById(R.id.lvRecords);
		tvFilter = (TextView) findViewById(R.id.tvFilter);
	}

	void init() {
		conv = new LongDTConverter();
		sdfDate = new SimpleDateFormat("EEE, d MMM yy");
		sdfTime = new SimpleDateFormat("HH:mm");
		db = new DB(this);
		db.open();

		// DB.COLUMN_DATETIME appears twice so the same value feeds both tvDate and tvTime, and
		// MyViewBinder formats each one differently; the adapter starts with a null cursor until
		// refreshData supplies one.
		String from[] = new String[] { DB.COLUMN_DATETIME, DB.COLUMN_DATETIME,
				DB.COLUMN_UP, DB.COLUMN_DOWN };
		adapter = new SimpleCursorAdapter(this, R.layout.record, null, from,
				new int[] { R.id.tvDate, R.id.tvTime, R.id.tvUp, R.id.tvDown });
		adapter.setViewBinder(new MyViewBinder());
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(this);

		lv.setEmptyView(findViewById(R.id.tvEmpty));

		registerForContextMenu(lv);
	}

	void refreshData(int mode) {

		String txt = "";

		// The old cursor is released from activity management before it is replaced; on the first
		// call cursor is still null.
		stopManagingCursor(cursor);

		// If mode matches none of these cases, cursor keeps its previous value and txt stays
		// empty, so the filter label is cleared.
		switch (mode) {

		// All
		case Filters.MODE_ALL:
			cursor = db.getAllData();
			break;

		// Preset periods counted back from now
		case Filters.MODE_TODAY:
		case Filters.MODE_WEEK:
		case Filters.MODE_TWO_WEEK:
		case Filters.MODE_MONTH:
			// calcDates works out the range from the current time in milliseconds, and that range
			// is then shown as "filter: from - to" text built through conv.
			Filters f = Filters.calcDates(mode, System.currentTimeMillis());
			cursor = db.getAllData(f.dateFrom, f.dateTo);
			conv.setDateTime(f.dateFrom);
			txt = txt + getResources().getString(R.string.filter);
			txt = txt + ": ";
			txt = txt + conv.getDateString();
			conv.setDateTime(f.dateTo);
			txt = txt + " - ";
			txt = txt + conv.getDateString();
			break;

		// Dates
		case Filters.MODE_CHOOSE:
			// Custom bounds are read from values stored by Filters, which the Filter activity
			// sets.
			long dateFrom = Filters.getDateFrom(getBaseContext());
			long dateTo = Filters.getDateTo(getBaseContext());
			cursor = db.getAllData(dateFrom, dateTo);
			conv.setDateTime(dateFrom);
			txt = txt + getResources().getString(R.string.filter);
			txt = txt + ": ";
			txt = txt + conv.getDateString();
			conv.setDateTime(dateTo);
			txt = txt + " - ";
			txt = txt + conv.getDateString();
			break;
		}

		// changeCursor closes the previous cursor as well as binding the new one.
		adapter.changeCursor(cursor);
		startManagingCursor(cursor);

		tvFilter.setText(txt);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, CM_DELETE, 0, R.string.delete);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(R.string.filter);
		// MODE_ALL is the initially checked item, and onPrepareDialog checks the stored mode each
		// time the dialog is shown. The item index which is used directly as the mode, so the
		// array order must match the Filters mode constants.
		adb.setSingleChoiceItems(R.array.FIlters, Filters.MODE_ALL,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Choosing custom dates neither saves the mode nor refreshes here; onStart
						// reloads the list when this activity comes back.
						if (which == Filters.MODE_CHOOSE)
							startActivity(new Intent(getBaseContext(),
									Filter.class));
						else {
							Filters.setMode(getBaseContext(), which);
							refreshData(which);
						}
					}
				});
		return adb.create();
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		((AlertDialog) dialog).getListView().setItemChecked(
				Filters.getMode(getBaseContext()), true);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == CM_DELETE) {
			AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();

			// acmi.id is the row id taken from the cursor, so the record is deleted by its
			// database id, and the same cursor is then requeried so the row disappears.
			db.delRec(acmi.id);
			((CursorAdapter) lv.getAdapter()).getCursor().requery();

		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including the return from Filter or Chart, so the list reflects the
		// stored mode.
		refreshData(Filters.getMode(getBaseContext()));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAdd:
			Intent intent = new Intent(this, RecordEdit.class);
			startActivityForResult(intent, RC_RECORD_NEW);
			break;
		case R.id.btnCalendar:
			Log.d("qwe", "uri = " + CPCalendar.getCalendarsUri(this));
			if (CPCalendar.getCalendarsUri(this) == null) {
				Toast.makeText(this, R.string.not_support_calendars,
						Toast.LENGTH_LONG).show();

			} else {
				startActivity(new Intent(this, ChooseCalendar.class));
			}
			break;
		case R.id.btnFilter:
			// onCreateDialog ignores the id and always builds the filter dialog, which is created
			// once and reused.
			showDialog(0);
			break;

		case R.id.btnChart:
			// The chart opens only when the filtered list holds at least three rows; with two
			// records shown, the toast appears instead.
			if (lv.getCount() >= 3) {
				startActivity(new Intent(this, Chart.class));
			} else {
				Toast.makeText(this, R.string.graph_records_need_count,
						Toast.LENGTH_LONG).show();
			}
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled add or edit leaves the list untouched.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		// new record
		case RC_RECORD_NEW:
			((CursorAdapter) lv.getAdapter()).getCursor().requery();
			break;
		// edit record
		case RC_RECORD_EDIT:
			((CursorAdapter) lv.getAdapter()).getCursor().requery();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}

	// ViewBinder for conversion dates
	class MyViewBinder implements SimpleCursorAdapter.ViewBinder {

		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {

			// The date and time views receive the same millisecond value; returning false for tvUp
			// and tvDown lets the adapter bind them as plain text.
			if (view.getId() == R.id.tvDate) {
				((TextView) view).setText(sdfDate.format(new Date(cursor
						.getLong(columnIndex))));
				return true;
			} else if (view.getId() == R.id.tvTime) {
				((TextView) view).setText(sdfTime.format(new Date(cursor
						.getLong(columnIndex))));
				return true;
			} else
				return false;
		}

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// long id equals to record id from DB
		Intent intent = new Intent(this, RecordEdit.class);
		// The clicked row id is passed under Record.INTENT_ID so RecordEdit knows which record to
		// edit.
		intent.putExtra(Record.INTENT_ID, id);
		startActivityForResult(intent, RC_RECORD_EDIT);
	}
}
