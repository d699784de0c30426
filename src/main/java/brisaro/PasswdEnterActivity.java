/*
 * Collects a six-digit numeric password from an on-screen keypad and returns it under "xytvalue"
 * with RESULT_OK. An optional title arrives as the string extra "xytparam". Each key press goes
 * through enterNewNumber, which edits mCurrentPasswd and redraws six masked slots; saving succeeds
 * only with exactly six digits, otherwise the hint is shown.
 */
package brisaro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import config.BaseActivity;

import droid.tatayaya.com.R;

import util.LogUtil;
import util.StringUtil;

/**
 * 普通密码输入窗口，输入6位数字密码
 */
public class PasswdEnterActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Also the number of slot views read in the draw loop, so txtPassShowing must hold at least
	 * this many entries.
	 */
	private static final int MAX_PWD_SIZE = 6;
	
	private TextView[] txtPassShowing;
	/**
	 * Digits entered so far as characters; starts empty and never grows past MAX_PWD_SIZE.
	 */
	private String mCurrentPasswd;
	
	private TextView txtHints;
	private String mTitle;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_passwd_norm_input);
		
		
		findViewById(R.id.passwdinput_back_btn).setOnClickListener(this);
		findViewById(R.id.passwdinput_save_txt).setOnClickListener(this);
		
		
		txtHints = (TextView) findViewById(R.id.pwd_txt_hint);
		
		TextView txtTitle = (TextView) findViewById(R.id.passwdinput_title_txt);
		
		if(getIntent() != null){
			mTitle = getIntent().getStringExtra("xytparam");
		}
		
		// With no title extra the layout's default title stays.
		if(!StringUtil.isNull(mTitle)) {
			txtTitle.setText(mTitle);
		}
		
		
		
		TextView txt1 = (TextView) findViewById(R.id.pwd_txt1);
		TextView txt2 = (TextView) findViewById(R.id.pwd_txt2);
		TextView txt3 = (TextView) findViewById(R.id.pwd_txt3);
		
		TextView txt4 = (TextView) findViewById(R.id.pwd_txt4);
		TextView txt5 = (TextView) findViewById(R.id.pwd_txt5);
		TextView txt6 = (TextView) findViewById(R.id.pwd_txt6);
		
		
		// Order matters: slot i shows the mask for the i-th entered digit.
		txtPassShowing = new TextView[]{txt1, txt2, txt3, txt4, txt5, txt6};
		
		
		findViewById(R.id.pwd_num1).setOnClickListener(this);
		findViewById(R.id.pwd_num2).setOnClickListener(this);
		findViewById(R.id.pwd_num3).setOnClickListener(this);
		findViewById(R.id.pwd_num4).setOnClickListener(this);
		findViewById(R.id.pwd_num5).setOnClickListener(this);
		findViewById(R.id.pwd_num6).setOnClickListener(this);
		findViewById(R.id.pwd_num7).setOnClickListener(this);
		findViewById(R.id.pwd_num8).setOnClickListener(this);
		findViewById(R.id.pwd_num9).setOnClickListener(this);
		findViewById(R.id.pwd_num0).setOnClickListener(this);
		findViewById(R.id.pwd_num_clear).setOnClickListener(this);
		findViewById(R.id.pwd_num_backs).setOnClickListener(this);
		
		mCurrentPasswd = "";
		drawCurrentPasswdLetterViews();
	}
	
	
	//使用txtPassShowing来显示当前的密码字符串
	private void drawCurrentPasswdLetterViews() {
		// Example: with "123" entered, slots 0 to 2 show "*" and slots 3 to 5 are blanked, so a
		// shorter password after backspace clears the trailing slots.
		int mCurrLen = mCurrentPasswd.length();
		for(int i=0; i<MAX_PWD_SIZE; i++) {
			if(i<mCurrLen) {
				txtPassShowing[i].setText("*");
			}
			else {
				txtPassShowing[i].setText("");
			}
		}
	}
	
	
	
	//num: 0-9 数字键，11: 清空  12: 回退
	private void enterNewNumber(int num) {
		// The hint is hidden on every key and shown again below only when the entry is already
		// full.
		txtHints.setVisibility(View.GONE);
		
		if(num == 11) {
			mCurrentPasswd = "";
		} 
		else if(num == 12) {
			if(mCurrentPasswd.length() > 0) {
				// Backspace on an empty entry is ignored.
				mCurrentPasswd = mCurrentPasswd.substring(0, mCurrentPasswd.length() - 1);
			}
		}
		
		//非清空、回退键的情况下，达到6位不响应键盘
		if(mCurrentPasswd.length() >= MAX_PWD_SIZE) {
			// Reached only for a digit key once six digits exist, because clear and backspace
			// always leave fewer than six; the entry stays unchanged and the slots are not
			// redrawn.
			txtHints.setVisibility(View.VISIBLE);
		}
		else {
			// Codes 11 and 12 also reach this branch but are not appended, so after clear or
			// backspace only the redraw happens. Example: "12345" plus key 6 becomes "123456".
			if(num < 10) {
				mCurrentPasswd += num;
			}
			
			LogUtil.ShowLog("mCurrentPasswd.length=" + mCurrentPasswd.length());
			drawCurrentPasswdLetterViews();
		}
		
	}
	
	
	private void doSavePasswd() {
		// A shorter entry is refused and the hint is shown; nothing is returned to the caller.
		if(mCurrentPasswd.length() == MAX_PWD_SIZE) {
			LogUtil.ShowLog("doSavePasswd.length=" + mCurrentPasswd.length());
			
			Intent intent = new Intent();
			intent.putExtra("xytvalue", mCurrentPasswd);
			setResult(Activity.RESULT_OK, intent);
			finish();
			
		} else {
			txtHints.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	//==========================================================================================

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.passwdinput_back_btn:
			// Closes without a result, so the caller sees a cancelled result.
			finish();
			break;
			
		case R.id.passwdinput_save_txt:
			doSavePasswd();
			break;
			
		case R.id.pwd_num_clear:
			enterNewNumber(11);
			break;
			
		case R.id.pwd_num0:
			enterNewNumber(0);
			break;
			
		case R.id.pwd_num_backs:
			enterNewNumber(12);
			break;
			
		case R.id.pwd_num7:
			enterNewNumber(7);
			break;
			
		case R.id.pwd_num8:
			enterNewNumber(8);
			break;
			
		case R.id.pwd_num9:
			enterNewNumber(9);
			break;
			
		case R.id.pwd_num4:
			enterNewNumber(4);
			break;
			
		case R.id.pwd_num5:
			enterNewNumber(5);
			break;
			
		case R.id.pwd_num6:
			enterNewNumber(6);
			break;
			
		case R.id.pwd_num1:
			enterNewNumber(1);
			break;
			
		case R.id.pwd_num2:
			enterNewNumber(2);
			break;
			
		case R.id.pwd_num3:
			enterNewNumber(3);
			break;
		}
	}
	
	
}
