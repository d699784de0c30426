/*
 * Full-page image view. newInstance stores the URL in the arguments bundle, and onCreateView
 * builds an ImageView that fits the image inside the page and hands the URL to Universal Image
 * Loader.
 */
package yayactrls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片分页中的一页: 整页显示一张图片, url为"file://…"或"http://…".
 */
public class ImageDetailFragment extends Fragment {

	private static final String ARG_URL = "url";

	public static ImageDetailFragment newInstance(String url) {
		ImageDetailFragment fragment = new ImageDetailFragment();
		Bundle args = new Bundle();
		// Storing the URL in arguments rather than a field lets it survive the system recreating
		// the fragment.
		args.putString(ARG_URL, url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String url = getArguments() != null ? getArguments().getString(ARG_URL) : null;
		ImageLoader.getInstance().displayImage(url, imageView);
		return imageView;
	}
}
