/*
 * Opens a screen with the act_app_fans_list layout, then runs a parameter step and a view step,
 * both with empty bodies.
 */
package aaabc;

import android.os.Bundle;

import config.BaseActivity;

import droid.tatayaya.com.R;

public class AppFansListActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_app_fans_list);
		
		initFansParam();
		initFansViews();
	}

	private void initFansParam(){
		
	}
	
	private void initFansViews(){
		
	}
}
