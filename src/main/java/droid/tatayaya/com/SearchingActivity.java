/*
 * Activity that only shows the act_splash layout, with no timer or navigation of its own.
 */
package droid.tatayaya.com;

import android.os.Bundle;

import config.BaseActivity;

public class SearchingActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_splash);
	}
}
