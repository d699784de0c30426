/*
 * Shows a fixed set of 20 vote question rows, each with a question, four choices and three
 * answer-mode buttons, and returns the edited rows to the calling screen. The rows come in as a
 * list under the "xytparam" intent extra; a fresh list of empty nodes replaces it when the extra
 * is missing or is not exactly 20 long. The EditText and TextView arrays and optionsList all use
 * the same row index, so row i of each array belongs to node i. Mode clicks write straight into
 * the nodes, while typed text is copied into them only when leaving through the back key, the back
 * button or the done button. Done returns the list as "xytvalue" unless every question is blank.
 */
package miritec;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import config.BaseActivity;
import config.ViewBuilder;

import droid.tatayaya.com.R;

import java.util.ArrayList;

import node.VoteChoiceNode;

import util.DialogUtil;
import util.LogUtil;
import util.StringUtil;

public class VoteItemsInputActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Added to a row index to make the tag on that row's three answer-mode views, and each click
	 * handler subtracts it again: row 3 gets tag 113, and 113 - 110 = 3.
	 */
	private final static int VIEW_TAG_SPLIT_NUM = 110;
	
	/**
	 * Holds exactly theMaxSize nodes after initVotePostParam, so every index used by the view
	 * arrays is valid in it.
	 */
	private ArrayList<VoteChoiceNode> optionsList;
	private EditText[] edtItemQuestions; // 問題
	/**
	 * Indexed [row][0..3] for choices A to D.
	 */
	private EditText[][] edtChoices; // 選項1～4
	/**
	 * Indexed [row][0..2] for single, multi and write, the same order setCurrentChoiceIcon reads
	 * them in.
	 */
	private TextView[][] txtChoices; // 單選、複選、簡答
	private int theMaxSize;
	
	//---------------------------------------------
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_vote_add_items);
		
		// Must run first, because buildChoicesView sizes its arrays from theMaxSize and reads each
		// row from optionsList.
		initVotePostParam();
		initVotePostViews();
		buildChoicesView();
	}
	
	private void initVotePostParam() {
		if (this.getIntent() != null) {
			optionsList = (ArrayList<VoteChoiceNode>) getIntent().getSerializableExtra("xytparam");
		}
		
		theMaxSize = 20;
		
		// A list of the wrong size is thrown away whole, so a list of 19 filled nodes becomes 20
		// empty ones.
		if (optionsList == null || optionsList.size() != theMaxSize) {
			LogUtil.ShowLog("null opts");
			optionsList = new ArrayList<VoteChoiceNode>();
			for (int i = 0; i < theMaxSize; ++i) {
				optionsList.add(new VoteChoiceNode());
			}
		}
	}
	
	private void initVotePostViews() {
		this.findViewById(R.id.vote_additems_back_btn).setOnClickListener(this);
		this.findViewById(R.id.vote_additems_dook).setOnClickListener(this);
	}
	
	@SuppressLint("InflateParams")
	private void buildChoicesView() {
		
		// Entry i is the drawable shown left of question i, so this array needs at least
		// theMaxSize entries.
		int[] numList = ViewBuilder.getVoteNumberIndex();
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		LinearLayout mLayout = (LinearLayout) this.findViewById(R.id.vote_additems_layout);
		mLayout.removeAllViews();
		
		edtItemQuestions = new EditText[theMaxSize];
		edtChoices = new EditText[theMaxSize][4];
		txtChoices = new TextView[theMaxSize][3];
		
		for (int i = 0; i < theMaxSize; ++i) {
			View mItemsView = mInflater.inflate(R.layout.item_vote_option, null);
			VoteChoiceNode mChoide = optionsList.get(i);
			
			// 標題
			EditText mQuestion = (EditText) mItemsView.findViewById(R.id.vote_additems_question);
			mQuestion.setCompoundDrawablesWithIntrinsicBounds(numList[i], 0, 0, 0);
			mQuestion.setText(mChoide.getQuestion());
			edtItemQuestions[i] = mQuestion;
			
			// 選項ABCD
			EditText edtA = (EditText) mItemsView.findViewById(R.id.vote_additems_q1);
			EditText edtB = (EditText) mItemsView.findViewById(R.id.vote_additems_q2);
			EditText edtC = (EditText) mItemsView.findViewById(R.id.vote_additems_q3);
			EditText edtD = (EditText) mItemsView.findViewById(R.id.vote_additems_q4);
			edtA.setText(mChoide.getChooa());
			edtB.setText(mChoide.getChoob());
			edtC.setText(mChoide.getChooc());
			edtD.setText(mChoide.getChood());
			edtChoices[i][0] = edtA;
			edtChoices[i][1] = edtB;
			edtChoices[i][2] = edtC;
			edtChoices[i][3] = edtD;
			
			// 作答模式 
			TextView txtSingle = (TextView) mItemsView.findViewById(R.id.vote_additems_single);
			TextView txtMulti = (TextView) mItemsView.findViewById(R.id.vote_additems_multi);
			TextView txtWrite = (TextView) mItemsView.findViewById(R.id.vote_additems_write);
			
			txtSingle.setTag(i + VIEW_TAG_SPLIT_NUM);
			txtMulti.setTag(i + VIEW_TAG_SPLIT_NUM);
			txtWrite.setTag(i + VIEW_TAG_SPLIT_NUM);
			
			txtSingle.setOnClickListener(ChoiceSingleItemEvent);
			txtMulti.setOnClickListener(ChoiceMultiItemEvent);
			txtWrite.setOnClickListener(ChoiceWriteItemEvent);
			
			txtChoices[i][0] = txtSingle;
			txtChoices[i][1] = txtMulti;
			txtChoices[i][2] = txtWrite;
			
			// Runs only after txtChoices[i] is filled, because setCurrentChoiceIcon reads all
			// three views of the row.
			setCurrentChoiceIcon(i);
			
			mLayout.addView(mItemsView);
		}
	}
	
	//---------------------------------------------
	
	private void setCurrentChoiceIcon(int position) {
		
		if (position >= 0 && position < theMaxSize) {
			
			TextView txtSingle = txtChoices[position][0];
			TextView txtMulti = txtChoices[position][1];
			TextView txtWrite = txtChoices[position][2];
			
			// set not so
			txtSingle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_ch_not_so, 0, 0, 0);
			txtMulti.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_ch_not_so, 0, 0, 0);
			txtWrite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_ch_not_so, 0, 0, 0);
			
			// 1=single, 2=multi, 3=write
			int mNowNode = optionsList.get(position).getSelectMode();
			if (mNowNode == 1) {
				txtSingle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_ch_so, 0, 0, 0);
			} else if (mNowNode == 2) {
				txtMulti.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_ch_mu, 0, 0, 0);
			} else if (mNowNode == 3) {
				txtWrite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_ch_wt, 0, 0, 0);
			}
			
		} else {
			LogUtil.ShowLog("setCurrentChoiceIcon error.");
		}
	}
	
	//---------------------------------------------
	
	private View.OnClickListener ChoiceSingleItemEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag was set as an Integer in buildChoicesView, so the unboxing cast matches it.
			int myTagId = (Integer) v.getTag();
			int mArrayIndex = myTagId - VIEW_TAG_SPLIT_NUM;
			LogUtil.ShowLog("Single tag=" + myTagId + ", mArrayIndex=" + mArrayIndex);
			optionsList.get(mArrayIndex).setSelectMode(1);
			setCurrentChoiceIcon(mArrayIndex);
		}
	};
	
	private View.OnClickListener ChoiceMultiItemEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int myTagId = (Integer) v.getTag();
			int mArrayIndex = myTagId - VIEW_TAG_SPLIT_NUM;
			LogUtil.ShowLog("Multi tag=" + myTagId + ", mArrayIndex=" + mArrayIndex);
			optionsList.get(mArrayIndex).setSelectMode(2);
			setCurrentChoiceIcon(mArrayIndex);
		}
	};
	
	private View.OnClickListener ChoiceWriteItemEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int myTagId = (Integer) v.getTag();
			int mArrayIndex = myTagId - VIEW_TAG_SPLIT_NUM;
			LogUtil.ShowLog("Write tag=" + myTagId + ", mArrayIndex=" + mArrayIndex);
			optionsList.get(mArrayIndex).setSelectMode(3);
			setCurrentChoiceIcon(mArrayIndex);
		}
	};
	
	//---------------------------------------------
	
	private void saveAllOptions() {
		
		boolean emptyValues = setEditViewValues();
		// When every question is blank, no result is set, so the caller gets the default
		// RESULT_CANCELED with no "xytvalue" extra.
		if (emptyValues == false) {
			// 回傳值給發文頁面
			Intent intent = new Intent();
			intent.putExtra("xytvalue", optionsList);
			setResult(RESULT_OK, intent);
		}
		
		this.finish();
	}
	
	private boolean setEditViewValues() {
		// Only the questions decide this. A row whose choices are filled but whose question is
		// blank still counts as empty.
		boolean isAllEmpty = true;
		for (int i = theMaxSize - 1; i >= 0; --i) {
			String mQuestion = edtItemQuestions[i].getText().toString().trim();
			if (!StringUtil.isNull(mQuestion)) {
				isAllEmpty = false;
			}
			String oa = edtChoices[i][0].getText().toString().trim();
			String ob = edtChoices[i][1].getText().toString().trim();
			String oc = edtChoices[i][2].getText().toString().trim();
			String od = edtChoices[i][3].getText().toString().trim();
			
			// Writes into the shared nodes on every call, confirmExit included, but the list
			// reaches the caller only through saveAllOptions.
			VoteChoiceNode mNode = optionsList.get(i);
			mNode.setQuestion(mQuestion);
			mNode.setChooa(oa);
			mNode.setChoob(ob);
			mNode.setChooc(oc);
			mNode.setChood(od);
			LogUtil.ShowLog("Cho=" + mNode.toString());
		}
		return isAllEmpty;
	}
	
	private void confirmExit() {
		boolean emptyValues = setEditViewValues();
		// If all questions are empty, nothing is lost, so the screen closes without asking.
		if (emptyValues == true) {
			this.finish();
			return;
		}
		
		String mBlank = "        ";
		String mMessage = mBlank + getResources().getString(R.string.do_ask_abort) + mBlank;
		String mQuitText = getResources().getString(R.string.act_goaway);
		
		// The listener given here closes the activity; the null argument is passed as it stands.
		DialogUtil mDoBack = new DialogUtil(this, mMessage, mQuitText, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VoteItemsInputActivity.this.finish();
			}
		});
		mDoBack.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Returning true consumes the back key, so the default close is skipped and confirmExit
		// decides whether to leave.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vote_additems_back_btn:
			confirmExit();
			break;
			
		case R.id.vote_additems_dook:
			saveAllOptions();
			break;
		}
	}
}
