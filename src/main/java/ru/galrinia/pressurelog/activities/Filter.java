/*
 * Edits a date-range filter: it loads the stored from and to dates, lets the user change each one
 * through a date picker, and on apply writes both back to Filters and switches the filter mode to
 * MODE_CHOOSE. One LongDTConverter is shared, both for formatting and for building each picked
 * value.
 */
package ru.galrinia.pressurelog.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import ru.galrinia.pressurelog.Filters;
import ru.galrinia.pressurelog.LongDTConverter;
import ru.galrinia.pressurelog.R;

public class Filter extends Activity {

	final int DLG_DATE_FROM = 1;
	final int DLG_DATE_TO = 2;

	long dateFrom;
	long dateTo;

	LongDTConverter conv;

	EditText etDateFrom;
	EditText etDateTo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter);

		findElements();
		init();
	}

	void findElements() {
		etDateFrom = (EditText) findViewById(R.id.etDateFrom);
		etDateTo = (EditText) findViewById(R.id.etDateTo);
	}

	void init() {
		conv = new LongDTConverter();
		dateFrom = Filters.getDateFrom(getBaseContext());
		// conv is reused for both fields, so each value is loaded into it just before it is
		// formatted.
		conv.setDateTime(dateFrom);
		etDateFrom.setText(conv.getDateString());

		dateTo = Filters.getDateTo(getBaseContext());
		conv.setDateTime(dateTo);
		etDateTo.setText(conv.getDateString());
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnDateFrom:
			showDialog(DLG_DATE_FROM);
			break;
		case R.id.btnDateTo:
			showDialog(DLG_DATE_TO);
			break;
		case R.id.btnApply:
			// Nothing is stored until apply is pressed, so leaving any other way keeps the old
			// filter.
			Filters.setDates(getBaseContext(), dateFrom, dateTo);
			Filters.setMode(getBaseContext(), Filters.MODE_CHOOSE);
			finish();
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg;
		switch (id) {
		case DLG_DATE_FROM:
			// A dialog is built once per id and then reused, so the picker starts from the value
			// held at that first build.
			conv.setDateTime(dateFrom);
			dlg = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							
							conv.setDate(year, monthOfYear, dayOfMonth);
							// The start is set to midnight and the end, below, to 23:59:59, so
							// both chosen days fall inside the range.
							conv.setTime(0, 0, 0);
							etDateFrom.setText(conv.getDateString());
							dateFrom = conv.getDateTime();
						}
					}, conv.getYear(), conv.getMonth(), conv.getDay());
			dlg.setTitle(R.string.from);
			break;
		case DLG_DATE_TO:
			conv.setDateTime(dateTo);
			dlg = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							
							conv.setDate(year, monthOfYear, dayOfMonth);
							conv.setTime(23, 59, 59);
							etDateTo.setText(conv.getDateString());
							dateTo = conv.getDateTime();
						}
					}, conv.getYear(), conv.getMonth(), conv.getDay());
			dlg.setTitle(R.string.to);
			break;
		default:
			dlg = super.onCreateDialog(id);
		}
		return dlg;
	}
}
