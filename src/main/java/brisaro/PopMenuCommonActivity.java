/*
 * Shows a popup menu built from a list of PopMenuNode items passed under "xytparam" and returns
 * the tapped item's request code under "xytvalue". Each item becomes a row with its name, enabled
 * state, left icon and a check mark when checked; tapping the background closes with no result.
 */
package brisaro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import config.BaseActivity;

import droid.tatayaya.com.R;

import java.util.ArrayList;

import node.PopMenuNode;

import util.ToastUtil;

/**
 * 弹出式菜单的通用界面，此窗口完全是为弹出菜单而生
 * 只需要传入要做的菜单项数组即可
 * 系统将自动显示列表
 * 
 */
public class PopMenuCommonActivity extends BaseActivity {
	
	private ArrayList<PopMenuNode> menusList;
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pop_menu);
		
		menusList = (ArrayList<PopMenuNode>) getIntent().getSerializableExtra("xytparam");
		
		
		
		// With no items only a toast is shown; no rows and no background listener are set up.
		if(menusList == null || menusList.size() == 0) {
			ToastUtil.showToast(true, this, getResources().getString(R.string.err_wrong_obj), Toast.LENGTH_SHORT);
		} else {
			LayoutInflater mInflater = LayoutInflater.from(this);
			int num = menusList.size();
			final LinearLayout mLayout = (LinearLayout) findViewById(R.id.popmenu_frame_lay);
			
			for(int i=0; i<num; i++) {
				final PopMenuNode tmp = menusList.get(i);
				
				final View mView = mInflater.inflate(R.layout.item_pop_menu_item, null);
				TextView txtName = (TextView) mView.findViewById(R.id.pop_menu_itemtxt);
				txtName.setText(tmp.getName());
				// Android does not deliver clicks to a disabled view, so a disabled item cannot be
				// chosen.
				txtName.setEnabled(tmp.isEnabled());
				
				int rightIcn = 0;
				if(tmp.isChecked()) {
					rightIcn = R.drawable.icn_checked_dft;
				}
				
				// Items without an icon get a placeholder left drawable; the check mark stays on
				// the right either way.
				if(tmp.getIconResId() > 0) {
					txtName.setCompoundDrawablesWithIntrinsicBounds(tmp.getIconResId(), 0, rightIcn, 0);
				} else {
					txtName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_icn_empty, 0, rightIcn, 0);
				}
				
				View mSplit = mView.findViewById(R.id.pop_menu_itemline);
				
				// The separator is hidden under the last row only.
				if(i == num -1) {
					mSplit.setVisibility(View.GONE);
				}
				
				// Copied to a final local so the listener captures this row's index.
				final int mValue = i;
				txtName.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						doSelectThisMenu(mValue);
					}
				});
				
				mLayout.addView(mView);
			}
			
			
			// Taps on the background layer close the menu without setResult, which the caller sees
			// as cancelled.
			findViewById(R.id.popmenu_bg_lay).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finishWithAnimation();
				}
			});

		}
		
	}
	
	
	private void doSelectThisMenu(int pos) {
		Intent intent = new Intent();
		// The request code, not the row index, is returned.
		intent.putExtra("xytvalue", menusList.get(pos).getRequestCode());
		setResult(Activity.RESULT_OK, intent);
		finishWithAnimation();
	}
	
	
	private void finishWithAnimation() {
		finish();
		overridePendingTransition(0, R.anim.xyt_fade_out);
	}
	

	
}
