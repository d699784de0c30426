/*
 * Activity that only shows the app grid layout and wires no views or listeners.
 */
package school;

import android.os.Bundle;

import config.BaseActivity;

import droid.tatayaya.com.R;

/**
 * 申请亚校园的加为关注
 */
public class SchooAddFollowActivity  extends BaseActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_scho_app_grid_screen);
	}
	
}
