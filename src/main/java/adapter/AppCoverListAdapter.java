/*
 * Binds AppRichNode entries to list rows that show a name, a brief and an icon loaded by the
 * shared ImageLoader. The list is held by reference, and forceFresh replaces it and redraws. Icon
 * values that do not already start with "http" are wrapped into a full image address with a fixed
 * prefix and suffix before loading, and each address used is logged.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import droid.tatayaya.com.R;

import java.util.ArrayList;

import node.AppRichNode;

import util.LogUtil;

public class AppCoverListAdapter extends BaseAdapter
{
    /**
     * Kept by reference. forceFresh swaps it and notifies the view.
     */
    private ArrayList<AppRichNode> mDataList;
    private LayoutInflater mInflater;

    private ImageLoader mImageLoader;

    public AppCoverListAdapter(Context ctx, ArrayList<AppRichNode> mData)
    {
        mDataList= mData;
        mInflater= LayoutInflater.from(ctx);
        mImageLoader= ImageLoader.getInstance();
    }

    public void forceFresh(ArrayList<AppRichNode> mData)
    {
        mDataList= mData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null for an empty list. Otherwise the position must be valid.
        return mDataList.size() > 0 ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        AppCoverListViewHolder holder;
        // Inflate a new row only when no recycled view is offered, and cache its children in the
        // tag holder.
        if (convertView== null)
        {
            convertView= mInflater.inflate(R.layout.item_place_select_list, null);
            holder= new AppCoverListViewHolder();
            holder.txtName= (TextView)convertView.findViewById(R.id.place_coverlist_name_txt);
            holder.imgIcon= (ImageView)convertView.findViewById(R.id.item_placelist_icon_img);
            holder.txtBrief= (TextView)convertView.findViewById(R.id.place_coverlist_brief_txt);
            convertView.setTag(holder);
        }
        else
        {
            holder= (AppCoverListViewHolder)convertView.getTag();
        }
        AppRichNode mNode= mDataList.get(position);
        holder.txtName.setText(mNode.getName());
        holder.txtBrief.setText(mNode.getBrief());

        String mUrl= mNode.getIconUrl();
        // startsWith("http") accepts both http and https addresses. Any other value, such as a
        // bare path, is wrapped with the fixed prefix and suffix, so the stored value must be the
        // part in between.
        if (!mNode.getIconUrl().startsWith("http"))
        {
            mUrl= "http://images.example"+ mUrl+ "!ifed";
        }
        
        LogUtil.ShowLog("mUrlmUrl="+ mUrl);
        // Called with no display options, so the loader's default options apply to the icon.
        mImageLoader.displayImage(mUrl, holder.imgIcon);
        return convertView;
    }

    public class AppCoverListViewHolder
    {
        TextView txtName, txtBrief;
        ImageView imgIcon;
    }
}
