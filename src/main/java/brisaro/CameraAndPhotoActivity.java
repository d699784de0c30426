/*
 * Lets the user pick up to a caller-given number of local images and returns their paths. onCreate
 * scans the Pictures and DCIM directories into photoList, and a grid then shows those images. Each
 * tap goes through toggleThisPhoto, which edits selectedList, redraws the grid and refreshes the
 * done label. The done button hands back selectedList in tap order; back finishes without a
 * result.
 */
package brisaro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import config.BaseActivity;
import config.XytApp;

import droid.tatayaya.com.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 从手机的图片目录（Pictures 和 DCIM）中选图，最多选"xytparam"张；
 * 确定后以"xytvalue"按点选顺序返回文件的绝对路径，返回时不带数据。
 */
public class CameraAndPhotoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The selection cap comes from the "xytparam" extra and is 1 when the caller leaves it out.
	 */
	private int mMaxCount;
	private ArrayList<String> photoList;
	/**
	 * Kept as CharSequence so it can go straight into putCharSequenceArrayListExtra; contains and
	 * remove still match the String paths by equality.
	 */
	private ArrayList<CharSequence> selectedList;
	private PhotoGridAdapter mAdapter;
	private TextView txtDone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_camera_photo);
		
		mMaxCount = getIntent().getIntExtra("xytparam", 1);
		selectedList = new ArrayList<CharSequence>();
		photoList = new ArrayList<String>();
		// Pictures is scanned before DCIM, so its images come first in the grid.
		findPhotoFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		findPhotoFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		
		findViewById(R.id.camphoto_back_btn).setOnClickListener(this);
		txtDone = (TextView) findViewById(R.id.camphoto_done_txt);
		txtDone.setOnClickListener(this);
		updateDoneText();
		
		mAdapter = new PhotoGridAdapter();
		GridView mGridView = (GridView) findViewById(R.id.camphoto_grid);
		mGridView.setEmptyView(findViewById(R.id.camphoto_empty_txt));
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggleThisPhoto(position);
			}
		});
	}
	
	
	//递归查找目录下的图片文件
	private void findPhotoFiles(File mDir) {
		// listFiles gives null for a directory that is absent or can't be read, and that branch
		// then ends quietly.
		File[] files = (mDir == null ? null : mDir.listFiles());
		if (files == null) {
			return;
		}
		// Sorting each directory's entries keeps the grid order stable, and a subdirectory's
		// images appear where that subdirectory falls among its siblings.
		Arrays.sort(files);
		for (File tmp : files) {
			if (tmp.isDirectory()) {
				findPhotoFiles(tmp);
			} else {
				// The name is lowercased so "IMG.JPG" matches too; gif and every other format are
				// skipped.
				String mName = tmp.getName().toLowerCase();
				if (mName.endsWith(".jpg") || mName.endsWith(".jpeg") || mName.endsWith(".png")) {
					photoList.add(tmp.getAbsolutePath());
				}
			}
		}
	}
	
	
	//点一下选中，再点取消；已选满时不再添加
	private void toggleThisPhoto(int position) {
		String mPath = photoList.get(position);
		// Removing a photo frees a slot. With mMaxCount 3 and three photos chosen, tapping a
		// fourth changes nothing, but tapping a chosen one drops it and lets the next new tap
		// through.
		if (selectedList.contains(mPath)) {
			selectedList.remove(mPath);
		} else if (selectedList.size() < mMaxCount) {
			selectedList.add(mPath);
		}
		mAdapter.notifyDataSetChanged();
		updateDoneText();
	}
	
	
	private void updateDoneText() {
		txtDone.setText(getResources().getString(R.string.lbl_content_photo_done,
				selectedList.size(), mMaxCount));
	}
	
	
	private void doReturnSelected() {
		Intent intent = new Intent();
		// When nothing is chosen, an empty list still comes back with RESULT_OK.
		intent.putCharSequenceArrayListExtra("xytvalue", selectedList);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.camphoto_back_btn:
			finish();
			break;
			
		case R.id.camphoto_done_txt:
			doReturnSelected();
			break;
			
		default:
			break;
		}
	}
	
	
	/**
	 * 图片格子的视图缓存
	 */
	private class PhotoViewHolder {
		ImageView imgPhoto;
		ImageView imgCheck;
	}
	
	private class PhotoGridAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public Object getItem(int position) {
			return photoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PhotoViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(CameraAndPhotoActivity.this)
						.inflate(R.layout.item_camera_photo, parent, false);
				holder = new PhotoViewHolder();
				holder.imgPhoto = (ImageView) convertView.findViewById(R.id.camphoto_item_img);
				holder.imgCheck = (ImageView) convertView.findViewById(R.id.camphoto_item_check);
				convertView.setTag(holder);
			} else {
				holder = (PhotoViewHolder) convertView.getTag();
			}
			
			String mPath = photoList.get(position);
			imageLoader.displayImage("file://" + mPath, holder.imgPhoto,
					XytApp.getInstance().getPointedOpts(0, 0));
			// The check mark follows selectedList, so a recycled cell loses any stale mark on
			// every redraw.
			holder.imgCheck.setVisibility(selectedList.contains(mPath) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
	
	
}
