/*
 * Shows one timeline item passed in under "xytparam": its title, author nickname, app name and
 * brief text above its full comment list. The loading indicator and the action button are hidden,
 * and the back button closes the screen.
 */
package aaabc;

import adapter.CmntTimeLineAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import config.BaseActivity;

import droid.tatayaya.com.R;

import node.TimeLineNode;

import util.ToastUtil;

import yayactrls.FixedScrollListView;

public class CommentsAllListActivity extends BaseActivity{
	private TimeLineNode commonNode;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cont_details_common);

		initReviewListParam();
		initReviewListViews();
	}

	private void initReviewListParam(){
		commonNode = (TimeLineNode) getIntent().getSerializableExtra("xytparam");
		// finish() does not stop onCreate, so initReviewListViews repeats this check before it
		// touches any views.
		if(commonNode==null||commonNode.getCommentList()==null){
			ToastUtil.showToast(true, this, getResources().getString(R.string.err_wrong_obj), 0);
			finish();
		}
	}
	private void initReviewListViews(){
		if(commonNode==null||commonNode.getCommentList()==null){
			return;
		}
		findViewById(R.id.cont_details_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.contdetails_loading).setVisibility(View.GONE);
		findViewById(R.id.cont_details_actions_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.cont_details_top_title_txt)).setText(commonNode.getTitle());
		((TextView) findViewById(R.id.contdetails_nick_txt)).setText(commonNode.getAuthorNick());
		((TextView) findViewById(R.id.contdetails_appname_txt)).setText(commonNode.getAppName());
		((TextView) findViewById(R.id.contdetails_body_cont)).setText(commonNode.getBrief());
		//评论列表
		FixedScrollListView commentListView = (FixedScrollListView) findViewById(R.id.contdetails_comment_lv);
		// The adapter gets a Handler of its own with no callback, so messages it posts are not
		// acted on here.
		commentListView.setAdapter(new CmntTimeLineAdapter(this, commonNode.getCommentList(), new Handler(), 0));
	}
}
