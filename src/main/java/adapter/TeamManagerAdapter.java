/*
 * Shows team members as rows with an avatar, nickname, signature, role badge and status label. The
 * constructor converts a 50 dp avatar size to pixels, builds avatar display options from it, and
 * loads the member status strings once. getView picks the badge and label for each member from its
 * power and status codes. Every view property it sets is reset on each bind, because rows are
 * recycled through a holder in the view tag. refreshForce replaces the member list by reference
 * and asks the attached view to redraw.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import config.XytApp;

import droid.tatayaya.com.R;

import java.util.ArrayList;

import node.UserEasyNode;

import util.AppUtil;

public class TeamManagerAdapter extends BaseAdapter {
	
	/**
	 * getView reads indexes 0 to 4 of this array, so the xyt_member_status resource must hold at
	 * least five entries or an ArrayIndexOutOfBoundsException follows.
	 */
	private String[] mStatusText;
	private ArrayList<UserEasyNode> mUserList;

	private ImageLoader mImageLoader;
	private DisplayImageOptions avatarOpts;
	
	private LayoutInflater mInflater;
	
	public TeamManagerAdapter(Context ctx, ArrayList<UserEasyNode> mArrayList) { 
		
		mInflater = LayoutInflater.from(ctx);
		mUserList = mArrayList;
		
		mImageLoader = ImageLoader.getInstance();

		// The size is converted from dp so that the avatar options match the screen density.
		int mPixel = AppUtil.dipToPixels(ctx, 50);
		avatarOpts = XytApp.getInstance().getAvatarOptions(mPixel);
		
		mStatusText = ctx.getResources().getStringArray(R.array.xyt_member_status);
	}
	
	public void refreshForce(ArrayList<UserEasyNode> mData) {
		
		// The list is swapped by reference, not copied, and notifyDataSetChanged then re-runs
		// getCount and getView.
		mUserList = mData;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mUserList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when the list is empty. Other positions go to get unchecked.
		return mUserList.size() > 0 ? mUserList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		TeamUserViewHolder holder;
		if (convertView == null) {
			
			holder = new TeamUserViewHolder();
			convertView = mInflater.inflate(R.layout.item_team_users, null);
			
			holder.imgAvatar = (ImageView) convertView.findViewById(R.id.teamanage_item_avatar);
			holder.txtNick = (TextView) convertView.findViewById(R.id.teamanage_item_nick);
			
			holder.txtButton = (TextView) convertView.findViewById(R.id.teamanage_item_button);
			holder.txtMemo = (TextView) convertView.findViewById(R.id.teamanage_item_memo);
			
			holder.imgMaster = (ImageView) convertView.findViewById(R.id.teamanage_item_master);
			
			convertView.setTag(holder);
		} else {
			
			holder = (TeamUserViewHolder) convertView.getTag();
		}
		
		UserEasyNode mUser = mUserList.get(position);
		
		String mAvatarUrl = AppUtil.getAvatarUrl(mUser.getUid(), true);
		mImageLoader.displayImage(mAvatarUrl, holder.imgAvatar, avatarOpts);
		
		holder.txtNick.setText(mUser.getNickName());
		holder.txtMemo.setText(mUser.getSign());
		
		// The badge is made visible again on every bind, because a recycled row may have been
		// hidden for an earlier member with no role.
		holder.imgMaster.setVisibility(View.VISIBLE);
		
		// power 1: master badge, power 2: slave badge
		int mPower = mUser.getObjPower();
		if (mPower == 1) {
			
			holder.imgMaster.setBackgroundResource(R.drawable.icn_adm_master);
		} else if (mPower == 2) {
			
			holder.imgMaster.setBackgroundResource(R.drawable.icn_adm_slave);
		} else {
			
			// INVISIBLE rather than GONE keeps the badge's space, so rows with and without a role
			// stay aligned.
			holder.imgMaster.setVisibility(View.INVISIBLE);
		}
		
		int mStatus = mUser.getObjStatus();
		
		// Clears any gray background left over from a recycled row. Only status 2 and unlisted
		// statuses set it again below.
		holder.txtButton.setBackgroundResource(0);
		// Status 1 starts with entry 0, then power overrides it: power 1 gives entry 4 and power 2
		// gives entry 3. For example, status 1 with power 2 shows entry 3 on a cleared background,
		// while status 1 with power 0 shows entry 0.
		if (mStatus == 1) {
			
			holder.txtButton.setText(mStatusText[0]);
			
			if (mPower == 1) {
				
				holder.txtButton.setText(mStatusText[4]);
			} else if (mPower == 2) {
				
				holder.txtButton.setText(mStatusText[3]);
			}		
		} else if (mStatus == 2) {
			
			// Status 2 shows entry 1 with the gray background. The final else branch below gives
			// the same result for any unlisted status, such as 0 or 3.
			holder.txtButton.setText(mStatusText[1]);
			holder.txtButton.setBackgroundResource(R.drawable.btn_gray_tiny_hard_efc);
		} else if (mStatus == 4) {
			
			// Status 4 shows entry 2 and keeps the background cleared above, whatever the member's
			// power.
			holder.txtButton.setText(mStatusText[2]);
		} else {
			
			holder.txtButton.setText(mStatusText[1]);
			holder.txtButton.setBackgroundResource(R.drawable.btn_gray_tiny_hard_efc);
		}
		
		return convertView;
	}
	
	public class TeamUserViewHolder {
		
		ImageView imgAvatar;
		ImageView imgMaster;
		
		TextView txtNick;
		TextView txtButton;
		TextView txtMemo;
	}
}
