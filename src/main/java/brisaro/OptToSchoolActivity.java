/*
 * Offers a new user the choice of picking a school or skipping; both buttons close this prompt.
 */
package brisaro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import config.BaseActivity;

import contacts.ChooseProvActivity;

import droid.tatayaya.com.R;

/**
 * 注册成功后提示新用户去选择学校，也可以跳过
 */
public class OptToSchoolActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_opt_to_school);
		
		findViewById(R.id.optschoo_choose_txt).setOnClickListener(this);
		findViewById(R.id.optschoo_skip_txt).setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.optschoo_choose_txt:
			startActivity(new Intent(this, ChooseProvActivity.class));
			// Finishing right after the start means that backing out of the province chooser skips
			// this prompt.
			finish();
			break;
			
		case R.id.optschoo_skip_txt:
			finish();
			break;
			
		default:
			break;
		}
	}
	
	
}
