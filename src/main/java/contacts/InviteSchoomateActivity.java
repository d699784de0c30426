/*
 * Invite screen that records which screen opened it from the "xytmodes" extra, using the FROM_
 * constants below (DetailSchooActivity passes FROM_SCHOOL_UI), logs that value and closes on the
 * back button.
 */
package contacts;

import android.os.Bundle;
import android.view.View;

import config.BaseActivity;

import droid.tatayaya.com.R;

import util.LogUtil;

/**
 * 邀请同学的界面；
 */
public class InviteSchoomateActivity extends BaseActivity implements
		View.OnClickListener {

	public static final int FROM_SCHOOL_UI = 15110301;
	public static final int FROM_GRADE_UI = 15110302;
	public static final int FROM_ROOM_UI = 15110303;
	public static final int FROM_MAIN_UI = 15110304;
	private int mFormScreen;// 来源界面

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invite_friend);

		findViewById(R.id.invite_back_btn).setOnClickListener(this);
		// Defaults to 0 when no mode is supplied, which matches none of the FROM_ constants.
		mFormScreen = getIntent().getIntExtra("xytmodes", 0);
		LogUtil.ShowLog("InviteSchoolmateActivity. mFormScreen="+mFormScreen);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite_back_btn:
			finish();
			break;
		}
	}

}
