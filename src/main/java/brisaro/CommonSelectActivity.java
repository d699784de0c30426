/*
 * Shows a list of option strings passed in the intent, marks the preselected one, and returns the
 * chosen row's index to the caller. onCreate reads the extras and builds the adapter, then wires
 * the views, so the adapter exists before the ListView is given it. A row tap updates the
 * adapter's selection, redraws the list, and after a 300 ms delay sets the result and closes with
 * a fade-out.
 */
package brisaro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import config.BaseActivity;

import droid.tatayaya.com.R;

import util.LogUtil;
import util.ToastUtil;

public class CommonSelectActivity extends BaseActivity{

	/**
	 * Both values come from the launching intent: the options from "xytparam" and the starting
	 * index from "xytvalue".
	 */
	private String[] mListOptions;
	private int mSelectedIndex;
	private SelectionAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sub_common_select_opts);
		
		initSelectIndexParam();
        initSelectIndexViews();
	}

	/**
	 * 第一步: 初始化筛选值以及适配器
	 * */
    private void initSelectIndexParam() {

        //要显示的数据
        if (this.getIntent() != null) {
        	mListOptions = this.getIntent().getStringArrayExtra("xytparam");
        	// -1 is the default when no index is passed, and no row position equals it, so no row
        	// starts checked.
        	mSelectedIndex = this.getIntent().getIntExtra("xytvalue", -1);
        }
        if (mListOptions == null || mListOptions.length == 0) {
			ToastUtil.showToast(true, this,
					this.getResources().getString(R.string.err_wrong_obj),
					Toast.LENGTH_SHORT);
			// finish() only asks for the activity to close, so the rest of onCreate and
			// initSelectIndexViews still run; that is why the null array is replaced below.
			this.finish();
			// 空列表,避免适配器取数据时出错
			mListOptions = new String[0];
		}
        
        // The adapter keeps the same array and its own copy of the index, so every later selection
        // change must go through setSelected.
        mAdapter = new SelectionAdapter(mListOptions, mSelectedIndex);
    }
    
    /**
     * 选择好之后,刷新列表,延迟300ms自动收起
     * */
    private void doDelayShowAndClose(int pos) {
    	
    	mSelectedIndex = pos;
    	// The adapter's index must change before notifyDataSetChanged, or the redraw would still
    	// check the old row.
    	mAdapter.setSelected(mSelectedIndex);
    	mAdapter.notifyDataSetChanged();
    	
    	// The Handler is created on the UI thread that delivers item clicks, so the delayed close
    	// runs there too; the 300 ms pause lets the new check mark show before the screen goes.
    	Handler waitHandler = new Handler();
    	waitHandler.postDelayed(new Runnable(){
	      	 @Override
			public void run() {
	      		 doSelectThisItem();
			}
        }, 300);
    }
    
    /**
     * 选择了当前列表中的一项
     * */
    private void doSelectThisItem() {
    	LogUtil.ShowLog("CommonSelectActivity.mSelectedIndex="+mSelectedIndex);
    	Intent intent = new Intent();
	    // The index goes back as a string, not an int, so tapping the third row returns "2" and
	    // the caller must parse it.
	    intent.putExtra("xytvalue", ""+mSelectedIndex);
	    this.setResult(Activity.RESULT_OK, intent);
	    this.finishWithAnimation();
    }

	/**
	 * 第二步: 初始化UI,给列表设置适配器
	 * */
    private void initSelectIndexViews() {
    	
    	/// 返回
	    findViewById(R.id.pop_select_opts_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {      
                // No setResult is called on this path, so the caller receives the default canceled
                // result.
                CommonSelectActivity.this.finishWithAnimation();
            }
        });
	    
	    //列表控件
	    ListView mListView = (ListView) findViewById(R.id.pop_options_lst);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Because getItemId returns the position, position is also the index into
					// mListOptions.
					doDelayShowAndClose(position);
				}
		});
    }
    
    /**
     * 收起界面,并且最终还是会finish
     * */
	private void finishWithAnimation() {
        this.finish();
        // Called after finish(): no enter animation, and this screen fades out.
        this.overridePendingTransition(0,R.anim.xyt_fade_out);
    }
	
	 /**
     * 列表项的视图缓存
     * */
	public class SelectionViewHolder {
		TextView txtCont;
		ImageView imgCheck;
	}
	
	private class SelectionAdapter extends BaseAdapter {
		
		private int mSelected;
		private String[] mOptions;
		private LayoutInflater mInflater;
		
		public SelectionAdapter(String[] mData, int mPos) {
			super();
			this.mOptions = mData;
			this.mSelected = mPos;
			this.mInflater = LayoutInflater.from(CommonSelectActivity.this);
		}
		
		//要选择的项
		public void setSelected(int mPos){
			this.mSelected = mPos;
		}
		
		@Override
		public int getCount() {
			return mOptions.length;
		}

		@Override
		public Object getItem(int position) {
			// Only an empty array is guarded; a position past the end still throws.
			return (mOptions.length>0?mOptions[position]:null);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
	     * 每个项目的布局
	     * */
		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			SelectionViewHolder holder;
			if (convertView == null) {
				holder = new SelectionViewHolder();
				// Inflated with no parent, which is why the lint warning is suppressed; holder is
				// cached in the tag so recycled rows skip findViewById.
				convertView = mInflater.inflate(R.layout.item_pop_select_opts, null);
				
				holder.txtCont = (TextView)convertView.findViewById(R.id.select_items_txtname);
				convertView.setTag(holder);
			} else {
				holder = (SelectionViewHolder) convertView.getTag();
			}
			holder.txtCont.setText(mOptions[position]);
			
			// The check icon sits at the right of the text; the else branch clears it because a
			// recycled row may still carry the icon from its last use.
			if (mSelected == position) {
				holder.txtCont.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icn_checked_dft, 0);
			} else {
				holder.txtCont.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);
			}
			return convertView;
		}
	}
}
