/*
 * Shows the detail page of one room passed in from the contacts list, lets a member leave, apply
 * again or join with a password, and lets the room's author change how others join. The room
 * arrives as an intent extra, the views are set up from it, and a detail request is sent at once.
 * Every request goes through ControllerSchoo with a numeric code, and handleMessage has a case for
 * each of those codes. Those cases update mRoomUnit, the stored user info and the contact list,
 * and set refresh flags in GlobalData. Results from child screens come back in onActivityResult
 * and may lead to a password screen and then a request. mStatusIndex is the one-based join status,
 * and it is shared by all of these steps.
 */
package contacts;

import about.ComplainActivity;
import about.FeedbackActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import brisaro.CommonSelectActivity;
import brisaro.PasswdEnterActivity;

import config.BaseActivity;
import config.GlobalData;
import config.XytApp;

import droid.tatayaya.com.ContactFragment;
import droid.tatayaya.com.R;

import httpapi.ControllerSchoo;
import httpapi.ControllerUser;
import httpapi.ErrorMsg;

import node.RoomNode;
import node.UnitInfoNode;
import node.UnitRichNode;
import node.UserInfoNode;

import util.DialogUtil;
import util.LogUtil;
import util.SecurityUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 *
 * 集体详情
 */
public class DetailRoomActivity extends BaseActivity implements OnClickListener, Handler.Callback {
    /**
     * Request codes for the four child screens started for a result. onActivityResult switches on
     * them, so each must stay distinct.
     */
    private static final int REQUEST_EDIT_ROOM_INFO = 151025;//编辑
    private static final int REQUEST_ADMIN_PASSWD = 151026; //管理
    private static final int REQUEST_USER_PASSWD = 151027; //用户
    private static final int  REQUEST_HOW_IN = 151028; //方式

    /**
     * Shown while an update or password-join request is pending. It is created lazily and set back
     * to null in handleMessage and onDestroy, so each request builds a fresh one.
     */
    private DialogUtil mWaitingDialog;
    private TextView txtRoomName, txtGradeName, txtBrief, txtHowIn, txtEditInfo, txtMore, txtLeave, txtInform, txtSuggest, txtMemberAdmin;
    /**
     * Join-status labels, picked by mStatusIndex - 1. The admin list has four entries, for the
     * modes the author can choose. The user list has five, and the fifth matches the banned status
     * 5 that doDifferentHowInAction checks.
     */
    private String []mHowInAdminLists, mHowInUserLists;

    private Handler mHandler;
    private DialogUtil mLeaveDialog;
    private ControllerSchoo sCtrl;

    /**
     * Room passed in under "xytparam". Its room node and room status are changed in place as
     * replies arrive, and the object is handed on to the member admin and complaint screens.
     */
    private UnitInfoNode mRoomUnit; //从通讯录中判断是否是自己

    /**
     * One-based status: 1 hides the join row, 3 leads to the password screen, and 5 is banned. It
     * starts at 0, which maps to no label.
     */
    private int mStatusIndex;
    /**
     * True between onResume and onPause. It is passed as the first argument of every toast shown
     * for a reply.
     */
    private boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_detail_room);

        // initRoomParam can finish the activity when there is no room. The check below then stops
        // before any view or request reads mRoomUnit.
        initRoomParam();
        if(mRoomUnit == null || mRoomUnit.getRoomNode() == null){
            return;
        }
        initRoomViews();

        //请求详情
        requestRoomDetailAndPower();

        // Shows the name and brief of the room passed in right away. Handler case 11020 calls this
        // again once the fetched details have replaced the room node.
        showRoomNameAndBrief();
    }

    private void initRoomParam() {
        isActive = true;
        if(getIntent() != null){
            // The cast assumes the extra under "xytparam" is a UnitInfoNode.
            this.mRoomUnit = (UnitInfoNode)getIntent().getSerializableExtra("xytparam");
        }
        if(mRoomUnit == null){
            ToastUtil.showToast(true, this, getResources().getString(R.string.err_wrong_obj), 0);
            finish();
            return;
        }
        if(mRoomUnit.getRoomNode() == null){
            ToastUtil.showToast(true, this, getResources().getString(R.string.err_wrong_obj), 0);
            finish();
        }
        LogUtil.ShowLog("DetailRoomActivity."+mRoomUnit.toString());

        // The Handler calls this class's handleMessage, and the controller is given that Handler.
        // handleMessage has a case for each request code sent through sCtrl.
        mHandler = new Handler(this);
        sCtrl = new ControllerSchoo(this, mHandler);

        // Reset to 0 here. initRoomViews then replaces it with the room status that was passed in.
        this.mStatusIndex = 0;
        this.mHowInAdminLists = new String[]{
                getString(R.string.ui_st_autook),
                getString(R.string.ui_st_manual),
                getString(R.string.ui_st_passwd),
                getString(R.string.ui_st_refuse)
        };

        this.mHowInUserLists = new String[]{
                getString(R.string.ui_st_autook),  //自动
                getString(R.string.ui_st_manual_more), //验证
                getString(R.string.ui_st_passwd_more), //密钥
                getString(R.string.ui_st_refuse_more), //拒绝
                getString(R.string.ui_st_delete_more) //封禁
        };
    }

    private void initRoomViews(){
        findViewById(R.id.detail_room_back_btn).setOnClickListener(this);
        findViewById(R.id.detail_room_invite).setOnClickListener(this);
        txtRoomName = (TextView)findViewById(R.id.detail_room_name_txt);
        txtGradeName = (TextView)findViewById(R.id.detail_room_grade_txt);
        txtBrief = (TextView)findViewById(R.id.detail_grade_detail_txt);
        txtHowIn = (TextView)findViewById(R.id.detail_room_how_in);
        txtEditInfo = (TextView)findViewById(R.id.detail_room_edit);
        txtMore = (TextView)findViewById(R.id.detail_room_more_act);
        txtLeave = (TextView)findViewById(R.id.detail_room_leave);
        txtInform = (TextView)findViewById(R.id.detail_room_inform);
        txtSuggest = (TextView)findViewById(R.id.detail_room_suggest);
        txtMemberAdmin = (TextView)findViewById(R.id.detail_room_admin);

        txtMemberAdmin.setOnClickListener(this);
        txtHowIn.setOnClickListener(this);
        txtEditInfo.setOnClickListener(this);
        txtMore.setOnClickListener(this);
        txtLeave.setOnClickListener(this);
        txtInform.setOnClickListener(this);
        txtSuggest.setOnClickListener(this);

        if(mRoomUnit.getGradeNode() != null){
            // Shows the grade name, " - ", the year and the year-unit string, or blank text when
            // there is no grade node.
            txtGradeName.setText(mRoomUnit.getGradeNode().getGradeName()+" - "+mRoomUnit.getYear()+getResources().getString(R.string.ui_year_unit));
        }else{
            txtGradeName.setText("");
        }

        // The author check compares the current user's uid with the room's author uid. Throughout
        // the class, the author is treated as the admin.
        this.mStatusIndex = mRoomUnit.getRoomStatus();
        //判断自己的权限
        if(XytApp.getInstance().getUserInfo().getUid() != this.mRoomUnit.getRoomNode().getRoomAuthorUid()){
            //非管理员
            LogUtil.ShowLog("普通用户");
            txtMemberAdmin.setVisibility(View.GONE); //查看用户
            txtEditInfo.setVisibility(View.GONE);    //修改信息

            if(mRoomUnit.getRoomStatus() == 1){
                //自动通过，默认隐藏 查看权限
                txtHowIn.setVisibility(View.GONE);
            }
        }else{
            //管理员
            LogUtil.ShowLog("是管理员");
            txtMemberAdmin.setText(getResources().getString(R.string.ui_st_admin));
            // For the author, the status in the passed-in object is set to 2. mStatusIndex is not
            // changed here; it is set from the room's join mode when the detail reply arrives.
            mRoomUnit.setRoomStatus(2);

        }
        // At this point the join row is hidden for every user, whatever the branches above did.
        // checkMyselfNewStatus shows it again once the details arrive, except when a member's
        // status is 1.
        txtHowIn.setVisibility(View.GONE);

        //将其它选项 隐藏
        txtLeave.setVisibility(View.GONE);
        txtInform.setVisibility(View.GONE);
        txtSuggest.setVisibility(View.GONE);
    }

    private void requestRoomDetailAndPower(){
        UserInfoNode myNode = XytApp.getInstance().getUserInfo();
        // Builds parameters from the current user's uid, token and device id and the room's
        // school, year, grade and room ids. Code 11020 selects the handler case that reads the
        // UnitRichNode reply.
        String mDetailParams = sCtrl.getGetRoomDetailsParams(myNode.getUid(), mRoomUnit.getSchooId(), mRoomUnit.getYear(), mRoomUnit.getGradeId(), mRoomUnit.getRoomId(),
                myNode.getToken(), myNode.getDeviceID());
        sCtrl.doGetRoomDetails(mDetailParams, 11020);
    }

    private void showRoomNameAndBrief(){
        //设置detail详情
        RoomNode roomNode = mRoomUnit.getRoomNode();
        this.txtRoomName.setText(roomNode.getRoomName());

        // An empty brief shows a placeholder string instead.
        if(StringUtil.isNull(roomNode.getRoomBrief())){
            this.txtBrief.setText(getResources().getString(R.string.ui_det_empty));
        }else{
            this.txtBrief.setText(roomNode.getRoomBrief());
        }
    }

    /**
     * 退出集体，返回上一级
     */
    private void exitRoomScreen(){
        // Clears the cached leave dialog before finishing. This is used both by the back button
        // and after a successful leave reply.
        this.mLeaveDialog = null;
        finish();
    }

    private void updateHowInText(boolean isAdmin){
        LogUtil.ShowLog("updateHoowInText="+this.mStatusIndex);
        String mHowText = "";
        // mStatusIndex is one-based, so status 3 reads entry 2, the password label. Status 0 gives
        // -1 and adds no label.
        int mIndex = this.mStatusIndex - 1;
        if(isAdmin){
            mHowText = getResources().getString(R.string.ui_det_how_enter)+"：";
        }

        // For the author, status 5 gives index 4, which is outside the four-entry admin list. The
        // else-if then appends the fifth user label after the "how to enter" prefix.
        if(isAdmin && mIndex < this.mHowInAdminLists.length && mIndex >= 0){
            mHowText = mHowText +this.mHowInAdminLists[mIndex];

        }else if(mIndex < this.mHowInUserLists.length && mIndex >= 0){
            mHowText = mHowText +this.mHowInUserLists[mIndex];
        }
        this.txtHowIn.setText(mHowText);
    }

    /**
     * 是否确定离开当前集体
     */
    private void popConfirmLeftDialog(){
        // The author cannot leave their own room; they only get a toast and no dialog.
        if(XytApp.getInstance().getUserInfo().getUid() == this.mRoomUnit.getRoomNode().getRoomAuthorUid()){
            ToastUtil.showToast(true, this, getResources().getString(R.string.contact_left_owner), 0);
            return;
        }

        // The dialog is built once and reused. handleMessage and exitRoomScreen set it back to
        // null, so the next tap builds a new one.
        if(this.mLeaveDialog == null){
            String mMessage = getResources().getString(R.string.contact_room_ask_leave);
            this.mLeaveDialog = new DialogUtil(this, mMessage, null, null, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    //退出集体
                    doRequestLeaveRoom();
                }
            });
        }
        this.mLeaveDialog.show();
    }

    /**
     * 执行 请求离开当前集体
     */
    private void doRequestLeaveRoom(){
        UserInfoNode myNode = XytApp.getInstance().getUserInfo();
        String mLeaveParams = this.sCtrl.getLeaveRoomParams(myNode.getUid(), mRoomUnit.getSchooId(), mRoomUnit.getGradeId(), mRoomUnit.getYear(), mRoomUnit.getRoomId(),
                myNode.getToken(), myNode.getDeviceID());
        // The reply code 11013 is handled in handleMessage, which closes the screen when the reply
        // carries user info.
        this.sCtrl.doAwayFromRoom(mLeaveParams, 11013);
    }

    /**
     * 不同的处理，管理员进入修改页面，非管理员进入申请形式
     */
    private void doDifferentHowInAction(){
        // A member either gets a toast when banned (status 5) or sends a new join request. The
        // author instead opens the mode selector.
        if(XytApp.getInstance().getUserInfo().getUid() != this.mRoomUnit.getRoomNode().getRoomAuthorUid()){
            //非管理员
            int mStatus = mRoomUnit.getRoomStatus();
            if(mStatus == 5){
                //已经封禁，弹出 提醒，需要联系管理员
                String mTxt = getResources().getString(R.string.ui_st_delete_more);
                ToastUtil.showToast(true, this, mTxt, 0);
            }else{
                //发起重新申请加入
                doRequestJoinAgain(mStatus);
                // For status 3, the join-again request has already been sent just above. The
                // password screen then opens, and the password entered there sends a separate
                // 11015 request.
                if(mStatus == 3){
                    //弹出输入密钥界面
                    String mUserTitle = getResources().getString(R.string.ui_st_room_passwd);
                    openPasswdEnterScreen(mUserTitle, REQUEST_USER_PASSWD);
                }
            }
        }else{
            //管理员
            changeHowJoin();
        }
    }

    /**
     * 请求发起重新申请加入
     */
    private void doRequestJoinAgain(int mCurrentStatus){
        UserInfoNode myNode = XytApp.getInstance().getUserInfo();
        String mAgainParams = this.sCtrl.getJoinRoomAgainParams(myNode.getUid(), mRoomUnit.getSchooId(), mRoomUnit.getGradeId(), mRoomUnit.getYear(), mRoomUnit.getRoomId(),
                mCurrentStatus, myNode.getToken(), myNode.getDeviceID());
        // Codes 11016 and 11015 share one reply case in handleMessage.
        this.sCtrl.doJoinRoomAgainAction(mAgainParams, 11016);
    }

    /**
     * 更换方式
     */
    private void changeHowJoin(){
        Intent intent = new Intent();
        // Passes the admin labels and the current zero-based index. The selector returns the
        // chosen index as a string under "xytvalue".
        intent.putExtra("xytparam", this.mHowInAdminLists);
        intent.putExtra("xytvalue", this.mStatusIndex-1);
        intent.setClass(this, CommonSelectActivity.class);
        startActivityForResult(intent, REQUEST_HOW_IN);

        // Runs right after startActivityForResult, so the fade applies to opening the selector.
        showFadeAnimation();
    }

    private void showFadeAnimation(){
        overridePendingTransition(R.anim.xyt_fade_only, 0);
    }


    /**
     *
     * 申请 改变 进班形式
     */
    private void doAdminRequestUpdateHowIn(String mAdminPasswd){
        LogUtil.ShowLog("doAdminRequestUpdateHooowIn="+this.mStatusIndex);
        String mEncryptedPasswd = "";

        // A null or empty password sends an empty string. This is the case for every mode except
        // 3, which calls this method with null.
        if(!StringUtil.isNull(mAdminPasswd)){
            mEncryptedPasswd = SecurityUtil.EncryptToMD5(mAdminPasswd);
        }

        UserInfoNode myNode = XytApp.getInstance().getUserInfo();
        // mStatusIndex here holds the mode just chosen in the REQUEST_HOW_IN result, one-based.
        String mHowParams = this.sCtrl.getUpdateRoomHowInParams(myNode.getUid(), mRoomUnit.getSchooId(), mRoomUnit.getGradeId(),
                mRoomUnit.getYear(), mRoomUnit.getRoomId(), this.mStatusIndex,
                myNode.getToken(), mEncryptedPasswd, myNode.getDeviceID());
        this.sCtrl.doUpdateRoomHowInRoom(mHowParams, 11014);
        // The dialog is shown after the request is sent. Any handler message dismisses it.
        if(mWaitingDialog == null){
            mWaitingDialog = new DialogUtil(this, getResources().getString(R.string.do_update_doing), false);
        }
        mWaitingDialog.show();
    }

    /**
     *
     * 用户输入 申请加入 密钥
     */
    private void doUserRequestEnterPasswd(String mPasswd){
        // An empty password shows a toast and returns without sending a request or showing the
        // waiting dialog.
        if(StringUtil.isNull(mPasswd)){
            ToastUtil.showToast(true, this, getResources().getString(R.string.ui_room_need_pwd), 0);
            return;
        }
        String mEncryptedPwd = SecurityUtil.EncryptToMD5(mPasswd);
        //发送请求，并等待 返回
        LogUtil.ShowLog("doUserRequestEnterPasswwd");

        UserInfoNode myNode = XytApp.getInstance().getUserInfo();
        String mJoinPwd = this.sCtrl.getJoinRoomWithPasswdParams(myNode.getUid(), mRoomUnit.getSchooId(), mRoomUnit.getGradeId(),
                mRoomUnit.getYear(), mRoomUnit.getRoomId(), myNode.getToken(), mEncryptedPwd, myNode.getDeviceID());
        this.sCtrl.doJoinRoomWithPasswdRoom(mJoinPwd, 11015);
        if(mWaitingDialog == null){
            mWaitingDialog = new DialogUtil(this, getResources().getString(R.string.do_update_doing), false);
        }
        mWaitingDialog.show();
    }

    /**
     * 更新后，重新检查下个人状态
     */
    private void checkMyselfNewStatus(RoomNode roomDetail, RoomNode myStatus){
        if(roomDetail.getRoomAuthorUid() == XytApp.getInstance().getUserInfo().getUid()){
            txtMemberAdmin.setVisibility(View.VISIBLE);
            txtEditInfo.setVisibility(View.VISIBLE);
            txtHowIn.setVisibility(View.VISIBLE);
            // For the author, mStatusIndex takes the room's join mode rather than a member status,
            // and its label gets the admin prefix.
            this.mStatusIndex = roomDetail.getHowIn();
            updateHowInText(true);

        }else{
            // For a member with no status node, nothing is updated, and the join row stays hidden
            // from initRoomViews.
            if(myStatus != null){
                if(myStatus.getPower() == 2){
                    // Members with power 2 see the member admin row. Its text is not changed,
                    // because only the author's row is relabelled in initRoomViews.
                    txtMemberAdmin.setVisibility(View.VISIBLE);
                }

                //更新本地状态
                this.mStatusIndex = myStatus.getHowIn();
                //设置加入状态，已加入时隐藏加入方式
                if(mStatusIndex == 1){
                    txtHowIn.setVisibility(View.GONE);
                }else{
                    txtHowIn.setVisibility(View.VISIBLE);
                    updateHowInText(false);
                }

                LogUtil.ShowLog("本地状态更新. my="+mStatusIndex+". room="+roomDetail.getHowIn());

                // The new status is written to three places: the room unit, the stored user info
                // and the contact list.
                mRoomUnit.setRoomStatus(mStatusIndex);
                UserInfoNode myNode = XytApp.getInstance().getUserInfo();
                myNode.setRoomName(roomDetail.getRoomName());
                myNode.setRoomIn(mStatusIndex);
                XytApp.getInstance().saveUserInfo(myNode);

                //将自己的加入状态写回 roomDetail
                roomDetail.setHowIn(myStatus.getHowIn());
                //更新通讯录中本地状态
                ContactFragment.updateRoomUnitNode(roomDetail);

                GlobalData.getData().setContactNeedsRefresh(true);
            }
        }
    }

    private void openPasswdEnterScreen(String mTitle, int mReturnCode){
        Intent intent = new Intent();
        intent.putExtra("xytparam", mTitle);
        intent.setClass(this, PasswdEnterActivity.class);
        startActivityForResult(intent, mReturnCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.detail_room_back_btn:
                //退出集体
                exitRoomScreen();
                break;
            case R.id.detail_room_invite:
                //邀请加入
                Intent invIntent = new Intent();
                invIntent.setClass(this, InviteSchoomateActivity.class);
                // Opens the invite screen with a fixed value under "xytmodes" and no room extra.
                invIntent.putExtra("xytmodes", 15110303);
                startActivity(invIntent);
                break;
            case R.id.detail_room_how_in:
                doDifferentHowInAction();
                break;
            case R.id.detail_room_admin:
                //点击 成员管理 或 查看 按钮
                Intent adminIntent = new Intent();
                adminIntent.setClass(this, UserAdminRoomActivity.class);
                adminIntent.putExtra("xytparam", mRoomUnit);
                startActivity(adminIntent);
                break;
            case R.id.detail_room_edit:
                //修改集体详情信息
                Intent intent = new Intent();  
                intent.setClass(this, EditRoomActivity.class);
                RoomNode mRoomNode = mRoomUnit.getRoomNode();
                // setSaveTime changes the room node held by mRoomUnit itself before it is passed
                // to EditRoomActivity.
                mRoomNode.setSaveTime(mRoomUnit.getYear());  //将年限 传递给 EditRoomActivity方便修改计算
                intent.putExtra("xytparam", mRoomNode);
                startActivityForResult(intent, REQUEST_EDIT_ROOM_INFO);
                break;
            case R.id.detail_room_more_act:
                // The "more" row hides itself with INVISIBLE, which keeps its space, and shows the
                // three hidden rows.
                txtMore.setVisibility(View.INVISIBLE);
                txtLeave.setVisibility(View.VISIBLE);
                txtInform.setVisibility(View.VISIBLE);
                txtSuggest.setVisibility(View.VISIBLE);
                //更多操作
                break;
            case R.id.detail_room_leave:
                //离开当前集体
                popConfirmLeftDialog();
                break;
            case R.id.detail_room_inform:
                Intent roomInform = new Intent();
                roomInform.setClass(this, ComplainActivity.class);
                // The whole room unit goes to ComplainActivity under "xytmodes", unlike the member
                // admin screen, which gets it under "xytparam".
                roomInform.putExtra("xytmodes", mRoomUnit);
                startActivity(roomInform);
                break;
            case R.id.detail_room_suggest:
                //意见反馈
                Intent suggestIntent = new Intent();
                suggestIntent.setClass(this, FeedbackActivity.class);
                suggestIntent.putExtra("xytmodes", 22);
                startActivity(suggestIntent);
                break;
        }
    }

    @Override
    protected void onResume() {
        this.isActive = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        this.isActive = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed and dropped here.
        if(this.mLeaveDialog != null){
            // Dialogs are dismissed before their references are dropped, so none stays attached to
            // a destroyed activity window.
            this.mLeaveDialog.dismiss();
            this.mLeaveDialog = null;
        }
        if(this.mWaitingDialog != null){
            this.mWaitingDialog.dismiss();
            this.mWaitingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // When a child screen returns no intent, all state stays unchanged, whatever the request
        // code.
        if(data == null){
            return;
        }

        switch (requestCode){
            case REQUEST_EDIT_ROOM_INFO:
                LogUtil.ShowLog("REQUEST_EDIT_ROOM_INFO");
                RoomNode changedRoom = (RoomNode)data.getSerializableExtra("xytvalue");
                if(changedRoom != null){ //集体信息更新，获取新的room信息，替换通讯录本地。

                    // The brief is set as returned, even when empty, unlike showRoomNameAndBrief,
                    // which shows a placeholder for an empty brief.
                    txtRoomName.setText(changedRoom.getRoomName());
                    txtBrief.setText(changedRoom.getRoomBrief());
                    ContactFragment.updateRoomUnitNode(changedRoom);

                    //更新本地用户信息
                    UserInfoNode myNode = XytApp.getInstance().getUserInfo();
                    myNode.setRoomName(changedRoom.getRoomName());
                    XytApp.getInstance().saveUserInfo(myNode);

                    GlobalData.getData().setContactNeedsRefresh(true);
                }
                break;
            case REQUEST_ADMIN_PASSWD:
                //管理员已设置完 密码
                String mAdminPwd = data.getStringExtra("xytvalue");
                //请求修改加入权限
                doAdminRequestUpdateHowIn(mAdminPwd);
                break;
            case REQUEST_USER_PASSWD:
                //用户已输入完 密码
                String mNewPwd = data.getStringExtra("xytvalue");
                //请求用密钥加入
                doUserRequestEnterPasswd(mNewPwd);
                break;
            case REQUEST_HOW_IN:
                //推出 选择界面 后 ，会返回一个值，看 选择的第几项。
                String mReturned = data.getStringExtra("xytvalue");
                // The zero-based choice becomes a one-based status. For example, "2" becomes 3 and
                // opens the password screen, while "0" becomes 1 and is sent at once with no
                // password. Integer.valueOf throws NumberFormatException on a missing or
                // non-numeric value.
                this.mStatusIndex = Integer.valueOf(mReturned).intValue() + 1 ;
                LogUtil.ShowLog("REQUEST_HOW_IN="+mStatusIndex);
                if(this.mStatusIndex == 3){
                    //弹出输入密钥界面
                    String mAdminTitle = getResources().getString(R.string.ui_st_all_passwd);
                    openPasswdEnterScreen(mAdminTitle, REQUEST_ADMIN_PASSWD);
                }else{
                    //提交，修改。
                    doAdminRequestUpdateHowIn(null);
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every reply, success or error, closes both dialogs first.
        if(this.mLeaveDialog != null){
            this.mLeaveDialog.dismiss();
            this.mLeaveDialog = null;
        }
        if(this.mWaitingDialog != null){
            this.mWaitingDialog.dismiss();
            this.mWaitingDialog = null;
        }

        switch (msg.what){
            case 20:
                // Codes 20, 21 and 26 show failure, server error and offline toasts. For 21,
                // msg.obj is an error code string that ErrorMsg turns into text.
                ToastUtil.showToast(this.isActive, getApplicationContext(), getString(R.string.err_failure), R.drawable.icn_ts_fail);
                break;
            case 21:
                String mCode = (String) msg.obj;
                ToastUtil.showToast(this.isActive, getApplicationContext(), ErrorMsg.getErrorMessage(mCode), R.drawable.icn_ts_error);
                break;
            case 26:
                ToastUtil.showToast(this.isActive, getApplicationContext(), getString(R.string.err_offline_net), R.drawable.icn_ts_ofline);
                break;
            case 11013:
                //确认离开 集体，更新本地用户信息，本地集体信息，本地 通讯录的集体信息，跳出集体。
                UserInfoNode mDefault = (UserInfoNode)msg.obj;
                if(mDefault != null){
                    UserInfoNode myNode = XytApp.getInstance().getUserInfo();
                    // The reply is merged into the current user through transferUnitInfoToBasic
                    // and saved, and both refresh flags are set. When the reply object is null,
                    // none of this happens and the screen stays open.
                    myNode = ControllerUser.transferUnitInfoToBasic(mDefault, myNode);
                    XytApp.getInstance().saveUserInfo(myNode);
                    //更新通讯录显示
                    GlobalData.getData().setRoomNeedsRefresh(true);
                    GlobalData.getData().setContactNeedsRefresh(true);
                    exitRoomScreen();
                }
                break;
            case 11014:
                RoomNode mNewRoom = (RoomNode)msg.obj;
                LogUtil.ShowLog("SCHO_UPDATE_HOW_IN_ROOM. mNewRoom="+mNewRoom.toString());
                // The new join mode is applied only when the reply's room id matches this room.
                if(mNewRoom != null && mNewRoom.getRoomId() == mRoomUnit.getRoomId()){
                    mRoomUnit.getRoomNode().setHowIn(mNewRoom.getHowIn());
                    this.mStatusIndex = mNewRoom.getHowIn();
                    this.txtHowIn.setVisibility(View.VISIBLE);
                    updateHowInText(true);
                    //提示修改成功
                    ToastUtil.showToast(this.isActive, this, getResources().getString(R.string.do_did_ok), 0);
                }
                break;
            case 11015:
            case 11016: //申请
                RoomNode mJoinedRoom = (RoomNode)msg.obj;
                LogUtil.ShowLog("SCHO_ENTER_ROOM_WITH_PASSWD_OK."+mJoinedRoom.toString());
                if(mJoinedRoom != null && mJoinedRoom.getRoomId() == mRoomUnit.getRoomId()){
                    this.mStatusIndex = mJoinedRoom.getHowIn();
                    mRoomUnit.getRoomNode().setHowIn(mJoinedRoom.getHowIn());
                    mRoomUnit.setRoomStatus(mJoinedRoom.getHowIn());
                    // Status 1 means joined. The row is made INVISIBLE, which keeps its space,
                    // whereas checkMyselfNewStatus uses GONE.
                    if(this.mStatusIndex == 1){
                        //成功，将加入方式隐藏
                        this.txtHowIn.setVisibility(View.INVISIBLE);
                        //提示修改成功
                        ToastUtil.showToast(this.isActive, this, getResources().getString(R.string.do_did_ok), 0);
                    }else{
                        updateHowInText(false);
                        //提示有新状态
                        String mChanged = getResources().getString(R.string.contact_join_changed);
                        ToastUtil.showToast(this.isActive, this, mChanged, 0);
                    }

                    UserInfoNode myNode = XytApp.getInstance().getUserInfo();
                    // Only the stored join status is saved here; the stored room name is left as
                    // it was.
                    myNode.setRoomIn(this.mStatusIndex);
                    XytApp.getInstance().saveUserInfo(myNode);

                    GlobalData.getData().setContactNeedsRefresh(true);
                    ContactFragment.updateRoomUnitNode(mJoinedRoom);
                }
                break;
            case 11020:
                UnitRichNode mLatest = (UnitRichNode)msg.obj; //集体详细信息
                RoomNode roomDetail = mLatest.getRoomDetail();
                RoomNode myStatus = mLatest.getStudentDetail();

                //更新集体信息
                this.mRoomUnit.setRoomNode(roomDetail);
                //检查当前身份状态
                checkMyselfNewStatus(roomDetail, myStatus);
                //更新显示的信息
                showRoomNameAndBrief();
                break;
            default:
                break;
        }

        // Returning false from a Handler.Callback lets the Handler's own handleMessage run as
        // well.
        return false;
    }


}
