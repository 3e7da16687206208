/*
 * Hosts a ChartView and keeps its Data object alive across configuration changes by handing it
 * back as the retained non-configuration instance.
 */
package ru.galrinia.pressurelog.activities;

import android.app.Activity;
import android.os.Bundle;

import ru.galrinia.pressurelog.ChartView;

public class Chart extends Activity {
	Data data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		data = (Data) getLastNonConfigurationInstance();
		if (data == null) {
			data = new Data();
			// A fresh start begins with touchI at -1.
			data.touchI = -1;
		}

		setContentView(new ChartView(this, data));
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return data;
	}

	public class Data {
		public int touchI;
	}
}
