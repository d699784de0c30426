/*
 * Supplies grid cells for a list of AppEasyNode entries. Each cell shows the entry's name and a
 * drawable resource icon. Cells are recycled through a holder kept in the view tag.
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

import droid.tatayaya.com.R;

import java.util.ArrayList;

import node.AppEasyNode;

public class AppSchooGridAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Held by reference. This adapter has no refresh method, so an owner that changes the list
     * must notify the adapter itself.
     */
    private ArrayList<AppEasyNode> data;

    public AppSchooGridAdapter(ArrayList<AppEasyNode> mList, Context ctxParam)
    {
        this.context= ctxParam;
        this.data= mList;
        mInflater= LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Null for an empty list, otherwise the entry at the position.
        return data.size() > 0 ? data.get(position) : null;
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
        AppViewHolder holder;
        // Inflate and cache child views only when no recycled cell is offered.
        if (convertView== null)
        {
            holder= new AppViewHolder();
            convertView= mInflater.inflate(R.layout.item_app_gridview, null);

            holder.textName= (TextView) convertView.findViewById(R.id.app_gvitem_name);
            holder.imgIcon= (ImageView) convertView.findViewById(R.id.app_gvitem_icon);
            holder.imgTips= (ImageView) convertView.findViewById(R.id.app_gvitem_tip);
            convertView.setTag(holder);
        }
        else
        {
            holder= (AppViewHolder) convertView.getTag();
        }
        AppEasyNode mNode= data.get(position);
        holder.textName.setText(mNode.getName());
        // getIconId is used directly as a drawable resource id, so the node must carry a resource
        // id from this app, not an address.
        holder.imgIcon.setImageResource(mNode.getIconId());
        return convertView;
    }

    public class AppViewHolder
    {
        public TextView textName;
        public ImageView imgIcon, imgTips;
    }
}
