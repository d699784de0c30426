/*
 * Edits a class's name, brief and dorm text, starting from a RoomNode passed under the "xytparam"
 * extra; the gender row is shown but cannot be changed. Save trims and cleans the input, sends it
 * through ControllerSchoo with the room's school, grade and room ids, copies the new text into the
 * node and shows a wait dialog. handleMessage closes the dialog on any reply and, on a positive
 * 11021 status, hands the node back to the caller under "xytvalue" with RESULT_OK.
 */
package contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import config.BaseActivity;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ControllerSchoo;
import httpapi.ErrorMsg;

import node.RoomNode;
import node.UserInfoNode;

import util.DialogUtil;
import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * 修改班级资料界面；
 * @Filename: EditRoomActivity.java
 */
public class EditRoomActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {

	private EditText edtName, edtBoard, edtBuilding;
	private ImageView backgroundImage;
	private TextView txtGender;
	private RoomNode roomInfo;
	private ControllerSchoo mSctrl;
	private Handler mHandler;
	private DialogUtil mWaitingDialog;
	private boolean isActive;
	/**
	 * Taken from the room and sent unchanged with each update, because tapping the gender row only
	 * shows a toast.
	 */
	private int mCurrentGender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_edit_info_room);
		isActive = true;
		if (getIntent() != null) {
			roomInfo = (RoomNode) getIntent().getSerializableExtra(
					"xytparam");
		}
		// Without a room the screen finishes at once, before any view or controller exists.
		if (roomInfo == null) {
			// 参数错误；
			ToastUtil.showToast(true, this,
					getResources().getString(R.string.err_wrong_obj), 0);
			finish();
			return;
		}
		LogUtil.ShowLog("EditRoomActivity=" + roomInfo.toString());
		// 界面初始化设置；
		findViewById(R.id.editroom_back_btn).setOnClickListener(this);
		findViewById(R.id.editroom_save_btn).setOnClickListener(this);
		findViewById(R.id.editroom_gender_lay).setOnClickListener(this);
		findViewById(R.id.editroom_img_lay).setOnClickListener(this);
		edtName = (EditText) findViewById(R.id.editroom_title_edt);
		edtBoard = (EditText) findViewById(R.id.editroom_board_edt);
		edtBuilding = (EditText) findViewById(R.id.editroom_building_edt);
		txtGender = (TextView) findViewById(R.id.editroom_gender);
		backgroundImage = (ImageView) findViewById(R.id.editroom_bg_img);
		// 显示班级性别
		updateGenderText(roomInfo.getGenderId());
		mHandler = new Handler(this);
		mSctrl = new ControllerSchoo(this, mHandler);
		edtName.setText(roomInfo.getRoomName());
		edtBoard.setText(roomInfo.getRoomBrief());
		edtBuilding.setText(roomInfo.getDrom());
		mCurrentGender = roomInfo.getGenderId();
		imageLoader.displayImage(roomInfo.getRoomImage(), backgroundImage);
	}
	
	/**
	 * Builds the label from the ui_room_gender string, a full-width colon and the entry at mIndex
	 * of opts_gender_list; index 1, for example, gives the label, the colon and the array's second
	 * entry.
	 */
	private void updateGenderText(int mIndex) {
		String[] mGenders = getResources().getStringArray(
				R.array.opts_gender_list);
		// An index outside the array leaves the text view as it was instead of throwing.
		if (mIndex < 0 || mIndex >= mGenders.length) {
			return;
		}
		String mCont = new StringBuilder(
				getString(R.string.ui_room_gender)).append("：")
				.append(mGenders[mIndex]).toString();
		txtGender.setText(mCont);
	}

	private void requestUpdateAction() {
		String mName = edtName.getText().toString().trim();
		mName = StringUtil.clearDirtyChar(this,mName, true);
		// Writing the cleaned name back keeps the field in step with what is sent.
		edtName.setText(mName);
		String mBoard = edtBoard.getText().toString().trim();
		String mDorm = edtBuilding.getText().toString().trim();
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		String mEditRoom = mSctrl.getUpdateRoomParams(
				myNode.getUid(), roomInfo.getSchooId(),
				roomInfo.getSaveTime(), roomInfo.getGradeId(),
				roomInfo.getRoomId(), mName, mBoard, mDorm, "",
				mCurrentGender,myNode.getToken(), myNode.getDeviceID());
		// 11021 is matched by the case of the same number in handleMessage.
		mSctrl.doUpdateRoomDetails(mEditRoom,
				11021);
		// 还有备注，头像没有修改了
		roomInfo.setRoomName(mName);
		roomInfo.setRoomBrief(mBoard);
		roomInfo.setDrom(mDorm);
		// Any earlier waiting dialog reference is dropped before a new one is shown for this
		// request.
		mWaitingDialog = null;
		String mString = getResources().getString(R.string.do_update_doing);
		mWaitingDialog = new DialogUtil(this, mString, false);
		mWaitingDialog.show();
	}

	private void doSaveAndReturn() {
		// 保存信息，并且返回；
		Intent intent = new Intent();
		intent.putExtra("xytvalue", roomInfo);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editroom_back_btn:
			finish();
			break;
		case R.id.editroom_save_btn:
			requestUpdateAction();
			break;
		case R.id.editroom_gender_lay:

			// Gender is fixed, so this row only answers with the ui_st_fixed toast.
			String mText = getResources().getString(R.string.ui_st_fixed);
			ToastUtil.showToast(true, this, mText, 0);
			break;
		}
	}

	// 下面是消息处理部分
	// ================================================================

	@Override
	public boolean handleMessage(Message msg) {
		// Closed before the switch so no outcome leaves the waiting dialog up.
		if (mWaitingDialog != null) {
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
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

		case 11021:
			// A positive status closes the editor with the updated room; any other value leaves it
			// open with the fields as edited.
			int mStatus = (Integer) msg.obj;
			LogUtil.ShowLog("SCHO_UPDATE_ROOM_DETAILS_OK=" + mStatus);
			if (mStatus > 0) {
				doSaveAndReturn();
			}
			break;
		}
		return false;
	}

}
