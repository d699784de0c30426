/*
 * Shows the signed-in user's nickname, entry year and school from the app-wide user info, and
 * offers either going back or moving on to grade selection. Back and the school button both just
 * finish; the grade button builds a unit from the user's school id, name and entry year and opens
 * ChooseGradeActivity with it.
 */
package brisaro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import config.BaseActivity;
import config.XytApp;

import contacts.ChooseGradeActivity;

import droid.tatayaya.com.R;

import node.SchooNode;
import node.UnitInfoNode;
import node.UserInfoNode;

import util.LogUtil;

/**
 * 显示当前用户的学校和入学年份，提示用户去设置年级
 */
public class OptToGradeActivity extends BaseActivity implements View.OnClickListener {

	private TextView txtUserInfo;
	
	private UserInfoNode myNode;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_choose_scho_grad);
		
		findViewById(R.id.sch_grad_pend_back_btn).setOnClickListener(this);
		findViewById(R.id.sch_grad_tograde).setOnClickListener(this);
		findViewById(R.id.sch_grad_toschoo).setOnClickListener(this);
		
		txtUserInfo = (TextView) findViewById(R.id.sch_grad_txt_all);
		
		
		// Read once in onCreate; the text below is not refreshed if the user info changes while
		// this screen is open.
		myNode = XytApp.getInstance().getUserInfo();
		LogUtil.ShowLog("OptToGradeActivity: " + myNode.toString());
		
		// The string resource takes three format arguments in this order: nickname, entry year,
		// school name.
		txtUserInfo.setText(getResources().getString(R.string.do_sel_year_pend1, 
				myNode.getNick(), myNode.getEnterYear(), myNode.getSchooName()));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.sch_grad_pend_back_btn:
			finish();
			break;
			
			
		case R.id.sch_grad_toschoo:{
			finish();
			break;
		}
			
		case R.id.sch_grad_tograde:{
			Intent intent = new Intent();
			// ChooseGradeActivity reads a UnitInfoNode under "xytparam": the user's school and year
			// go on in one; this screen finishes, so Back from there skips it.
			UnitInfoNode mUnit = new UnitInfoNode();
			SchooNode mSchoo = new SchooNode();
			// The school id is set on both the nested school node and the unit itself.
			mSchoo.setSchooId(myNode.getSchooID());
			mSchoo.setSchooName(myNode.getSchooName());
			mUnit.setSchooNode(mSchoo);
			mUnit.setSchooId(myNode.getSchooID());
			mUnit.setYear(myNode.getEnterYear());
			intent.putExtra("xytparam", mUnit);
			intent.setClass(this, ChooseGradeActivity.class);
			startActivity(intent);
			finish();
			break;
		}
			
		default:
			break;
		}
	}
	
	
}
