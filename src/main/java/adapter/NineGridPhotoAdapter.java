/*
 * Feeds a list of attachment nodes to an AdapterView, with one image cell per node. The list is
 * held by reference, so getCount and getItem always read whatever the caller's list holds at that
 * moment. getView reuses recycled rows through a holder kept in the view tag. It turns relative
 * attachment paths into absolute ones and passes each image to the shared ImageLoader, using
 * display options fetched once in the constructor.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import config.XytApp;

import droid.tatayaya.com.R;

import java.util.ArrayList;

import node.AttachNode;

public class NineGridPhotoAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<AttachNode> data;

    private ImageLoader mImageLoader;
    private DisplayImageOptions mEmptyOpts;

    public NineGridPhotoAdapter(Context ctx, ArrayList<AttachNode> mList) {

        data = mList;
        context = ctx;

        mImageLoader = ImageLoader.getInstance();
        mInflater = LayoutInflater.from(context);

        mEmptyOpts = XytApp.getInstance().getPointedOpts(0, 0);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for an empty list. Otherwise the position goes straight to get.
        return data.size() > 0 ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NinePhotoViewHolder holder;
        if (convertView == null) {

            holder = new NinePhotoViewHolder();
            // Inflating with a null parent means the inflater applies no parent layout params to
            // the item root, which is why the lint warning is suppressed.
            convertView = mInflater.inflate(R.layout.item_sole_photo, null);

            holder.imgPhoto = (ImageView) convertView.findViewById(R.id.sole_image_only);

            convertView.setTag(holder);
        } else {

            holder = (NinePhotoViewHolder) convertView.getTag();
        }

        AttachNode mNode = data.get(position);
        String mUrl = mNode.getUrl();
        if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://")) {

            // relative path: prefix the image host and append the thumbnail suffix
            mUrl = "http://img.example" + mUrl + "!iicn";
        }

        // This runs on every bind, including recycled rows, so the loader replaces whatever image
        // the reused view last held.
        mImageLoader.displayImage(mUrl, holder.imgPhoto, mEmptyOpts);

        return convertView;
    }

    public class NinePhotoViewHolder {

        public ImageView imgPhoto;
    }
}
