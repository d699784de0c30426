/*
 * Opens a timeline screen for one TimeLineNode passed as the serialized "xytparam" extra and logs
 * it. When the extra is absent or its object id is 0, the screen logs that and closes itself.
 */
package aaabc;

import android.os.Bundle;

import config.BaseActivity;

import droid.tatayaya.com.R;

import node.TimeLineNode;

import util.LogUtil;

public class AppSeperateFeedActivity extends BaseActivity {
	
	TimeLineNode mNode;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_apps_timeline);
		
		// finish() inside the parameter check only schedules closing, so onCreate still goes on to
		// the view step.
		initSeptFeedParam();
		initSeptFeedViews();
		
	}
	
	private void initSeptFeedParam(){
		mNode = (TimeLineNode)getIntent().getSerializableExtra("xytparam");
		if(mNode == null || mNode.getObjId() == 0){
			LogUtil.ShowLog("AppSeperateFeedActivity Null.");
			finish();
			return;
		}
		LogUtil.ShowLog("AppSeperateFeedActivity."+mNode.toString());
	}
	
	private void initSeptFeedViews(){
		
	}
	
	
}
