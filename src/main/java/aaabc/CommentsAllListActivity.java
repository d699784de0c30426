package aaabc;

import android.os.Bundle;

import config.BaseActivity;

import droid.tatayaya.com.R;

public class CommentsAllListActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout is set first so the init steps can look up its views.
		setContentView(R.layout.act_cont_details_common);

		initReviewListParam();
		initReviewListViews();
	}

	private void initReviewListParam(){
		
	}
	private void initReviewListViews(){
		
		
	}
}
