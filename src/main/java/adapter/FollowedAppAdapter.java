/*
 * Shows the apps a user follows as rows that pair an icon chosen by app type with the app name,
 * reusing rows through a view holder kept in each row's tag.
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

import config.ViewBuilder;

import droid.tatayaya.com.R;

import java.util.ArrayList;

import node.AppEasyNode;

/** 关注的应用列表 */
public class FollowedAppAdapter extends BaseAdapter
{
    private ArrayList<AppEasyNode> followedAppsList;
    private LayoutInflater mInflater;


    public FollowedAppAdapter(Context ctx, ArrayList<AppEasyNode> mList)
    {
        mInflater = LayoutInflater.from(ctx);
        // Keeps the caller's list reference; forceFresh later replaces it and triggers a redraw.
        followedAppsList = mList;
    }

    public void forceFresh(ArrayList<AppEasyNode> mData)
    {
        followedAppsList = mData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return followedAppsList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null for an empty list instead of indexing into it.
        return (followedAppsList.size() > 0 ) ? followedAppsList.get(position) : null;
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
        FollowAppViewHolder holder;
        // Only new rows are inflated and have their views cached in the tag; reused rows take the
        // holder back from the tag and are rebound below.
        if (convertView == null)
        {
            holder = new FollowAppViewHolder();

            convertView = mInflater.inflate(R.layout.item_follow_app, null);
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.item_follow_appicon);
            holder.txtName = (TextView) convertView.findViewById(R.id.item_follow_appname);

            convertView.setTag(holder);

        } else
        {
            holder = (FollowAppViewHolder) convertView.getTag();
        }

        AppEasyNode mAppNode = followedAppsList.get(position);
        //显示APP图标
        int iconResId = ViewBuilder.getAppTypeIconResID(mAppNode.getAppType());
        holder.imgIcon.setBackgroundResource(iconResId);
        holder.txtName.setText(mAppNode.getName());

        return convertView;
    }


    public class FollowAppViewHolder
    {
        // APP的图标, APP名称
        ImageView imgIcon;
        TextView txtName;
        TextView txtNumber;
    }
}
