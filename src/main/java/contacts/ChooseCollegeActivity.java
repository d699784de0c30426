/*
 * Lists the schools of the province passed in "xytparam", read from the string-array resource
 * whose id comes in "xytvalue". The full name and id lists are loaded once. Each edit of the
 * search box rebuilds the shown lists from them, and the adapter, bound to the shown names list
 * itself, redraws. A tap maps its position through the shown ids, builds a UserInfoNode and moves
 * on to ChooseYearActivity.
 */
package contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import brisaro.MissingCollegeActivity;

import config.BaseActivity;

import droid.tatayaya.com.R;

import java.util.ArrayList;

import node.ProvinceNode;
import node.UserInfoNode;

import util.LogUtil;
import util.ToastUtil;

/**
 * 选择省份下的一所学校，可按名称过滤，选中后进入选择入学年份
 *
 */
public class ChooseCollegeActivity extends BaseActivity {

	/** 上个页面选中的省份 **/
	private ProvinceNode mProvNode;
	
	/** 本省全部学校的名称和ID，下标一一对应 **/
	private ArrayList<String> mAllNames = new ArrayList<String>();
	/**
	 * Parallel to mAllNames; the two are only ever appended together, in readCollegeArray.
	 */
	private ArrayList<Integer> mAllIds = new ArrayList<Integer>();
	/** 当前过滤后显示的学校 **/
	private ArrayList<String> mShowNames = new ArrayList<String>();
	/**
	 * Kept in step with mShowNames so that a list position gives the matching id.
	 */
	private ArrayList<Integer> mShowIds = new ArrayList<Integer>();
	
	private ArrayAdapter<String> mAdapter;
	private EditText edtSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_choose_college);
		
		if(this.getIntent() != null)
			mProvNode = (ProvinceNode) this.getIntent().getSerializableExtra("xytparam");
		// Returning here stops initCollegeViews, which reads mProvNode, from running without a
		// province.
		if(mProvNode == null){
			String mTxt = this.getResources().getString(R.string.err_wrong_obj);
			ToastUtil.showToast(true, this, mTxt, 0);
			this.finish();
			return;
		}
		LogUtil.ShowLog("ChooseCollegeActivity="+mProvNode.toString());
		
		// 0 表示没有这个省份的学校列表
		int mResListID = this.getIntent().getIntExtra("xytvalue", 0);
		if(mResListID != 0)
			readCollegeArray(mResListID);
		
		initCollegeViews();
	}
	
	/** 每项为 "学校名称,学校ID" **/
	private void readCollegeArray(int mResListID){
		String[] mList = this.getResources().getStringArray(mResListID);
		for(int i=0;i<mList.length;i++){
			// Entries with no comma are skipped, and fields after the second are ignored; "North
			// College, 12" adds the name North College with id 12.
			String[] tmp = mList[i].split(",");
			if(tmp.length < 2)
				continue;
			mAllNames.add(tmp[0].trim());
			mAllIds.add(Integer.valueOf(tmp[1].trim()));
		}
		mShowNames.addAll(mAllNames);
		mShowIds.addAll(mAllIds);
	}
	
	private void initCollegeViews(){
		this.findViewById(R.id.choosecollege_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ChooseCollegeActivity.this.finish();
			}
		});
		
		TextView txtProv = (TextView) this.findViewById(R.id.choosecollege_prov_txt);
		txtProv.setText(mProvNode.getName());
		
		// The adapter holds mShowNames itself, so filterCollegeList must change that list in place
		// rather than replace it.
		mAdapter = new ArrayAdapter<String>(this, R.layout.item_year_select, R.id.select_text, mShowNames);
		ListView mListView = (ListView) this.findViewById(R.id.choosecollege_lv);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				enterYearScreen(mShowIds.get(position), mShowNames.get(position));
			}
		 });
		
		edtSearch = (EditText) this.findViewById(R.id.choosecollege_search_edt);
		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				filterCollegeList(s.toString().trim());
			}
		});
		
		this.findViewById(R.id.choosecollege_missing_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ChooseCollegeActivity.this, MissingCollegeActivity.class);
				// The current search text is passed along, and this page stays open underneath.
				intent.putExtra("xytparam", edtSearch.getText().toString().trim());
				startActivity(intent);
			}
		});
	}
	
	/** 名称中包含输入文字的学校才显示，输入为空时显示全部 **/
	private void filterCollegeList(String mKey){
		mShowNames.clear();
		mShowIds.clear();
		int num = mAllNames.size();
		for(int i=0;i<num;i++){
			// Matching is a case-sensitive substring test on the full name.
			if(mAllNames.get(i).contains(mKey)){
				mShowNames.add(mAllNames.get(i));
				mShowIds.add(mAllIds.get(i));
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/** 带着选中的学校进入选择入学年份页面 **/
	private void enterYearScreen(int mSchooID, String mSchooName){
		UserInfoNode mInfoNode = new UserInfoNode();
		mInfoNode.setSchooID(mSchooID);
		mInfoNode.setSchooName(mSchooName);
		try {
			// A province code that isn't numeric is only logged, and the province id is left
			// unset.
			mInfoNode.setProvID(Integer.parseInt(mProvNode.getProvCode()));
		} catch (NumberFormatException e) {
			LogUtil.ShowLog("ChooseCollegeActivity. bad provCode=" + mProvNode.getProvCode());
		}
		
		Intent intent = new Intent(this, ChooseYearActivity.class);
		intent.putExtra("xytparam", mInfoNode);
		startActivity(intent);
		// Finishing here means that backing out of the year page skips this list.
		this.finish();
	}
}
