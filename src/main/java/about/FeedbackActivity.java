/*
 * Collects a feedback message with optional contact details and four multiple-choice answers, then
 * hands them to the Umeng feedback agent. Each contact row opens CommonInputActivity and each
 * choice row opens CommonSelectActivity for a result. onActivityResult routes the returned
 * xytvalue by request code into the matching stored field and row label. The stored values and
 * indices are shared state that doPostFeedback reads later. Posting needs non-blank text; it then
 * syncs the reply, attaches contact and remark maps, uploads the user info on a background thread
 * and finishes.
 */
package about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import brisaro.CommonInputActivity;
import brisaro.CommonSelectActivity;

import config.BaseActivity;

import droid.tatayaya.com.R;

import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * 意见反馈
 * 
 *
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
	
    //部分常量
	/**Student端传递多媒体模式 - 明星风采*/
    public static final int TYPE_SCHOO_DETAIL = 21;
    /**Student端传递多媒体模式 - 优秀班级*/
    public static final int TYPE_GRADE_DETAIL = 22;
    /**Student端传递多媒体模式 - 健康宿舍*/
    public static final int TYPE_ROOM_DETAIL = 23;
    /**Student端传递多媒体模式 - 应用节点*/
    public static final int TYPE_APP_NODE_LIST = 24;
	
	//编辑意见
	private EditText edtInput;
	
	//性别
	private TextView txtGender;
	//性别项
	private int mGenderIndex;
	/**
	 * Picker request codes run from 201 to 204 and input codes from 101 to 104, so
	 * onActivityResult can tell where each returned value came from by its code alone.
	 */
	private static final int REQUEST_SELECT_GENDER = 201;
	//年龄段
	private TextView txtAge;
	//年龄段项
	private int mAgeIndex;
	private static final int REQUEST_SELECT_AGE = 202;
	//喜欢
	private TextView txtLike;
	//喜欢项
	private int mLikeIndex;
	private static final int REQUEST_SELECT_LIKE = 203;
	//从中获益
	private TextView txtTarget;
	//获益项
	private int mTargetIndex;
	private static final int REQUEST_SELECT_TARGET = 204;
	
	
	//告诉我们
	private LinearLayout informLay;
	//手机号码
	private TextView txtMobile;
	//Email
	private TextView txtEmail;
	//QQ
	private TextView txtQQ;
	//微信
	private TextView txtWeixin;
	
	//输入页面请求码
	private static final int REQUEST_MOBILE = 101;
	private static final int REQUEST_EMAIL = 102;
	private static final int REQUEST_QQ = 103;
	private static final int REQUEST_WEIXIN = 104;
	
	//默认手机号码
	private String mMobileValue;
	//默认邮箱
	private String mEmailValue;
	//默认QQ
	private String mQqValue;
	//默认微信
	private String mWeixinValue;
	
	/**UI-Type*/
	private int myMode = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_feedback);
		
		// The optional xytmodes extra is read into myMode, or 0 when it is absent, before the
		// views are bound.
		initFeedbackParam();//初始化参数
		initFeedbackViews();//设置页面
	}
	
	/**
	 * 初始化参数
	 */
	private void initFeedbackParam(){
		//参数获取
        if (getIntent() != null) {
        	//--模式参数
        	myMode = getIntent().getIntExtra("xytmodes", 0);
        }
        LogUtil.ShowLog("initFeedbackParam.myMode=" + myMode);
	}
	
	/**
	 * Every tappable row uses this activity as its click listener, so onClick dispatches by view
	 * id. The fields must be bound here before any result arrives, because onActivityResult writes
	 * into them.
	 */
	private void initFeedbackViews(){
		//手机
		txtMobile = (TextView) findViewById(R.id.feedback_mob_txt);
		txtMobile.setOnClickListener(this);
		//邮箱
		txtEmail = (TextView) findViewById(R.id.feedback_email_txt);
		txtEmail.setOnClickListener(this);
		//QQ
		txtQQ = (TextView) findViewById(R.id.feedback_qq_txt);
		txtQQ.setOnClickListener(this);
		//微信
		txtWeixin = (TextView) findViewById(R.id.feedback_weixin_txt);
		txtWeixin.setOnClickListener(this);
		//----Post
		edtInput = (EditText) findViewById(R.id.feedback_edt);
		txtGender = (TextView) findViewById(R.id.feedback_gender_txt);
		txtGender.setOnClickListener(this);
		txtAge = (TextView) findViewById(R.id.feedback_age_txt);
		txtAge.setOnClickListener(this);
		txtLike = (TextView) findViewById(R.id.feedback_like_txt);
		txtLike.setOnClickListener(this);
		txtTarget = (TextView) findViewById(R.id.feedback_why_txt);
		txtTarget.setOnClickListener(this);
		
		//发布
		findViewById(R.id.feedback_do_post).setOnClickListener(this);
		//返回
		findViewById(R.id.feedback_back_btn).setOnClickListener(this);
		//告诉我们
		informLay = (LinearLayout) findViewById(R.id.feedback_inform_lay);
		informLay.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each input case overwrites these defaults. maxLength 16 and lineMode 0 survive only for
		// ids that open no input screen.
		String mTitle = "";//标题
        String mHint = "";//要求
        int maxLength = 16;
        int lineMode = 0;//输入类型
        String[] mList = null;
        
		switch (v.getId()) {
		case R.id.feedback_back_btn:
			finish();
			break;
			case R.id.feedback_mob_txt:
                mTitle = getResources().getString(R.string.fb_how_mob);
                mHint = getResources().getString(R.string.fb_mob_hint);
                lineMode = 2;
                maxLength = 11;
                // The stored mobile value is passed as the default, so reopening the screen shows
                // the last entry. Mobile is capped at 11 characters, email at 48, QQ at 16 and
                // Weixin at 32.
                doOpenInputScreen(mTitle, mMobileValue, mHint, lineMode, REQUEST_MOBILE, maxLength);
                break;
            case R.id.feedback_email_txt:
                mTitle = getResources().getString(R.string.fb_how_email);
                mHint = getResources().getString(R.string.fb_email_hint);
                lineMode = 32;
                maxLength = 48;
                doOpenInputScreen(mTitle, mEmailValue, mHint, lineMode, REQUEST_EMAIL, maxLength);
                break;
            case R.id.feedback_qq_txt:
                mTitle = getResources().getString(R.string.fb_how_qq);
                mHint = getResources().getString(R.string.fb_qq_hint);
                lineMode = 2;
                maxLength = 16;
                doOpenInputScreen(mTitle, mQqValue, mHint, lineMode, REQUEST_QQ, maxLength);
                break;
            case R.id.feedback_weixin_txt:
                mTitle = getResources().getString(R.string.fb_how_weixin);
                mHint = getResources().getString(R.string.fb_weixin_hint);
                lineMode = 1;
                maxLength = 32;
                doOpenInputScreen(mTitle, mWeixinValue, mHint, lineMode, REQUEST_WEIXIN, maxLength);
                break;
            case R.id.feedback_gender_txt:
                mList = getResources().getStringArray(R.array.opts_gender_list);
                // Pickers get the full string array and the previously chosen index. That index
                // starts at 0, so the first entry is preselected until a choice comes back.
                doOpenSelectOptionsScreen(mList, mGenderIndex, REQUEST_SELECT_GENDER);
                break;
            case R.id.feedback_age_txt:
                mList = getResources().getStringArray(R.array.opts_age_list);
                doOpenSelectOptionsScreen(mList, mAgeIndex, REQUEST_SELECT_AGE);
                break;
            case R.id.feedback_like_txt:
                mList = getResources().getStringArray(R.array.opts_likes_list);
                doOpenSelectOptionsScreen(mList, mLikeIndex, REQUEST_SELECT_LIKE);
                break;
            case R.id.feedback_why_txt:
                mList = getResources().getStringArray(R.array.opts_target_list);
                doOpenSelectOptionsScreen(mList, mTargetIndex, REQUEST_SELECT_TARGET);
                break;
            case R.id.feedback_do_post:
                doPostFeedback();
                break;
		default:
			break;
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String mReturned;
        // A screen that returns no Intent leaves all state untouched. Otherwise xytvalue carries
        // either the typed text or, for the pickers, the chosen index as a string.
        if (data != null) {
            mReturned = data.getStringExtra("xytvalue");
            LogUtil.ShowLog("FeedbackActivity.onActivityResult=" + mReturned);
            switch (requestCode) {
                case REQUEST_MOBILE:
                    // The raw value is kept for posting, while the row shows the field title and
                    // the value on two lines. For example, entering 123 stores "123" and labels
                    // the row as the fb_how_mob title, a newline, then 123.
                    mMobileValue = mReturned;
                    mReturned = getResources().getString(R.string.fb_how_mob) + "\n" + mReturned;
                    txtMobile.setText(mReturned);
                    break;
                    
                case REQUEST_EMAIL:
                    mEmailValue = mReturned;
                    mReturned = getResources().getString(R.string.fb_how_email) + "\n" + mReturned;
                    txtEmail.setText(mReturned);
                    break;
                    
                case REQUEST_QQ:
                    mQqValue = mReturned;
                    mReturned = getResources().getString(R.string.fb_how_qq) + "\n" + mReturned;
                    txtQQ.setText(mReturned);
                    break;
                    
                case REQUEST_WEIXIN:
                    mWeixinValue = mReturned;
                    mReturned = getResources().getString(R.string.fb_how_weixin) + "\n" + mReturned;
                    txtWeixin.setText(mReturned);
                    break;
                    
                case REQUEST_SELECT_GENDER:
                	// The picker returns the index as text, for example "1". It is parsed, kept
                	// for doPostFeedback, and used to look up the label in the same array the
                	// picker was given, so each index only makes sense against that array's order.
                	mGenderIndex = Integer.valueOf(mReturned);
                	String[] sexList = getResources().getStringArray(R.array.opts_gender_list);
                	mReturned = getResources().getString(R.string.fb_about_gender) + "\n" + sexList[mGenderIndex];
                    txtGender.setText(mReturned);
                    break;
                    
                case REQUEST_SELECT_AGE:
                	mAgeIndex = Integer.valueOf(mReturned);
                	String[] ageList = getResources().getStringArray(R.array.opts_age_list);
                	mReturned = getResources().getString(R.string.fb_about_age) + "\n" + ageList[mAgeIndex];
                    txtAge.setText(mReturned);
                    break;
                    
                case REQUEST_SELECT_LIKE:
                	mLikeIndex = Integer.valueOf(mReturned);
                	String[] mLikeList = getResources().getStringArray(R.array.opts_likes_list);
                	mReturned = getResources().getString(R.string.fb_about_like) + "\n" + mLikeList[mLikeIndex];
                    txtLike.setText(mReturned);
                    break;
                    
                case REQUEST_SELECT_TARGET:
                	mTargetIndex = Integer.valueOf(mReturned);
                	String[] targetList = getResources().getStringArray(R.array.opts_target_list);
                	mReturned = getResources().getString(R.string.fb_about_target) + "\n" + targetList[mTargetIndex];
                    txtTarget.setText(mReturned);
                    break;

                default:
                    break;
            }
            // The superclass sees the result only when data is non-null, after this activity has
            // handled it.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * 打开输入页面
     * @param mTitle
     * @param mDefaultValue
     * @param mHint
     * @param mInputMode
     * @param mResultCode
     * @param mMaxLength
     */
    private void doOpenInputScreen(String mTitle, String mDefaultValue, String mHint,
            int mInputMode, int mResultCode, int mMaxLength) {
        Intent intent = new Intent();
        // CommonInputActivity receives title, default and hint as one String array in that order,
        // the input mode under xytopts and the length cap under xytvalue. The same xytvalue key
        // carries the typed result back to onActivityResult.
        String[] mParams = new String[] { mTitle, mDefaultValue, mHint };
        intent.putExtra("xytparam", mParams);
        intent.putExtra("xytopts", mInputMode);
        intent.putExtra("xytvalue", mMaxLength);
        intent.setClass(FeedbackActivity.this, CommonInputActivity.class);
        startActivityForResult(intent, mResultCode);
    }
    
    /**
     * 打开选择窗口
     * @param mLists
     * @param mSelectedIndex
     */
    private void doOpenSelectOptionsScreen(String[] mLists, int mSelectedIndex, int mRequestCode) {
        Intent intent = new Intent();
        // The picker receives the option list under xytparam and the current index under xytvalue,
        // and it returns the new index under xytvalue.
        intent.putExtra("xytparam", mLists);
        intent.putExtra("xytvalue", mSelectedIndex);
        intent.setClass(this, CommonSelectActivity.class);
        startActivityForResult(intent, mRequestCode);
        // The fade is applied right after startActivityForResult, so it overrides the transition
        // of this launch.
        showFadeAnimation();
    }
    
    /**
     * 发表意见
     */
    private void doPostFeedback() {
        //获取文本
        String mCont = edtInput.getText().toString().trim();
        
        //判空
        if (StringUtil.isNull(mCont)) {
            // Text that is empty after trimming moves focus back to the box and shows a prompt;
            // nothing is sent and the screen stays open.
            edtInput.requestFocus();
            ToastUtil.showToast(true, this, getResources().getString(R.string.fb_much_say), 0);
            return;
        }
        //交给反馈服务: 文本, 联系方式和所选的各项
        final FeedbackAgent agent = new FeedbackAgent(this);
        // The message is added to the default conversation and synced before the user info is
        // built and attached.
        agent.getDefaultConversation().addUserReply(mCont);
        agent.sync();
        Map<String, String> contact = new HashMap<String, String>();
        // Contact fields the user never filled in are put into the map as null.
        contact.put("mobile", mMobileValue);
        contact.put("email", mEmailValue);
        contact.put("qq", mQqValue);
        contact.put("weixin", mWeixinValue);
        Map<String, String> remark = new HashMap<String, String>();
        // Remarks store the option text rather than the index. Pickers the user never touched
        // contribute the first entry of each array, because the indices start at 0.
        remark.put("gender", getResources().getStringArray(R.array.opts_gender_list)[mGenderIndex]);
        remark.put("age", getResources().getStringArray(R.array.opts_age_list)[mAgeIndex]);
        remark.put("like", getResources().getStringArray(R.array.opts_likes_list)[mLikeIndex]);
        remark.put("target", getResources().getStringArray(R.array.opts_target_list)[mTargetIndex]);
        UserInfo info = new UserInfo();
        info.setContact(contact);
        info.setRemark(remark);
        agent.setUserInfo(info);
        //联网上传, 不在主线程
        new Thread() {
            @Override
            public void run() {
                agent.updateUserInfo();
            }
        }.start();
        ToastUtil.showToast(true, this, getResources().getString(R.string.do_did_ok), 0);
        finish();
    }
	
	//Animation///
	//渐变动画
	private void showFadeAnimation(){
	    // Only the entering animation is set; exit resource 0 means the outgoing screen gets no
	    // animation.
	    overridePendingTransition(R.anim.xyt_fade_only, 0);
    }
}
