/*
 * Lets the user pick one string from an option array passed in under "xytparam", type a value, or
 * press the unlimit button, and hands the choice back to the caller as the result extra
 * "xytvalue". onCreate reads the options, stops if there are none, then wires the input field and
 * builds one row per option. A row tap, the editor's done/Enter action and the unlimit button each
 * set mFinalNumber before calling doSelectThisItemValue, which sets RESULT_OK and closes with a
 * fade. Cancel closes without setting a result.
 */
package brisaro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import config.BaseActivity;

import droid.tatayaya.com.R;

import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * 数字选择dialog，弹出后用户通过输入或选择选项返回值
 */
public class NumberInputSelectActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Labels shown as rows; the text of the tapped row is what gets returned.
	 */
	private String[] mListOptions;
	/**
	 * Index of the row that shows the check icon; -1 means none, so the first build shows no
	 * check.
	 */
	private int mSelectedIndex;
	private EditText edtNumber;
	
	private LayoutInflater mInflater;
	private LinearLayout mParentLay;
	private String mFinalNumber;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_number_select_input);
		
		initNumberParam();
		// initNumberParam has already called finish() in this case; returning here avoids building
		// views from a null or empty array.
		if(mListOptions == null || mListOptions.length == 0) {
			return;
		}
		initNumberViews();
		buildSelectOptionsViews();
	}
	
	
	//==========================================================================================
	private void initNumberParam() {
		if(getIntent()!=null) {
			mListOptions = getIntent().getStringArrayExtra("xytparam");
		}
		
		mSelectedIndex = -1;
		
		if(mListOptions == null || mListOptions.length == 0) {
			ToastUtil.showToast(true, this, getResources().getString(R.string.err_wrong_obj), Toast.LENGTH_SHORT);
			finish();
		}
	}
	
	
	private void initNumberViews() {
		
		findViewById(R.id.pop_numberselect_unlimit).setOnClickListener(this);
		findViewById(R.id.pop_numberselect_cancel).setOnClickListener(this);
		
		mInflater = LayoutInflater.from(this);
		mParentLay = (LinearLayout) findViewById(R.id.pop_numberselect_layout);
		
		
		edtNumber = (EditText) findViewById(R.id.pop_numberselect_edtinput);
		edtNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// Reacts to the keyboard's Done action or a hardware Enter key; returning true
				// consumes the event.
				if( (actionId == EditorInfo.IME_ACTION_DONE) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ){
					mFinalNumber = edtNumber.getText().toString();
					
					if(StringUtil.isNull(mFinalNumber)) {
						// An empty field is returned as "0", the same value the unlimit button
						// sends.
						mFinalNumber = "0";
					}
					
					doSelectThisItemValue();
					return true;
				}
				
				return false;
			}
		});
		
	}
	
	
	private void buildSelectOptionsViews() {
		int num = mListOptions.length;
		// The list is rebuilt from scratch on every selection, so old rows are cleared first to
		// avoid duplicates.
		mParentLay.removeAllViews();
		
		for(int i=0; i<num; i++) {
			View mItem = mInflater.inflate(R.layout.item_pop_select_opts, mParentLay, false);
			
			TextView txtName = (TextView) mItem.findViewById(R.id.select_items_txtname);
			txtName.setText(mListOptions[i]);
			if(mSelectedIndex == i) {
				 txtName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						 R.drawable.icn_checked_dft, 0);
			}
			
			// The row's index travels in its tag; doDelayShowAndClose reads it back as an Integer.
			mItem.setTag(i);
			mItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doDelayShowAndClose(v);
				}
			});
			
			mParentLay.addView(mItem);
		}
		
	}
	
	
	//先显示选中状态，延迟300ms后返回
	private void doDelayShowAndClose(View mView) {
		mSelectedIndex = (Integer) mView.getTag();
		buildSelectOptionsViews();
		
		// Example: tapping the third row sets index 2, redraws with the check on that row, and the
		// delayed task then returns mListOptions[2]; the task reads the index when it runs, not
		// when it is posted.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mFinalNumber = mListOptions[mSelectedIndex];
				doSelectThisItemValue();
			}
		}, 300);
	}
	
	
	
	
	private void doSelectThisItemValue() {
		LogUtil.ShowLog("doSelectThisItemValuue=" + mFinalNumber);
		
		Intent intent = new Intent();
		intent.putExtra("xytvalue", mFinalNumber);
		setResult(Activity.RESULT_OK, intent);
		finishWithAnimation();
	}
	
	
	private void finishWithAnimation() {
		finish();
		// Called after finish() so the closing uses the fade-out exit animation and no enter
		// animation for the screen beneath.
		overridePendingTransition(0, R.anim.xyt_fade_out);
	}
	

	
	//==========================================================================================
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.pop_numberselect_unlimit:
			mFinalNumber = "0";
			doSelectThisItemValue();
			break;
			
		case R.id.pop_numberselect_cancel:
			// No setResult here, so the caller receives Android's default cancelled result.
			finishWithAnimation();
			break;
			
		default:
			break;
		}
	}
	
	
}
