/*
 * Shows one grade's details from a UnitInfoNode passed in the launching Intent, then refreshes
 * them from the server and adjusts which actions the current user sees. onCreate reads and checks
 * the node, wires the views, renders the local data and sends a detail request. Every server reply
 * arrives through a Handler built on this activity, so handleMessage is where results update
 * mUniteNode, the saved user info and the contact refresh flags. The join-mode row works two ways:
 * for the grade author it opens a selection screen and possibly a password screen before sending
 * an update, while for other users it sends a join request again. Child screens report back
 * through onActivityResult, keyed by the REQUEST_ constants.
 */
package contacts;

import about.ComplainActivity;
import about.FeedbackActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

import node.GradeNode;
import node.UnitInfoNode;
import node.UnitRichNode;
import node.UserInfoNode;

import util.DialogUtil;
import util.LogUtil;
import util.SecurityUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * 显示班级详细信息的Activity,
 * 如果本人是班级创建者,则显示改变入班方式和修改班级信息功能
 * 所有成员都可以通过"更多"显示离班以及举报或者反馈功能
 */
public class DetailGradeActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    /**
     * Request code for the CommonSelectActivity list where the author picks a new join mode;
     * onActivityResult matches on it.
     */
    private static final int REQUEST_EDIT_HOW_IN_GRADE = 15110201;

    /**
     * Request code for the password screen a non-author fills in when their status is 3.
     */
    private static final int REQUEST_USER_PASSWD_IN = 15110202;

    /**
     * Request code for the password screen the author fills in after choosing join mode 3; its
     * result completes the update started by REQUEST_EDIT_HOW_IN_GRADE.
     */
    private static final int REQUEST_ADMIN_PASSWD = 15110203;
    
    /**
     * Request code for EditGradeActivity; its result carries the edited GradeNode under
     * "xytvalue".
     */
    private static final int REQUEST_EDIT_GRADE_DETAIL = 15110204;
    

    /**
     * Built with this activity as its callback and handed to ControllerSchoo, so every reply,
     * including the error codes 20, 21 and 26, is dispatched to handleMessage.
     */
    private Handler mHandler;

    /**
     * Grade, school, year and member status for this screen; read from the Intent and then
     * overwritten piece by piece by server replies and edit results.
     */
    private UnitInfoNode mUniteNode;

    private ControllerSchoo sCtrl;

    private TextView txtAdmin, txtSuggest, txtInform, txtEdit, txtLeave, txtMore, txtDetail;

    private TextView txtHowIn, txtGradeName, txtCollegeName;

    /**
     * Labels shown to the grade author; position i stands for join mode i + 1, and the same array
     * is sent to the select screen, whose returned position is turned back into a mode by adding
     * 1.
     */
    private String[] mAdminHowInList;

    /**
     * Labels shown to other users, indexed by their own status minus 1; position 4 holds the same
     * text that doDifferentGradeHowInAction toasts for status 5.
     */
    private String[] mUserHowInList;

    // that's new Index, when user update it;
    private int mNewIndex;

    /**
     * One-based join mode or status last shown in the how-in row; changeGradeHowJoin subtracts 1
     * from it to preselect the list entry.
     */
    private int currGradeHowIndex;

    /**
     * Created lazily and shared by the "updating" wait dialog and the leave-confirmation dialog;
     * handleMessage drops it on every reply so the next use builds a fresh one.
     */
    private DialogUtil mWaitingDialog;

    // 作用是当前页面是否是活动页面
    private boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_detail_grade);

        initGradeParam();
        // initGradeParam calls finish() when the Intent holds no usable node; returning here keeps
        // the view setup from dereferencing a null mUniteNode.
        if (isFinishing())
            return;
        initGradeViews();
        showGradeInfo();
        // Sends the detail request after the local data is on screen, so the page shows something
        // before the reply with code 11022 arrives.
        getRequestGradeDetail();
    }

    private void initGradeParam() {
        // Marked active before any request can finish, because handleMessage passes this flag to
        // every toast.
        isActive = true;
        if (getIntent() != null)
            mUniteNode = (UnitInfoNode) getIntent().getSerializableExtra("xytparam");

        // A missing node and a node without a grade are both rejected with the same toast and an
        // early finish.
        if (mUniteNode == null) {
            ToastUtil.showToast(true, this, getResources().getString(R.string.err_wrong_obj), 0);
            finish();
            return;
        }

        if (mUniteNode.getGradeNode() == null) {
            ToastUtil.showToast(true, this, getResources().getString(R.string.err_wrong_obj), 0);
            finish();
            return;
        }
        LogUtil.ShowLog("DetailGradeActivity." + mUniteNode.toString());

        // Created only after both checks pass, so a rejected screen never sends a request.
        mHandler = new Handler(this);
        sCtrl = new ControllerSchoo(this, mHandler);

        // Order must follow join mode values 1 to 4, since both updateHowInText and the select
        // screen index this array by mode minus 1.
        mAdminHowInList = new String[] { getString(R.string.ui_st_autook),
                getString(R.string.ui_st_manual), getString(R.string.ui_st_passwd),
                getString(R.string.ui_st_refuse) };

        // Five entries so that statuses 1 to 5 each map to a label.
        mUserHowInList = new String[] { getString(R.string.ui_st_autook),
                getString(R.string.ui_st_manual_more), getString(R.string.ui_st_passwd_more),
                getString(R.string.ui_st_refuse_more), getString(R.string.ui_st_delete_more) };
    }

    private void initGradeViews() {
        findViewById(R.id.detail_grade_back_btn).setOnClickListener(this);
        // top buttons
        findViewById(R.id.detail_grade_invite).setOnClickListener(this);
        // view definition
        txtHowIn = (TextView) findViewById(R.id.detail_grade_det_how_in);
        txtDetail = (TextView) findViewById(R.id.detail_gradedetail_txt);
        txtAdmin = (TextView) findViewById(R.id.detail_grade_det_admin);
        txtMore = (TextView) findViewById(R.id.detail_grade_more_act);
        txtEdit = (TextView) findViewById(R.id.detail_grade_det_edit);
        txtLeave = (TextView) findViewById(R.id.detail_grade_leave);
        txtInform = (TextView) findViewById(R.id.detail_grade_inform);
        txtSuggest = (TextView) findViewById(R.id.detail_grade_suggest);
        txtGradeName = (TextView) findViewById(R.id.detail_grade_grade_name_txt);
        txtCollegeName = (TextView) findViewById(R.id.detail_grade_grade_simple_txt);

        txtAdmin.setOnClickListener(this);
        txtMore.setOnClickListener(this);
        txtEdit.setOnClickListener(this);
        txtLeave.setOnClickListener(this);
        txtInform.setOnClickListener(this);
        txtHowIn.setOnClickListener(this);
        txtSuggest.setOnClickListener(this);

        GradeNode tmpGrade = mUniteNode.getGradeNode();
        // Seeds the row index from the local node; the server reply may replace it later.
        currGradeHowIndex = tmpGrade.getHowIn();
        // initial state: not visible
        txtHowIn.setVisibility(View.GONE);
        txtAdmin.setVisibility(View.GONE);
        txtEdit.setVisibility(View.GONE);
        if (XytApp.getInstance().getUserInfo().getUid() == tmpGrade.getGradeAuthorUid()) {
            txtAdmin.setVisibility(View.VISIBLE);
            txtEdit.setVisibility(View.VISIBLE);
        }

        // 离班
        txtLeave.setVisibility(View.GONE);

        // 举报
        txtInform.setVisibility(View.GONE);
        // 反馈
        txtSuggest.setVisibility(View.GONE);
    }

    private void showGradeInfo() {
        GradeNode tmpGrade = mUniteNode.getGradeNode();
        // An empty brief is replaced by a placeholder string rather than leaving the text blank.
        if (StringUtil.isNull(tmpGrade.getGradeBrief()))
            txtDetail.setText(getResources().getString(R.string.ui_det_empty));
        else
            txtDetail.setText(tmpGrade.getGradeBrief());

        txtGradeName.setText(tmpGrade.getGradeName());
        // Builds the subtitle as school name, " - ", year and the year unit, then appends the
        // abbreviation in parentheses when one exists, so a grade with abbreviation "A" ends in
        // "(A)".
        String mYearJie = " - " + mUniteNode.getYear()
                + getResources().getString(R.string.ui_year_unit);
        String mAppName = mUniteNode.getSchooNode().getSchooName();
        String mSchooYear = mAppName + mYearJie;
        txtCollegeName.setText(mSchooYear);
        if (!StringUtil.isNull(tmpGrade.getGradeAbbr())) {
            mSchooYear += "(" + tmpGrade.getGradeAbbr() + ")";
            txtCollegeName.setText(mSchooYear);
        }
    }

    private void getRequestGradeDetail() {
        UserInfoNode myNode = XytApp.getInstance().getUserInfo();
        // The request identifies user, school, year and grade and carries the token and device id;
        // the reply comes back as message 11022.
        String mDetails = sCtrl.getFetchGradeDetailParams(myNode.getUid(),
                mUniteNode.getSchooId(), mUniteNode.getYear(), mUniteNode.getGradeId(),
                myNode.getToken(), myNode.getDeviceID());
        sCtrl.doGetGradeDetail(mDetails, 11022);
    }

    /**
     * 在获取具体信息的时候,会根据不同的权限更新按钮显示. 并不表示每次点击的时候都需要到服务器获取最新状态.</br> 除非操作有回调.
     * 
     * @param gradeDetail
     * @param myStatus
     * @param myPower
     */
    private void updateHowInButtonAction(GradeNode gradeDetail, int myStatus, int myPower) {
        // The author always sees the join mode of the grade with the admin prefix; anyone else
        // sees their own member status in its place.
        if (gradeDetail.getGradeAuthorUid() == XytApp.getInstance().getUserInfo().getUid()) {
            txtAdmin.setVisibility(View.VISIBLE);
            txtHowIn.setVisibility(View.VISIBLE);
            updateHowInText(true);
        } else {
            // A non-author whose power is 2 also gets the admin entry.
            if (myPower == 2)
                txtAdmin.setVisibility(View.VISIBLE);

            // a member sees their own status, not the grade's join mode
            gradeDetail.setHowIn(myStatus);
            // Status 1 hides the row entirely; other statuses show their label from the user list.
            if (myStatus == 1)
                txtHowIn.setVisibility(View.GONE);
            else {
                txtHowIn.setVisibility(View.VISIBLE);
                updateHowInText(false);
            }

            // save the new status
            mUniteNode.setGradeStatus(myStatus);
            // Persists the status and grade name into the saved user info, pushes the grade node
            // to ContactFragment and flags the contact list for refresh, so other screens see the
            // new membership state.
            UserInfoNode myNode = XytApp.getInstance().getUserInfo();
            myNode.setGradeIn(myStatus);
            myNode.setGradeName(gradeDetail.getGradeName());
            XytApp.getInstance().saveUserInfo(myNode);
            ContactFragment.updateGradeUnitNode(gradeDetail);
            GlobalData.getData().setContactNeedsRefresh(true);
        }
    }

    private void updateHowInText(boolean isAdmin) {
        // Reads the mode from the node and caches it in currGradeHowIndex, so later clicks
        // preselect the shown value.
        currGradeHowIndex = mUniteNode.getGradeNode().getHowIn();
        int mIndex = currGradeHowIndex - 1;
        String mHowText = "";
        if (isAdmin)
            mHowText = getResources().getString(R.string.ui_det_how_enter) + "：";

        // Example: the author with mode 3 gets index 2 and the prefix plus the third admin label;
        // a member with status 5 gets index 4 and the last user label. An author index of 4 fails
        // the admin bound and falls to the user list, while index -1 or past both lists leaves
        // only the prefix or an empty string.
        if (isAdmin && mIndex < mAdminHowInList.length && mIndex >= 0)
            mHowText += mAdminHowInList[mIndex];
        else if (mIndex < mUserHowInList.length && mIndex >= 0)
            mHowText += mUserHowInList[mIndex];

        txtHowIn.setText(mHowText);
    }

    /**
     * 判断是管理员还是普通用户,不同的进班方式,做不同的处理
     */
    private void doDifferentGradeHowInAction() {
        // Non-authors with status 5 only see a toast; any other status sends the join request
        // again, and status 3 also opens the password screen, whose result sends a second,
        // password-bearing request.
        if (XytApp.getInstance().getUserInfo().getUid() != mUniteNode.getGradeNode().getGradeAuthorUid()) {
            int mStatus = mUniteNode.getGradeStatus();
            if (mStatus == 5) {
                String mTxt = getResources().getString(R.string.ui_st_delete_more);
                ToastUtil.showToast(true, this, mTxt, 0);
            } else {
                doRequestJoinGradeAgain(mStatus);
                if (mStatus == 3) {
                    String mUserTitle = getResources()
                            .getString(R.string.ui_st_room_passwd);
                    openPasswdEnterScreen(mUserTitle, REQUEST_USER_PASSWD_IN);
                }
            }
        } else
            changeGradeHowJoin();
    }

    private void doRequestJoinGradeAgain(int mStatus) {
        UserInfoNode myNode = XytApp.getInstance().getUserInfo();
        // Sent as message 11023, which handleMessage treats exactly like the password join reply
        // 11024.
        String mAgainParams = sCtrl.getJoinGradeAgainParams(myNode.getUid(),
                mUniteNode.getSchooId(), mUniteNode.getYear(), mUniteNode.getGradeId(),
                myNode.getToken(), myNode.getDeviceID());
        sCtrl.doJoinGradeAgain(mAgainParams, 11023);
    }

    private void openPasswdEnterScreen(String mTitle, int mReturnCode) {
        Intent intent = new Intent();
        // The title goes out under "xytparam"; the entered text comes back under "xytvalue" in
        // onActivityResult.
        intent.putExtra("xytparam", mTitle);
        intent.setClass(this, PasswdEnterActivity.class);
        startActivityForResult(intent, mReturnCode);
    }

    /**
     * 用户主动请求加入班级,需要带上密码验证
     * 
     * @param mPasswd
     */
    private void doUserRequestEnterGradePasswd(String mPasswd) {
        // An empty password only shows a toast and sends nothing, so no wait dialog appears
        // either.
        if (StringUtil.isNull(mPasswd)) {
            ToastUtil.showToast(true, this,
                    getResources().getString(R.string.ui_grade_need_pwd), 0);
        } else {
            // The password is sent as its MD5 hash, not as typed.
            String s = SecurityUtil.EncryptToMD5(mPasswd);
            LogUtil.ShowLog("doUserRequestEnterPasswwd");
            UserInfoNode myNode = XytApp.getInstance().getUserInfo();
            String mJoinPwd = sCtrl.getJoinGradeWithPasswdParams(myNode.getUid(),
                    mUniteNode.getSchooId(), mUniteNode.getGradeId(), mUniteNode.getYear(),
                    myNode.getToken(), s, myNode.getDeviceID());
            sCtrl.doJoinGradeWithPasswd(mJoinPwd, 11024);

            // Shown after the request is sent; handleMessage dismisses and clears it when the
            // reply or an error message arrives.
            if (mWaitingDialog == null)
                mWaitingDialog = new DialogUtil(this,
                        getResources().getString(R.string.do_update_doing), false);
            mWaitingDialog.show();
        }
    }

    /**
     * 请通过CommonSelect列表让管理员变更班级进班方式
     */
    private void changeGradeHowJoin() {
        Intent intent = new Intent();
        intent.putExtra("xytparam", mAdminHowInList);
        // Preselects the current mode, for example mode 2 opens the list with position 1 checked.
        intent.putExtra("xytvalue", currGradeHowIndex - 1);
        intent.setClass(this, CommonSelectActivity.class);
        startActivityForResult(intent, REQUEST_EDIT_HOW_IN_GRADE);
        showFadeAnimation();
    }

    private void doAdminRequestUpdateGradeHowIn(String mAdminPasswd) {
        LogUtil.ShowLog("doAdminRequestUpdateGradeHoowIn=" + currGradeHowIndex);
        // 如果改变进班方式为需要验证,并在输入密码之后
        String s = "";
        // With no password, as for every mode other than 3, an empty string is sent in its place;
        // otherwise the MD5 hash is sent.
        if (!StringUtil.isNull(mAdminPasswd))
            s = SecurityUtil.EncryptToMD5(mAdminPasswd);

        UserInfoNode myNode = XytApp.getInstance().getUserInfo();
        // Sends mNewIndex, the mode chosen in the select screen, not currGradeHowIndex; the reply
        // arrives as message 11025.
        String mHowParams = sCtrl.getUpdateGradeHowInParams(myNode.getUid(),
                mUniteNode.getSchooId(), mUniteNode.getGradeId(), mUniteNode.getYear(), mNewIndex,
                s, myNode.getToken(), myNode.getDeviceID());
        sCtrl.doUpdateGradeHowInAction(mHowParams, 11025);

        if (mWaitingDialog == null)
            mWaitingDialog = new DialogUtil(this, getResources()
                    .getString(R.string.do_update_doing), false);
        mWaitingDialog.show();
    }

    /**
     * Fade in the next screen.
     */
    private void showFadeAnimation() {
        // Only the entering screen fades; the exit animation is left at 0.
        overridePendingTransition(R.anim.xyt_fade_only, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_grade_back_btn:
                finish();
                break;

            case R.id.detail_grade_invite:
                // 邀请同学
                Intent invIntent = new Intent();
                invIntent.setClass(this, InviteSchoomateActivity.class);
                invIntent.putExtra("xytmodes", 15110302);
                this.startActivity(invIntent);
                break;

            case R.id.detail_grade_det_how_in:
                // 如果是个人则通过班级方式进入班级
                doDifferentGradeHowInAction();
                break;

            case R.id.detail_grade_det_admin:
                // 班级管理员
                Intent adminIntent = new Intent();
                adminIntent.setClass(this, UserAdminGradeActivity.class);
                // The whole unit node is passed so the admin screen knows school, year and grade.
                adminIntent.putExtra("xytparam", mUniteNode);
                this.startActivity(adminIntent);
                break;

            case R.id.detail_grade_det_edit:
                Intent intent = new Intent();
                intent.setClass(this, EditGradeActivity.class);
                GradeNode mGradeNode = mUniteNode.getGradeNode();
                // The grade year is copied into the save time before the node is handed to the
                // edit screen.
                mGradeNode.setSaveTime(mGradeNode.getYear());
                intent.putExtra("xytparam",
                        mGradeNode);
                startActivityForResult(intent, REQUEST_EDIT_GRADE_DETAIL);
                break;

            case R.id.detail_grade_more_act:
                // Swaps the "more" entry for the three hidden entries; nothing hides them again on
                // this screen.
                txtMore.setVisibility(View.INVISIBLE);
                txtLeave.setVisibility(View.VISIBLE);
                txtInform.setVisibility(View.VISIBLE);
                txtSuggest.setVisibility(View.VISIBLE);
                break;

            case R.id.detail_grade_leave:
                popLeaveGradeConfirmDialog();
                break;

            case R.id.detail_grade_inform:
                Intent gradeInform = new Intent();
                gradeInform.setClass(this, ComplainActivity.class);
                // pass the whole unit node
                gradeInform.putExtra("xytmodes", mUniteNode);
                this.startActivity(gradeInform);
                break;

            case R.id.detail_grade_suggest:
                Intent suggestIntent = new Intent();
                suggestIntent.setClass(this, FeedbackActivity.class);
                suggestIntent.putExtra("xytmodes", 22);
                this.startActivity(suggestIntent);
                break;
        }
    }

    /**
     * 询问是否需要离班,班级创建者不能离班
     */
    private void popLeaveGradeConfirmDialog() {
        // The grade author cannot leave and gets a toast instead of the dialog.
        if (XytApp.getInstance().getUserInfo().getUid() == mUniteNode.getGradeNode()
                .getGradeAuthorUid()) {
            ToastUtil.showToast(true, this,
                    getResources().getString(R.string.contact_left_master), 0);
        } else {
            // The confirm dialog is built only when the shared field is empty; its confirm button
            // sends the leave request.
            if (mWaitingDialog == null) {
                String mMessage = getResources().getString(R.string.contact_leave_grade_ask);
                mWaitingDialog = new DialogUtil(this, mMessage, null, null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doRequestLeaveThisGrade();
                            }
                        });
            }
            mWaitingDialog.show();
        }
    }

    private void doRequestLeaveThisGrade() {
        UserInfoNode myNode = XytApp.getInstance().getUserInfo();
        String mLeaveParams = sCtrl.getLeaveGradeParams(myNode.getUid(),
                mUniteNode.getSchooId(), mUniteNode.getGradeId(), mUniteNode.getYear(),
                myNode.getToken(), myNode.getDeviceID());
        // The reply arrives as message 11009; the confirm dialog is dismissed right after sending.
        sCtrl.doLeaveThisGrade(mLeaveParams, 11009);
        if (mWaitingDialog != null)
            mWaitingDialog.dismiss();
    }

    private void exitGradeScreen() {
        // Clearing the field before finish means onDestroy finds nothing to dismiss.
        if (mWaitingDialog != null)
            mWaitingDialog = null;

        finish();
    }

    @Override
    protected void onPause() {
        // Toasts from replies that arrive while the screen is paused are shown with this flag
        // false.
        isActive = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isActive = true;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and dropped here.
        if (mWaitingDialog != null) {
            // Dismissing here keeps a dialog from outliving the activity window.
            mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result Intent skips every case, so a cancelled child screen changes nothing.
        if (data != null)
            switch (requestCode) {
                case REQUEST_EDIT_HOW_IN_GRADE:
                    // 获取选中的进班方式
                    String mReturned = data.getStringExtra("xytvalue");
                    // The select screen returns a zero-based position as a string; "2" becomes
                    // mode 3, which needs a password first.
                    mNewIndex = (Integer.valueOf(mReturned)) + 1;
                    LogUtil.ShowLog("REQUEST_EDIT_HOW_IN_GRADE=" + mNewIndex);

                    if (mNewIndex == 3) {
                        String mAdminTitle = getResources().getString(
                                R.string.ui_st_all_passwd);
                        openPasswdEnterScreen(mAdminTitle, REQUEST_ADMIN_PASSWD);
                    } else
                        doAdminRequestUpdateGradeHowIn(null);

                    break;

                case REQUEST_USER_PASSWD_IN:
                    // 用户主动加入申请,取得验证密码
                    String mNewPwd = data.getStringExtra("xytvalue");
                    // Passed on unchecked; doUserRequestEnterGradePasswd rejects an empty value.
                    doUserRequestEnterGradePasswd(mNewPwd);
                    break;

                case REQUEST_ADMIN_PASSWD:
                    // 管理员申请班级密码,是再更改进班方式之后
                    String mAdminPwd = data.getStringExtra("xytvalue");
                    // Completes the change started by the select screen, sending mNewIndex with
                    // this password.
                    doAdminRequestUpdateGradeHowIn(mAdminPwd);
                    break;

                case REQUEST_EDIT_GRADE_DETAIL:
                    // Only name, brief and abbreviation are copied from the edited grade, then the
                    // page is redrawn and the change is pushed to the contact list and the saved
                    // user info.
                    GradeNode changedGrade = (GradeNode) data
                            .getSerializableExtra("xytvalue");
                    if (changedGrade != null) {
                        GradeNode mNowGrade = mUniteNode.getGradeNode();
                        mNowGrade.setGradeName(changedGrade.getGradeName());
                        mNowGrade.setGradeBrief(changedGrade.getGradeBrief());
                        mNowGrade.setGradeAbbr(changedGrade.getGradeAbbr());
                        showGradeInfo();
                        ContactFragment.updateGradeUnitNode(mNowGrade);

                        UserInfoNode myNode = XytApp.getInstance().getUserInfo();
                        myNode.setGradeName(changedGrade.getGradeName());
                        XytApp.getInstance().saveUserInfo(myNode);

                        GlobalData.getData().setContactNeedsRefresh(true);
                    }
                    break;
            }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any message, success or error, ends the waiting dialog before its case runs.
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }

        switch (msg.what) {
            // Codes 20, 26 and 21 are failures from the controller; 21 carries a server error code
            // string that ErrorMsg turns into text.
            case 20:
                ToastUtil.showToast(isActive, getApplicationContext(),
                        getString(R.string.err_failure), R.drawable.icn_ts_fail);
                break;

            case 26:
                ToastUtil.showToast(isActive, getApplicationContext(),
                        getString(R.string.err_offline_net), R.drawable.icn_ts_ofline);
                break;

            case 21:
                String mCode = (String) msg.obj;
                ToastUtil.showToast(isActive, getApplicationContext(),
                        ErrorMsg.getErrorMessage(mCode), R.drawable.icn_ts_error);
                break;

            case 11022:
                UnitRichNode richDetailNode = (UnitRichNode) msg.obj;
                GradeNode mGrade = richDetailNode.getGradeDetail();
                // Replies for a grade other than the one on screen are ignored.
                if (mGrade != null && mGrade.getGradeId() == mUniteNode.getGradeId()) {
                    mUniteNode.setGradeNode(mGrade);
                    showGradeInfo();

                    // 仅当我也是这个班级成员时
                    GradeNode myNode = richDetailNode.getMemberDetail();
                    // The member part of the reply supplies status and power for deciding what
                    // this user sees.
                    updateHowInButtonAction(mGrade, myNode.getGradeStatus(), myNode.getPower());
                }
                break;

            case 11023:
            case 11024:
                GradeNode joined = (GradeNode) msg.obj;
                LogUtil.ShowLog("SCHO_DO_JOIN_GRADE_AGAIN_OOK." + joined);
                if (joined != null) {
                    // The reply's howIn is stored both as the grade mode and as this user's
                    // status.
                    currGradeHowIndex = joined.getHowIn();

                    mUniteNode.setGradeNode(joined);
                    mUniteNode.setGradeStatus(currGradeHowIndex);

                    // Status 1 hides the row but keeps its space (INVISIBLE), unlike the GONE used
                    // elsewhere.
                    if (currGradeHowIndex == 1) {
                        // 变成普通班级
                        txtHowIn.setVisibility(View.INVISIBLE);
                        ToastUtil.showToast(isActive, this, getResources()
                                .getString(R.string.do_did_ok), 0);
                    } else {
                        updateHowInText(false);
                        String mChanged = getResources().getString(R.string.contact_join_changed);
                        ToastUtil.showToast(isActive, this, mChanged, 0);
                    }

                    // 用户的view权限
                    UserInfoNode myNode = XytApp.getInstance().getUserInfo();
                    // Saves the new status so other screens see the changed membership.
                    myNode.setGradeIn(currGradeHowIndex);
                    XytApp.getInstance().saveUserInfo(myNode);

                    GlobalData.getData().setContactNeedsRefresh(true);
                    ContactFragment.updateGradeUnitNode(joined);
                }
                break;

            case 11025:
                GradeNode mHow = (GradeNode) msg.obj;
                LogUtil.ShowLog("SCHO_UPDATE_GRADE_HOWIN_OOK." + mHow);

                // Applies the new mode only when the reply is for this grade, then shows it with
                // the admin prefix.
                if (mHow != null && mHow.getGradeId() == mUniteNode.getGradeNode().getGradeId()) {
                    mUniteNode.getGradeNode().setHowIn(mHow.getHowIn());
                    currGradeHowIndex = mHow.getHowIn();
                    txtHowIn.setVisibility(View.VISIBLE);
                    updateHowInText(true);
                    ToastUtil.showToast(isActive, this, getResources().getString(
                            R.string.do_did_ok), 0);
                }
                break;

            case 11009:
                LogUtil.ShowLog("SCHOO_LEAVE_THIS_GRADE_OK");
                UserInfoNode mDefault = (UserInfoNode) msg.obj;
                if (mDefault != null) {
                    UserInfoNode myNode = XytApp.getInstance().getUserInfo();
                    // The reply is merged into the saved user info by ControllerUser before
                    // saving, then every screen is told to refresh and this one closes.
                    myNode = ControllerUser
                            .transferUnitInfoToBasic(mDefault, myNode);
                    XytApp.getInstance().saveUserInfo(myNode);

                    // 发出一个全体通知消息
                    GlobalData.getData().needsAllRefresh(true);
                    exitGradeScreen();
                }
                break;
        }

        // Returning false lets the Handler run its own handleMessage as well, which for a plain
        // Handler does nothing.
        return false;
    }

}
