/*
 * Shows the about screen: the app's version name comes from ApkUtil and fills the app_ver string
 * resource, and the back button closes the activity.
 */
package about;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import droid.tatayaya.com.R;

import util.ApkUtil;

/**
 * 关于.App
 * 
 *
 */
public class AboutAppActivity extends Activity implements View.OnClickListener {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about_hold);
		
	    //操作响应
		findViewById(R.id.about_app_back).setOnClickListener(this);
		//显示版本名称
		TextView txtVer = (TextView) findViewById(R.id.about_txt_ver);
		String mVer = ApkUtil.getVersionName(this);
		// The version name is the single format argument of app_ver, and the result replaces the
		// layout's placeholder text.
		txtVer.setText(getResources().getString(R.string.app_ver, mVer));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_app_back:
			finish();
			break;
		default:
			break;
		}
	}
}
