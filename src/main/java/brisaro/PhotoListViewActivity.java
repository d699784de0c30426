/*
 * Pages through image attachments passed as a serializable list under "xytparam", starting at the
 * index in "xytvalue", with a row of dots marking the current page. The boolean "xytmodes" chooses
 * local files over network images; ImagePagerAdapter turns each attachment into an address and
 * creates an ImageDetailFragment for it. The current page is saved on recreation and restored in
 * place of the starting index.
 */
package brisaro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import droid.tatayaya.com.R;

import java.util.ArrayList;

import node.AttachNode;

import util.ToastUtil;

import yayactrls.HackyViewPager;
import yayactrls.ImageDetailFragment;

/**
 * 图片列表的分页查看界面
 * 通过标志位区分查看本地文件还是网络图片
 */
public class PhotoListViewActivity extends FragmentActivity {
    
	private LinearLayout dotLayout;
	
	private HackyViewPager mPager;
	private int pagerPosition;
	
	private ArrayList<AttachNode> photoList;
	
	/**
	 * Bundle key for the current page across recreation.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_photo_attach_list_pager);
		
		
		pagerPosition = getIntent().getIntExtra("xytvalue", 0);
		photoList = (ArrayList<AttachNode>) getIntent().getSerializableExtra("xytparam");
		
		boolean isLocalMode = getIntent().getBooleanExtra("xytmodes", false);
		
		if(photoList == null || photoList.size() == 0){
			ToastUtil.showToast(true, this, getResources().getString(R.string.err_wrong_obj), Toast.LENGTH_SHORT);
			finish();
		}
		
		
		dotLayout = (LinearLayout) findViewById(R.id.imgview_indic_lay);
		
		mPager = (HackyViewPager) findViewById(R.id.imgviewpager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), photoList, isLocalMode);
		
		mPager.setAdapter(mAdapter);
		
		// Highlights dot 0 first; the setCurrentItem call further down fires onPageSelected when
		// it changes the page, which moves the highlight.
		updateHilightDot(0, mPager.getAdapter().getCount());
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				updateHilightDot(position, mPager.getAdapter().getCount());
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
		// A saved position wins over the one passed in the intent, so recreation keeps the page
		// the user was on.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		mPager.setCurrentItem(pagerPosition);
		
	}
	
	
	
	private void updateHilightDot(int mCurrIndex, int mSumCount) {
		// Nothing is redrawn for an empty list or an index past the end.
		if(mSumCount == 0 || mCurrIndex >= mSumCount) {
			return;
		}
		
		// All dots are recreated on each page change; with 4 images on page 2, dots 0, 1 and 3 get
		// the dark background and dot 2 the glow one.
		dotLayout.removeAllViews();

		for(int i=0; i<mSumCount; i++) {
			ImageView imageView = new ImageView(this);
			if(mCurrIndex == i) {
				imageView.setBackgroundResource(R.drawable.dot_glow);
			} else {
				imageView.setBackgroundResource(R.drawable.dot_dark);
			}
			
			dotLayout.addView(imageView);
		}
	}
	
	
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}
	
	
	
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		
		public ArrayList<AttachNode> fileList;
		/**
		 * When true, images come from each attachment's local name instead of its URL.
		 */
		private boolean ifViewLocalFile;
		
		public ImagePagerAdapter(FragmentManager fm, ArrayList<AttachNode> fileList, boolean ifLocal) {
			super(fm);
			this.fileList = fileList;
			ifViewLocalFile = ifLocal;
		}
		
		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}
		
		@Override
		public Fragment getItem(int position) {
			
			String url = fileList.get(position).getUrl();
			
			if(ifViewLocalFile) {
				//本地文件地址
				url = "file://" + fileList.get(position).getLocName();
			} else if (!url.startsWith("http://") && !url.startsWith("https://")) {
				// A URL without an http or https scheme gets a fixed host in front and a fixed
				// suffix after it; absolute URLs pass through unchanged.
				url = "http://photos.example" + url + "!isig";
			}
			
			// FragmentStatePagerAdapter asks for a new fragment here whenever a page has to be
			// created.
			return ImageDetailFragment.newInstance(url);
		}
		
	}
	
	
}
