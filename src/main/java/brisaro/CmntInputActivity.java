/*
 * Edits one comment and, on send, hands its trimmed text back to the caller. Cancel, and send when
 * the text is empty, both finish without setting a result, so the caller gets RESULT_CANCELED.
 */
package brisaro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import config.BaseActivity;

import droid.tatayaya.com.R;

import util.StringUtil;

/**
 * 评论输入框。"xytparam"为回复提示（新评论时为空串），发送时以"xytvalue"返回输入的文字；
 * 取消、返回或没有输入时不返回数据。
 */
public class CmntInputActivity extends BaseActivity implements View.OnClickListener {

	private EditText edtComment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cmnt_input);
		
		findViewById(R.id.cmntinput_cancel_txt).setOnClickListener(this);
		findViewById(R.id.cmntinput_send_txt).setOnClickListener(this);
		
		edtComment = (EditText) findViewById(R.id.cmntinput_edt);
		
		// 回复他人时提示"回复某某"；新评论保留布局里的提示
		String mHint = getIntent().getStringExtra("xytparam");
		if (!StringUtil.isNull(mHint)) {
			edtComment.setHint(mHint);
		}
	}
	
	
	//发送评论
	private void doSendComment() {
		// The text is trimmed before the check, so surrounding spaces are never sent and spaces
		// alone count as empty.
		String mText = edtComment.getText().toString().trim();
		// 调用方收到数据就会提交，所以空内容不设置结果
		if (!StringUtil.isNull(mText)) {
			Intent intent = new Intent();
			intent.putExtra("xytvalue", mText);
			setResult(Activity.RESULT_OK, intent);
		}
		// finish runs in both branches, so one tap on send always closes the box, whether or not a
		// result was set.
		finish();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.cmntinput_send_txt:
			doSendComment();
			break;
			
		case R.id.cmntinput_cancel_txt:
			finish();
			break;
			
		default:
			break;
		}
	}
	
	
}
