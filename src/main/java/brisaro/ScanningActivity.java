/*
 * Displays the layout act_scho_app_grid_screen and has no other behaviour.
 */
package brisaro;

import android.os.Bundle;

import config.BaseActivity;

import droid.tatayaya.com.R;

public class ScanningActivity extends BaseActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_scho_app_grid_screen);
	}
	
	
}
