/*
 * Edits a grade's name, abbreviation and brief, starting from a GradeNode passed under the
 * "xytparam" extra. Saving cleans the name, sends the update through ControllerSchoo, copies the
 * new values into the node and shows a wait dialog. handleMessage closes that dialog on any reply
 * and, when the 11026 status is positive, returns the updated node to the caller under "xytvalue"
 * with RESULT_OK.
 */
package contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import config.BaseActivity;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ControllerSchoo;
import httpapi.ErrorMsg;

import node.GradeNode;
import node.UserInfoNode;

import util.DialogUtil;
import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * 修改年级层资料界面；
 */
public class EditGradeActivity extends BaseActivity implements Handler.Callback {

	private EditText edtName, edtBrief, edtAbbr;
	private GradeNode gradeNode;
	private boolean isActive;
	private String mServerPath;
	private ControllerSchoo mCtrl;
	private Handler mHandler;
	private DialogUtil mWaitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_edit_info_grade);
		isActive = true;
		if (getIntent() != null) {
			gradeNode = (GradeNode) getIntent().getSerializableExtra(
					"xytparam");
		}
		// A missing extra ends the screen before any view or controller is set up.
		if (gradeNode == null) {
			ToastUtil.showToast(true, this,
					getResources().getString(R.string.err_wrong_obj), 0);
			finish();
			return;
		}
		findViewById(R.id.editgrade_back_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.editgrade_save_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doUpdateRequest();
					}
				});
		findViewById(R.id.editgrade_img_lay).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		edtName = (EditText) findViewById(R.id.editgrade_title_edt);
		edtBrief = (EditText) findViewById(R.id.editgrade_brief_edt);
		edtAbbr = (EditText) findViewById(R.id.editgrade_abbr_edt);
		edtName.setText(gradeNode.getGradeName());
		edtBrief.setText(gradeNode.getGradeBrief());
		edtAbbr.setText(gradeNode.getGradeAbbr());
		mHandler = new Handler(this);
		mCtrl = new ControllerSchoo(this, mHandler);
	}

	private void doUpdateRequest() {
		String mName = edtName.getText().toString().trim();
		// The cleaned name is written back into the field so the user sees exactly what is sent.
		mName = StringUtil.clearDirtyChar(this,mName, true);
		edtName.setText(mName);
		String mBrief = edtBrief.getText().toString().trim();
		String mAbbr = edtAbbr.getText().toString().trim();
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		String mEditParams = mCtrl.getGradeUpdateEditInfoParam(
				myNode.getUid(), gradeNode.getSchooId(),
				gradeNode.getGradeId(), gradeNode.getYear(),
				mName, mAbbr, mBrief, mServerPath,
				myNode.getToken(), myNode.getDeviceID());
		// 11026 is matched by the case of the same number in handleMessage.
		mCtrl.doUpdateGradeInfoDetails(mEditParams,
				11026);
		// The node takes the new values as soon as the request is sent; they only reach the caller
		// after a positive status, otherwise the screen stays open for another try.
		gradeNode.setGradeName(mName);
		gradeNode.setGradeBrief(mBrief);
		gradeNode.setGradeAbbr(mAbbr);
		// Any earlier wait dialog reference is dropped before a new one is made for this request.
		mWaitDialog = null;
		String mString = getResources().getString(R.string.do_update_doing);
		mWaitDialog = new DialogUtil(this, mString, false);
		mWaitDialog.show();

	}

	private void doSaveGradeAndReturn() {
		// 保存信息，并且返回；
		Intent intent = new Intent();
		intent.putExtra("xytvalue", gradeNode);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onPause() {
		isActive = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		isActive = true;
		super.onResume();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every reply, success or failure, closes the wait dialog first.
		if (mWaitDialog != null) {
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}
		switch (msg.what) {
		case 20:
			ToastUtil.showToast(isActive, getApplicationContext(),
					getString(R.string.err_failure), R.drawable.icn_ts_fail);
			break;

		case 21:
			// 显示返回码对应的错误信息；
			String mCode = (String) msg.obj;
			ToastUtil.showToast(isActive, getApplicationContext(),
					ErrorMsg.getErrorMessage(mCode), R.drawable.icn_ts_error);
			break;

		case 26:
			ToastUtil.showToast(isActive, getApplicationContext(),
					getString(R.string.err_offline_net), R.drawable.icn_ts_ofline);
			break;

		case 11026:
			// The payload is an Integer status: above zero counts as saved, zero or below keeps
			// the editor open with no message.
			int mStatus = (Integer) msg.obj;
			LogUtil.ShowLog("SCHO_EDIT_GRADE_DETAIL_OK=" + mStatus);
			if (mStatus > 0) {
				doSaveGradeAndReturn();
			}
			break;
		}
		return false;
	}

}
