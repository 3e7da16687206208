/*
 * Lets the user pick a calendar account and then one of that account's calendars, and saves the
 * chosen calendar id and a use-calendar flag to default shared preferences. On start it leaves at
 * once if no calendars URI is available; otherwise it restores the saved choice through
 * readPrefCalendar. The account and calendar buttons fill clndAccs or the clnds cursor and then
 * open a list dialog built from that field. Picking an item updates clndAcc, clndId and the
 * read-only text fields, and the save button stores that choice.
 */
package ru.galrinia.pressurelog.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.Toast;

import ru.galrinia.pressurelog.CPCalendar;
import ru.galrinia.pressurelog.R;

public class ChooseCalendar extends Activity {

	/**
	 * Marks that no calendar is chosen, and is also the default when the preference is missing.
	 */
	final int wrongId = -1;
	public final static int DLG_ACCOUNTS = 1;
	public final static int DLG_CLNDS = 2;

	public final static String PREF_USE_CALENDAR = "useCalendar";
	public final static String PREF_CALENDAR_ID = "clndId";

	Button btnAccount;
	Button btnCalendar;
	Button btnSave;
	CheckBox chbUseCalendar;
	TableLayout tlAccount;
	EditText etAccount;
	EditText etCalendar;

	SharedPreferences sPref;
	Uri uri;
	Cursor clnds;
	String[] clndAccs;
	String clndAcc;
	String clndName;
	int clndId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		uri = CPCalendar.getCalendarsUri(this);
		// Without a calendars URI nothing on this screen can work, so the activity closes before
		// any view is set.
		if (uri == null) {
			Toast.makeText(getApplicationContext(),
					R.string.not_support_calendars, Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		setContentView(R.layout.choose_calendar);
		sPref = PreferenceManager.getDefaultSharedPreferences(this);
		uri = CPCalendar.getCalendarsUri(this);

		findElements();
		initElements();
		fillElements();
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnSave:
			// A missing calendar only blocks saving while the checkbox is on; when it is
			// unchecked, -1 is stored as the id.
			if ((clndId == wrongId) && chbUseCalendar.isChecked()) {
				Toast.makeText(this, R.string.calendar_choose,
						Toast.LENGTH_LONG).show();
				return;
			}
			sPref.edit().putInt(PREF_CALENDAR_ID, clndId).commit();
			sPref.edit().putBoolean(PREF_USE_CALENDAR, chbUseCalendar.isChecked())
					.commit();
			finish();
			break;
		case R.id.btnAccount:
			clndAccs = CPCalendar.getCalendarAccounts(this, uri);
			if (clndAccs.length == 0) {
				Toast.makeText(this, R.string.zero_accounts, Toast.LENGTH_LONG)
						.show();
				break;
			}
			// showDialog reuses a dialog once it is built, so removing it first makes
			// onCreateDialog rebuild it from the newly loaded account list.
			removeDialog(DLG_ACCOUNTS);
			showDialog(DLG_ACCOUNTS);
			break;
		case R.id.btnCalendar:
			if (TextUtils.isEmpty(clndAcc)) {
				Toast.makeText(this, R.string.account_choose, Toast.LENGTH_LONG)
						.show();
				break;
			}

			clnds = CPCalendar.getCalendarsByAccount(this, uri, clndAcc);
			// The activity manages this cursor's lifecycle, and the dialog reads its rows by
			// position.
			startManagingCursor(clnds);
			if (clnds.getCount() == 0) {
				Toast.makeText(this, R.string.zero_calendars,
						Toast.LENGTH_LONG).show();
				break;
			}
			removeDialog(DLG_CLNDS);
			showDialog(DLG_CLNDS);
			break;
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		switch (id) {
		case DLG_ACCOUNTS:
			adb.setTitle(R.string.account);
			adb.setItems(clndAccs, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					setAccount(clndAccs[which]);
					// A new account invalidates the old calendar, so the choice resets to wrongId
					// with an empty name.
					setCalendar(wrongId, "");
				}
			});
			break;
		case DLG_CLNDS:
			adb.setTitle(R.string.calendar);
			// Rows are listed by display name, and the click handler moves the cursor to the
			// chosen row to read its _id and name.
			adb.setCursor(clnds, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					clnds.moveToPosition(which);
					int id = clnds.getInt(clnds.getColumnIndex("_id"));
					String name = clnds.getString(clnds
							.getColumnIndex(CPCalendar.DISPLAY_NAME));
					setCalendar(id, name);
				}
			}, CPCalendar.DISPLAY_NAME);
			break;
		}
		return adb.create();
	}

	void findElements() {
		btnSave = (Button) findViewById(R.id.btnSave);
		btnAccount = (Button) findViewById(R.id.btnAccount);
		btnCalendar = (Button) findViewById(R.id.btnCalendar);
		chbUseCalendar = (CheckBox) findViewById(R.id.chbUseCalendar);
		etAccount = (EditText) findViewById(R.id.etAccount);
		etCalendar = (EditText) findViewById(R.id.etCalendar);
		tlAccount = (TableLayout) findViewById(R.id.tlAccount);
	}

	void initElements() {
		// These fields only show the current choice and change only through setAccount and
		// setCalendar.
		etAccount.setEnabled(false);
		etCalendar.setEnabled(false);
	}

	void fillElements() {
		chbUseCalendar.setChecked(sPref.getBoolean(PREF_USE_CALENDAR, false));
		readPrefCalendar();
	}

	void readPrefCalendar() {
		clndId = sPref.getInt(PREF_CALENDAR_ID, wrongId);
		if (clndId == wrongId)
			return;

		// If the saved id matches no row, the fields stay empty while clndId keeps the saved
		// value.
		Cursor c = CPCalendar.getCalendarByID(this, uri, clndId);
		if (c.moveToFirst()) {
			int n_clndId = c.getInt(c.getColumnIndex("_id"));
			String n_clndName = c.getString(c
					.getColumnIndex(CPCalendar.DISPLAY_NAME));
			String n_clndAcc = c.getString(c
					.getColumnIndex(CPCalendar.ACCOUNT));
			setAccount(n_clndAcc);
			setCalendar(n_clndId, n_clndName);
		}
		c.close();
	}

	void enableComp(boolean enable) {
		btnSave.setEnabled(enable);
		btnAccount.setEnabled(enable);
		btnCalendar.setEnabled(enable);
	}

	void setAccount(String acc) {
		clndAcc = acc;
		etAccount.setText(clndAcc);
	}

	void setCalendar(int id, String name) {
		clndName = name;
		clndId = id;
		etCalendar.setText(clndName);
	}
}
