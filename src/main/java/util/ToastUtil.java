/*
 * Shows a plain long toast, or a short custom toast inflated from a layout with an icon and text
 * and placed near the top of the screen. The custom form is skipped when isActived is false.
 */
package util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import droid.tatayaya.com.R;

/**
 * ClassName: ToastUtil 
 * Function: Toast办法.
 */
public class ToastUtil {

	public static void showSimpleToast(Context context, String mContent) {
		Toast.makeText(context, mContent, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * customer toast
	 * @param context
	 * @param mString
	 * @param iconResID
	 * 0:heart
	 * 1:error
	 * 2:warning
	 * other ：recourseId
	 */
	@SuppressLint("InflateParams")
	public static void showToast(Boolean isActived, Context context, String mString, int iconResID) {
		// A null isActived throws NullPointerException when it is unboxed.
		if (!isActived)return;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.xyt_view_toast, null);
		ImageView image = (ImageView) view.findViewById(R.id.xyt_toast_icon);
		// 0, 1 and 2 choose built-in heart, error and warning icons; any other value is used
		// directly as a drawable resource id.
		if (iconResID == 0){
			image.setImageResource(R.drawable.icn_ts_heart);
		}else if (iconResID == 1){
			image.setImageResource(R.drawable.icn_ts_error);
		}else if (iconResID == 2){
			image.setImageResource(R.drawable.icn_ts_warn);
		}else{
			image.setImageResource(iconResID);
		}
		TextView text = (TextView) view.findViewById(R.id.xyt_toast_txt);
		text.setText(mString);
		Toast toast = new Toast(context);
		// Centered at the top, moved 100 pixels down.
		toast.setGravity(Gravity.TOP, 0, 100);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
}
