/*
 * Shows a hint screen for the app type given by the "xytparam" int extra, titled with that type's
 * app name; a missing or zero type shows an error toast and finishes the activity, and either of
 * two controls closes the screen.
 */
package aaabc;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import config.BaseActivity;
import config.ViewBuilder;

import droid.tatayaya.com.R;

import util.ToastUtil;

public class AppNoChildHintActivity extends BaseActivity implements
		View.OnClickListener {

	private int myAppType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_no_sub_app);

		myAppType = this.getIntent().getIntExtra("xytparam", 0);
		if (myAppType == 0) {
			String mErr = getResources().getString(R.string.err_wrong_obj);
			ToastUtil.showToast(true, this, mErr, 0);
			finish();
		}

		TextView txtTitle = (TextView) findViewById(R.id.nosubapp_name);
		String mName = ViewBuilder.getAppNameByType(myAppType, this);
		txtTitle.setText(mName);
		findViewById(R.id.app_nosub_txt_back).setOnClickListener(this);
		findViewById(R.id.nosubapp_closeme).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The back text and the close control both finish the activity the same way; other views
		// fall through to the default case and do nothing.
		switch (v.getId()) {

		case R.id.app_nosub_txt_back:
		case R.id.nosubapp_closeme:
			this.finish();
			break;

		default:
			break;
		}
	}

}
