/*
 * Lists the members of one room for an administrator and applies approve, refuse, remove or power
 * changes picked from a choice panel. onCreate reads the UnitInfoNode under "xytparam", creates a
 * Handler that both ControllerSchoo and the adapter post to, and requests the member list as code
 * 11017. A row tap records mSelectedUserPosition and opens CommonSelectActivity. The returned
 * index becomes a status request (11019) or a power request (11018), whose reply node replaces the
 * selected row. Status changes aimed at the room's author are refused locally without a request.
 */
package contacts;

import adapter.AdminRoomUserAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import brisaro.CommonSelectActivity;

import config.BaseActivity;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ControllerSchoo;
import httpapi.ErrorMsg;

import java.util.ArrayList;

import node.RoomNode;
import node.UnitInfoNode;
import node.UserInfoNode;

import util.DialogUtil;
import util.LogUtil;
import util.ToastUtil;

public class UserAdminRoomActivity extends BaseActivity implements Handler.Callback {
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int RESULT_USER_ADMIN_REQUEST_MENUS = 151001;

    /**
     * True between onResume and onPause; passed as the first argument of each toast shown from
     * handleMessage.
     */
    private boolean isActive;
    /**
     * Delivers controller replies and adapter button events to handleMessage through this activity
     * as the callback.
     */
    private Handler mHandler;
    /**
     * Latest loading dialog, or null once handleMessage has dismissed it.
     */
    private DialogUtil mLoadingDialog;
    private ControllerSchoo mSctrl;

    /**
     * Rows behind the adapter; replaced only by a non-empty list reply.
     */
    private ArrayList<RoomNode> usersList;
    /**
     * Panel labels whose order defines the indices handled by doDifferentMenuActions.
     */
    private String[] mActionMenus;
    private AdminRoomUserAdapter mAdapter;
    /**
     * Row targeted by the next action; -1 until a tap or an adapter message sets it.
     */
    private int mSelectedUserPosition;

    private TextView txtNumbers;  //总人数和通过人数

    private UnitInfoNode currRoomNode;  //传递过来的唯一参数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_admin_room_users);

        // Setup must come before initRoomViews, which attaches mAdapter, and before the request,
        // which needs mSctrl and currRoomNode.
        initRoomParams();
        initRoomViews();
        doRequestRoomUserList();
    }

    private void initRoomParams() {
        isActive = true;
        if (getIntent() != null) {
            currRoomNode = (UnitInfoNode) getIntent().getSerializableExtra("xytparam");
        }
        // finish() does not stop this method, so the handler, controller and adapter are still
        // built; doRequestRoomUserList checks the node again.
        if (currRoomNode == null) {
            ToastUtil.showToast(true, UserAdminRoomActivity.this, getResources().getString(R.string.err_wrong_obj), 0);
            finish();
        }

        mHandler = new Handler(this);
        mSctrl = new ControllerSchoo(UserAdminRoomActivity.this, mHandler);
        usersList = new ArrayList<RoomNode>();
        // The adapter gets mHandler so its row buttons can post 15102901 with a position.
        mAdapter = new AdminRoomUserAdapter(UserAdminRoomActivity.this, usersList, mHandler);

        mActionMenus = new String[]{
                getResources().getString(R.string.act_adm_agree),
                getResources().getString(R.string.act_adm_set_mst),
                getResources().getString(R.string.act_adm_del_mst),
                getResources().getString(R.string.act_adm_refuse),
                getResources().getString(R.string.act_adm_remove),
                getResources().getString(R.string.ui_st_transf)
        };
        // Marks that no row has been picked yet.
        mSelectedUserPosition = -1;
    }

    private void initRoomViews() {
        findViewById(R.id.adminuser_room_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtNumbers = (TextView) findViewById(R.id.adminuser_room_stat_num);
        txtNumbers.setVisibility(View.GONE);

        final ListView mListView = (ListView) findViewById(R.id.adminuser_room_admin_lst);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved here because the panel result returns only a menu index, not the row.
                mSelectedUserPosition = position;
                LogUtil.ShowLog("position=" + mSelectedUserPosition);
                openAdminMenusPanel();
            }
        });
    }

    private void doRequestRoomUserList() {
        // activity is finishing without a valid parameter
        if (currRoomNode == null) {
            return;
        }
        LogUtil.ShowLog("doRequestRoooomUserList. currRoomNode="+currRoomNode.toString());
        UserInfoNode myNode = XytApp.getInstance().getUserInfo();
        // The arguments run school, grade, year, room; the power and status requests use school,
        // year, grade, room.
        String mParams = mSctrl.getRoomUserListParams(myNode.getUid(), currRoomNode.getSchooId(), currRoomNode.getGradeId(), currRoomNode.getYear(),
                currRoomNode.getRoomId(), myNode.getToken(), myNode.getDeviceID());
        // The reply arrives in handleMessage under the same code 11017.
        mSctrl.doGetRoomUsersList(mParams, 11017);
        showWaitingDialog(getResources().getString(R.string.do_load_doing));
    }

    private void openAdminMenusPanel() {
        Intent intent = new Intent();
        // The labels go under "xytparam" and -1 under "xytvalue"; the chosen index comes back as a
        // string under "xytvalue".
        intent.putExtra("xytparam", mActionMenus);
        intent.putExtra("xytvalue", -1);
        intent.setClass(UserAdminRoomActivity.this, CommonSelectActivity.class);
        UserAdminRoomActivity.this.startActivityForResult(intent, RESULT_USER_ADMIN_REQUEST_MENUS);
        showFadeAnimation();
    }

    /**
     * Indices 0, 3 and 4 request status 1, 4 and 5; indices 1 and 2 request power 2 and 99; index
     * 5 only shows a toast; others are ignored. For example, index 4 leads to
     * doRequestUpdateUserStatus(5).
     */
    private void doDifferentMenuActions(int mMenuIndex) {
        LogUtil.ShowLog("doDifferentMenuActions=" + mMenuIndex);
        if (mMenuIndex == 0){
            doRequestUpdateUserStatus(1);
        } else if (mMenuIndex == 1){
            adminSetUserPower(2);
        } else if (mMenuIndex == 2){
            adminSetUserPower(99);
        } else if (mMenuIndex == 3){
            doRequestUpdateUserStatus(4);
        } else if (mMenuIndex == 4){
            doRequestUpdateUserStatus(5);
        } else if (mMenuIndex == 5){
            ToastUtil.showToast(true, UserAdminRoomActivity.this, getResources().getString(R.string.ui_st_pend_transf), 0);
        }
    }

    /**
     * Sends the new power for the selected row's member uid; this path has no author check, unlike
     * the status path.
     */
    private void adminSetUserPower(int mNewPower){
        UserInfoNode myNode = XytApp.getInstance().getUserInfo();
        RoomNode objUser = usersList.get(mSelectedUserPosition);
        String mPowerParam = mSctrl.getSetRoomUserPowerParams(myNode.getUid(), currRoomNode.getSchooId(),
                currRoomNode.getYear(), currRoomNode.getGradeId(), currRoomNode.getRoomId(), mNewPower, objUser.getMemberUid(),
                myNode.getToken(), myNode.getDeviceID());
        mSctrl.doSetRoomUserPower(mPowerParam, 11018);
        showWaitingDialog(getResources().getString(R.string.do_update_doing));
    }

    private void doRequestUpdateUserStatus(int mNewHowInStatus) {
        UserInfoNode myNode = XytApp.getInstance().getUserInfo();
        RoomNode objNode = usersList.get(mSelectedUserPosition);
        // When the selected member's uid equals the room author's uid, only a toast is shown and
        // no request or loading dialog follows.
        if (objNode.getMemberUid() == currRoomNode.getRoomNode().getRoomAuthorUid()){
            ToastUtil.showToast(true, UserAdminRoomActivity.this, getResources().getString(R.string.ui_for_mast_limit), 0);
        } else{
            String mStatusParam = mSctrl.getUpdateUserStatusParams(myNode.getUid(), currRoomNode.getSchooId(),
                    currRoomNode.getYear(), currRoomNode.getGradeId(), currRoomNode.getRoomId(),
                    mNewHowInStatus, objNode.getMemberUid(), myNode.getToken(), myNode.getDeviceID());
            mSctrl.doUpdateRoomUserStatus(mStatusParam, 11019);
            showWaitingDialog(getResources().getString(R.string.do_update_doing));
        }
    }

    private void showWaitingDialog(String mHint) {
        // The previous dialog reference is dropped, not dismissed; handleMessage closes only the
        // one held here.
        mLoadingDialog = null;
        mLoadingDialog = new DialogUtil(UserAdminRoomActivity.this, mHint, false);
        mLoadingDialog.show();
    }

    private void showFadeAnimation() {
        overridePendingTransition(R.anim.xyt_fade_only, 0);
    }

    /**
     * Counts every row and those whose getHowIn() is 1, the status sent by menu index 0. For
     * example, 12 members with 9 at 1 fill the hint with (12, 9).
     */
    private void updateNumberView() {
        int num = usersList.size();
        int mPassed = 0;
        for (int i=0;i<num; i++){
            RoomNode tmp = usersList.get(i);
            LogUtil.ShowLog("hhhhh="+tmp.toString());
            if (1 == tmp.getHowIn()){
                mPassed ++;
            }
        }
        txtNumbers.setText(getResources().getString(R.string.contact_stats_hint, num, mPassed));
    }

    @Override
    protected void onPause(){
        // Cleared before super.onPause so toasts raised afterwards receive false.
        isActive = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isActive = true;
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored; any returned Intent is parsed. For example, a returned "1"
        // becomes adminSetUserPower(2).
        if (data != null){
            String mReturned = data.getStringExtra("xytvalue");
            LogUtil.ShowLog("UserAdminRoomActivity.onActivityResult="+mReturned);
            switch (requestCode){
                case RESULT_USER_ADMIN_REQUEST_MENUS:
                    int mActionIndex = Integer.valueOf(mReturned);
                    doDifferentMenuActions(mActionIndex);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any message, including errors, dismisses the pending dialog before it is dispatched.
        if (mLoadingDialog != null){
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        switch (msg.what) {
            case 20:    // request failed
                ToastUtil.showToast(isActive, UserAdminRoomActivity.this.getApplicationContext(), getString(R.string.err_failure), R.drawable.icn_ts_fail);
                break;
            case 21:{   // server returned an error code
                String mCode = (String) msg.obj;
                ToastUtil.showToast(isActive, UserAdminRoomActivity.this.getApplicationContext(), ErrorMsg.getErrorMessage(mCode), R.drawable.icn_ts_error);
            }
                break;

            case 26:    // network offline
                ToastUtil.showToast(isActive, UserAdminRoomActivity.this.getApplicationContext(), getString(R.string.err_offline_net), R.drawable.icn_ts_ofline);
                break;

            case 11017:{ // room user list
                ArrayList<RoomNode> mList = (ArrayList<RoomNode>) msg.obj;
                // A null or empty reply keeps the previous rows and leaves the counter hidden or
                // unchanged.
                if (mList != null && mList.size()>0) {
                    usersList = mList;
                    mAdapter.refreshForce(usersList);
                    txtNumbers.setVisibility(View.VISIBLE);
                    updateNumberView();
                }
            }
                break;

            case 11018: // user power changed
            case 11019:{ // user status changed
                RoomNode mSetNode = (RoomNode) msg.obj;
                // The reply node replaces the selected row only if that position is still in
                // range. The old nickname is carried over so the name shown for the row stays the
                // same.
                if (mSetNode != null && usersList != null && usersList.size() > 0 && mSelectedUserPosition < usersList.size()){
                    mSetNode.setMemberNick(usersList.get(mSelectedUserPosition).getMemberNick());
                    usersList.set(mSelectedUserPosition, mSetNode);
                    mAdapter.refreshForce(usersList);
                }
            }
                break;

            case 15102901:{
                // The row's agree button approves that member, as the menu's first entry does.
                mSelectedUserPosition = (Integer) msg.obj;
                doDifferentMenuActions(0);
            }
                break;

            default:
                break;
        }
        // false lets the Handler run its own handleMessage too, which does nothing for a plain
        // Handler.
        return false;
    }
}
