/*
 * Shows the all-reviews layout and splits the "xytvalue" string extra into ids at underscores,
 * logging each one.
 */
package brisaro;

import android.os.Bundle;

import config.BaseActivity;

import droid.tatayaya.com.R;

import util.LogUtil;

/**
 * 查看所有评论的界面，参数为以下划线分隔的id串
 */
public class TimelineCommentActivity extends BaseActivity {

	private String[] ids;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_all_reviews_timeline);
		
		String mValues = getIntent().getStringExtra("xytvalue");
		
		LogUtil.ShowLog("TimelineCommentActivity." + mValues);
		
		parseIntIdParams(mValues);
	}

	
	//解析以下划线分隔的id参数
	private void parseIntIdParams(String mIdValues) {
		// A missing or empty extra leaves ids null.
		if(mIdValues == null || mIdValues.length() == 0) {
			return;
		}
		
		// Example: "12_34_5" gives "12", "34" and "5"; the parts stay strings.
		ids = mIdValues.split("_");
		
		
		int num = ids.length;
		
		for(int i=0; i<num; i++) {
			LogUtil.ShowLog(ids[i]);
		}
	}
	
	
}
