/*
 * Edits a single value whose title, starting text, hint, keyboard type and length cap all come
 * from the starting intent. onCreate normalises the input type before applying it. doSaveInput
 * reads that type back from the EditText to decide whether the text must parse as a number. Back,
 * or a decimal field that fails to parse, finishes with no result.
 */
package brisaro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import config.BaseActivity;

import droid.tatayaya.com.R;

import util.StringUtil;

/**
 * 单项输入界面。"xytparam"为{标题, 初始文字, 提示}，"xytopts"为输入类型，"xytvalue"为最大长度；
 * 保存时以"xytvalue"返回输入的文字（小数输入只返回数字），返回时不带数据。
 */
public class CommonInputActivity extends BaseActivity implements View.OnClickListener {

	private EditText edtInput;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_common_input);
		
		findViewById(R.id.commoninput_back_btn).setOnClickListener(this);
		findViewById(R.id.commoninput_save_txt).setOnClickListener(this);
		
		TextView txtTitle = (TextView) findViewById(R.id.commoninput_title_txt);
		edtInput = (EditText) findViewById(R.id.commoninput_edt);
		
		// 没有指定时为普通文字，没有长度限制；只给了标志或变体时补上类别（8192 小数 为数字，32 邮箱 为文字）
		int mInputType = getIntent().getIntExtra("xytopts", InputType.TYPE_CLASS_TEXT);
		// The class bits are zero when the caller passed only flags or a variation. 8192 becomes
		// 8194 (number plus decimal), and 32 becomes 33 (text plus email).
		if ((mInputType & InputType.TYPE_MASK_CLASS) == 0) {
			mInputType |= (mInputType == InputType.TYPE_NUMBER_FLAG_DECIMAL)
					? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
		}
		edtInput.setInputType(mInputType);
		int mMaxLength = getIntent().getIntExtra("xytvalue", 0);
		if (mMaxLength > 0) {
			// This replaces any filters the layout set; a value of 0 or less sets no cap here.
			edtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
		}
		
		String[] mParams = getIntent().getStringArrayExtra("xytparam");
		// With any other array length, the title, hint and text stay as the layout has them.
		if (mParams != null && mParams.length == 3) {
			txtTitle.setText(mParams[0]);
			edtInput.setHint(mParams[2]);
			// 初始文字可能为null；光标放到末尾
			if (!StringUtil.isNull(mParams[1])) {
				edtInput.setText(mParams[1]);
				edtInput.setSelection(edtInput.length());
			}
		}
	}
	
	
	//保存输入并返回
	private void doSaveInput() {
		String mText = edtInput.getText().toString().trim();
		// 小数（价格）只返回数字，调用方直接按数字解析；不是数字时和返回键一样，不带数据
		if ((edtInput.getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER
				&& (edtInput.getInputType() & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0) {
			try {
				// This only checks that the text parses. "12." passes and is returned as typed,
				// while "." or an empty field fails.
				Float.parseFloat(mText);
			} catch (NumberFormatException e) {
				finish();
				return;
			}
		}
		Intent intent = new Intent();
		intent.putExtra("xytvalue", mText);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.commoninput_back_btn:
			finish();
			break;
			
		case R.id.commoninput_save_txt:
			doSaveInput();
			break;
			
		default:
			break;
		}
	}
	
	
}
