/*
 * Binds a list of app place nodes to list rows that show a name, a brief text and a cover image.
 * The list is held by reference. forceRefresh swaps in a new list and calls notifyDataSetChanged,
 * so the attached view queries getCount and getView again. Rows are recycled through a holder
 * stored in the view tag, so the findViewById lookups run only when a row is first inflated.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import droid.tatayaya.com.R;

import java.util.ArrayList;

import node.AppRichNode;

public class PlaceAppListAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private ArrayList<AppRichNode> placesList;

	private ImageLoader mImageLoader;
	
	public PlaceAppListAdapter(Context context, ArrayList<AppRichNode> mList) {

		mInflater = LayoutInflater.from(context);
		placesList = mList;

		mImageLoader = ImageLoader.getInstance();
	}

	/**
	 * The new list replaces the old one outright by reference. Items are neither merged nor
	 * copied, so later changes the caller makes to mList show up here too.
	 */
	public void forceRefresh(ArrayList<AppRichNode> mList) {
		
		placesList = mList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return placesList.size();
	}

	@Override
	public Object getItem(int position) {
		// An empty list yields null. Any other position is passed to get unchecked.
		return placesList.size() > 0 ? placesList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PlaceContListViewHolder holder;
		if (convertView == null) {

			holder = new PlaceContListViewHolder();
			// Inflated without a parent, so the item root's layout params are not applied by the
			// inflater.
			convertView = mInflater.inflate(R.layout.item_app_app_place_list, null);
			
			holder.txtName = (TextView) convertView.findViewById(R.id.applist_place_name_txt);
			holder.txtBrief = (TextView) convertView.findViewById(R.id.applist_place_brief_txt);
			holder.imgCover = (ImageView) convertView.findViewById(R.id.applist_place_cover_img);
			
			holder.subLayout = (LinearLayout) convertView.findViewById(R.id.applist_place_sublay);
			
			convertView.setTag(holder);
		} else {

			holder = (PlaceContListViewHolder) convertView.getTag();
		}
		
		// Every field is set again on each bind, so a recycled row never keeps text from its
		// previous item.
		AppRichNode mNode = placesList.get(position);
				
		holder.txtName.setText(mNode.getName());
		holder.txtBrief.setText(mNode.getBrief());
		
		// No display options are given, so the cover uses the loader's default options.
		mImageLoader.displayImage(mNode.getCover(), holder.imgCover);
		
		return convertView;
	}

	public class PlaceContListViewHolder {
		
		TextView txtName;
		TextView txtBrief;
		
		ImageView imgCover;
		
		LinearLayout subLayout;
	}
}
