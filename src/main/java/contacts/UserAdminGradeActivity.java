/*
 * Lists the members of one grade for an administrator and lets them approve, refuse or remove
 * members, or change their power, through a choice panel. onCreate reads the UnitInfoNode passed
 * under "xytparam", builds the handler, controller and adapter, and then requests the member list.
 * Replies come back to handleMessage on the same Handler. A tap on a row stores its position and
 * opens CommonSelectActivity with six labels. The chosen index returns through onActivityResult,
 * and doDifferentMenuActions turns it into a status or power request for the member at that
 * position.
 */
package contacts;

import adapter.AdminGradeUserAdapter;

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

import node.GradeNode;
import node.UnitInfoNode;
import node.UserInfoNode;

import util.DialogUtil;
import util.LogUtil;
import util.ToastUtil;

/**
 * 班级成员管理，包括成员状态和管理权限
 */
public class UserAdminGradeActivity extends BaseActivity implements Handler.Callback{
    /**
     * Request code for the choice panel; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int REQUEST_ADMIN_GRADE_MENU = 15110299;

    /**
     * True between onResume and onPause; passed as the first argument of every toast raised from
     * handleMessage.
     */
    private boolean isActive;
    /**
     * Bound to this activity as its callback and shared by the controller and the adapter, so
     * network replies and row button events all arrive in handleMessage on the thread that ran
     * onCreate.
     */
    private Handler mHandler;
    private ControllerSchoo mCtrl;
    /**
     * The loading dialog currently shown, or null; set by showWaitingDialog and cleared at the top
     * of handleMessage.
     */
    private DialogUtil mLoadingDialog;

    /**
     * Rows behind the adapter; ListView positions index straight into this list.
     */
    private ArrayList<GradeNode> gradeList;
    private AdminGradeUserAdapter mAdapter;
    private TextView txtNumber;

    /**
     * Labels for the choice panel; their order fixes the indices that doDifferentMenuActions
     * decodes.
     */
    private String[] mActionMenus;
    /**
     * Row targeted by the next menu action; -1 until a row is tapped or the adapter reports a
     * button press.
     */
    private int mSelectedPosition;
    private UnitInfoNode unitNode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_admin_grade_users);

        // The order matters: the adapter must exist before initGradeViews attaches it, and the
        // request needs both the controller and unitNode.
        initGradeParam();
        initGradeViews();
        doRequestGradeUserList();
    }

    private void initGradeParam() {
        isActive = true;
        if (getIntent() != null) {
            unitNode = (UnitInfoNode) getIntent().getSerializableExtra("xytparam");
        }
        // finish() only schedules closing, so the rest of setup still runs; doRequestGradeUserList
        // therefore checks unitNode again.
        if (unitNode == null) {
            ToastUtil.showToast(true, UserAdminGradeActivity.this, getResources().getString(R.string.err_wrong_obj), 0);
            finish();
        }

        mHandler = new Handler(this);
        mCtrl = new ControllerSchoo(this, mHandler);

        gradeList = new ArrayList<GradeNode>();
        // The adapter gets mHandler so its row controls can post messages such as 15102902.
        mAdapter = new AdminGradeUserAdapter(this, gradeList, mHandler);

        // Indices 0 to 4 send requests and index 5 only shows a toast; reordering these labels
        // changes which request each entry sends.
        mActionMenus = new String[]{
                getResources().getString(R.string.act_adm_agree),
                getResources().getString(R.string.act_adm_set_mst),
                getResources().getString(R.string.act_adm_del_mst),
                getResources().getString(R.string.act_adm_refuse),
                getResources().getString(R.string.act_adm_remove),
                getResources().getString(R.string.ui_st_transf)
        };
        mSelectedPosition = -1;
    }

    private void initGradeViews() {
        findViewById(R.id.adminuser_grade_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtNumber = (TextView) findViewById(R.id.adminuser_grade_stat_num);
        txtNumber.setVisibility(View.GONE);

        final ListView mListView = (ListView) findViewById(R.id.adminuser_grade_admin_lst);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the panel opens because the panel result carries only the chosen
                // index, not the row.
                mSelectedPosition = position;
                LogUtil.ShowLog("position=" + mSelectedPosition);
                openAdminGradeMenusPanel();
            }
        });
    }

    private void doRequestGradeUserList() {
        // activity is finishing without a valid parameter
        if (unitNode == null) {
            return;
        }
        UserInfoNode myNode = XytApp.getInstance().getUserInfo();
        // Combines the signed-in user's uid, token and device id with the unit's school, grade and
        // year; the same code 11027 is handled in handleMessage.
        String mGradeParams = mCtrl.getGetGradeUserListParams(
                myNode.getUid(), unitNode.getSchooId(), unitNode.getGradeId(),
                unitNode.getYear(), myNode.getToken(), myNode.getDeviceID());
        mCtrl.doGetGradeUserList(mGradeParams, 11027);

        // Dismissed by whichever message handleMessage receives next.
        showWaitingDialog(getResources().getString(R.string.do_load_doing));
    }

    private void openAdminGradeMenusPanel() {
        // The panel receives the labels under "xytparam" and -1 under "xytvalue", and returns the
        // chosen index as a string under "xytvalue".
        Intent intent = new Intent();
        intent.putExtra("xytparam", mActionMenus);
        intent.putExtra("xytvalue", -1);
        intent.setClass(UserAdminGradeActivity.this, CommonSelectActivity.class);
        UserAdminGradeActivity.this.startActivityForResult(intent, REQUEST_ADMIN_GRADE_MENU);
        showFadeAnimation();
    }

    private void showFadeAnimation() {
        // Fade on entry, with no exit animation for this screen.
        overridePendingTransition(R.anim.xyt_fade_only, 0);
    }

    /**
     * Index 0, 3 and 4 send status 1, 4 and 5; indices 1 and 2 send power 2 and 99; index 5 only
     * shows a toast; any other index does nothing. For example, index 3 calls
     * doRequestChangeUserStatus(4) for the member at mSelectedPosition.
     */
    private void doDifferentMenuActions(int mMenuIndex) {
        LogUtil.ShowLog("doDifferentMenuActions=" + mMenuIndex);
        if (mMenuIndex == 0){
            doRequestChangeUserStatus(1);
        } else if (mMenuIndex == 1){
            gradeAdminSetUserPower(2);
        } else if (mMenuIndex == 2){
            gradeAdminSetUserPower(99);
        } else if (mMenuIndex == 3){
            doRequestChangeUserStatus(4);
        } else if (mMenuIndex == 4){
            doRequestChangeUserStatus(5);
        } else if (mMenuIndex == 5){
            ToastUtil.showToast(true, UserAdminGradeActivity.this, getResources().getString(R.string.ui_st_pend_transf), 0);
        }
    }

    /**
     * Sends the new status for the selected row's member uid; the reply, code 11029, replaces that
     * row in handleMessage.
     */
    private void doRequestChangeUserStatus(int mNewHowInStatus) {
        UserInfoNode myNode = XytApp.getInstance().getUserInfo();
        GradeNode objNode = gradeList.get(mSelectedPosition);
        // The arguments run school, year, grade here, unlike the list request's school, grade,
        // year.
        String mStatusParams = mCtrl.getEditGradeUserStatusParams(myNode.getUid(), unitNode.getSchooId(), unitNode.getYear(), unitNode.getGradeId(),
                mNewHowInStatus, objNode.getMemberUid(), myNode.getToken(), myNode.getDeviceID());
        mCtrl.doEditGradeUserStatus(mStatusParams, 11029);
        showWaitingDialog(getResources().getString(R.string.do_update_doing));
    }

    /**
     * Sends the new power for the selected row's member; the reply, code 11028, is handled
     * together with the status reply.
     */
    private void gradeAdminSetUserPower(int mNewPower){
        UserInfoNode myNode = XytApp.getInstance().getUserInfo();
        GradeNode objNode = gradeList.get(mSelectedPosition);
        String mPowerParams = mCtrl.getSetGradeUserPowerParams(myNode.getUid(), unitNode.getSchooId(), unitNode.getYear(), unitNode.getGradeId(),
                mNewPower, objNode.getMemberUid(), myNode.getToken(), myNode.getDeviceID());
        mCtrl.doSetGradeAdminPower(mPowerParams, 11028);
        showWaitingDialog(getResources().getString(R.string.do_update_doing));
    }

    private void showWaitingDialog(String mHint) {
        // Drops the reference to any earlier dialog without dismissing it, so only the latest
        // dialog is closed by handleMessage.
        mLoadingDialog = null;
        mLoadingDialog = new DialogUtil(UserAdminGradeActivity.this, mHint, false);
        mLoadingDialog.show();
    }

    /**
     * Counts all rows, and the rows whose getGradeStatus() is 1, the status sent by menu index 0. For
     * example, 10 members with 7 at 1 fill the hint with (10, 7).
     */
    private void updateNumberView() {
        int num = gradeList.size();
        int mPassed = 0;
        for (int i=0;i<num; i++){
            GradeNode tmp = gradeList.get(i);
            LogUtil.ShowLog("ddd="+tmp.toString());
            if (1 == tmp.getGradeStatus()){
                mPassed ++;
            }
        }
        txtNumber.setText(getResources().getString(R.string.contact_stats_hint, num, mPassed));
    }

    @Override
    protected void onPause(){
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
        // resultCode is ignored; only the presence of data decides. For example, picking the third
        // label returns "2", which is parsed to 2 and leads to gradeAdminSetUserPower(99).
        if (data != null){
            String mReturned = data.getStringExtra("xytvalue");
            LogUtil.ShowLog("UserAdminRoomActivity.onActivityResult="+mReturned);
            switch (requestCode) {
                case REQUEST_ADMIN_GRADE_MENU:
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
        // Every incoming message, success or error, closes the pending dialog first, so an error
        // reply does not leave it on screen.
        if (mLoadingDialog != null){
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        switch (msg.what) {
            case 20:    // request failed
                ToastUtil.showToast(isActive, UserAdminGradeActivity.this.getApplicationContext(), getString(R.string.err_failure), R.drawable.icn_ts_fail);
                break;
            case 21:{   // server returned an error code
                String mCode = (String) msg.obj;
                ToastUtil.showToast(isActive, UserAdminGradeActivity.this.getApplicationContext(), ErrorMsg.getErrorMessage(mCode), R.drawable.icn_ts_error);
            }
                break;

            case 26:    // network offline
                ToastUtil.showToast(isActive, UserAdminGradeActivity.this.getApplicationContext(), getString(R.string.err_offline_net), R.drawable.icn_ts_ofline);
                break;

            case 11027: // grade user list
                // The field takes whatever list arrived, but the adapter and the counter are
                // refreshed only when the list holds at least one row.
                gradeList = (ArrayList<GradeNode>) msg.obj;
                if (gradeList != null && gradeList.size() > 0){
                    mAdapter.refreshForce(gradeList);
                    txtNumber.setVisibility(View.VISIBLE);
                    updateNumberView();
                }
                break;

            case 11028: // user power changed
            case 11029:{ // user status changed
                GradeNode mSetNode = (GradeNode) msg.obj;
                // The reply node replaces the row only while mSelectedPosition is still inside the
                // list. The old row's nickname is copied onto it so the displayed name stays. The
                // counter line is not recomputed here.
                if (mSetNode != null && gradeList != null && gradeList.size() > 0 && gradeList.size() > mSelectedPosition){
                    mSetNode.setMemberNick(gradeList.get(mSelectedPosition).getMemberNick());
                    gradeList.set(mSelectedPosition, mSetNode);
                    mAdapter.refreshForce(gradeList);
                }
            }
                break;

            case 15102902: // the row's agree button approves that member, as the menu's first entry does
                // obj is the row position as an Integer; storing it makes
                // doDifferentMenuActions(0) act on that row.
                mSelectedPosition = (Integer) msg.obj;
                doDifferentMenuActions(0);
                break;


            default:
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which a plain Handler
        // leaves empty.
        return false;
    }
}
