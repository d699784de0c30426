/*
 * Wraps one Dialog with the waiting_dialog style, built by one of three constructors: a waiting
 * indicator, a confirm box with two buttons, or a notice with one button. The caller must call
 * show() to display it, and dismiss() closes it. In both confirm forms the confirm button runs
 * only the caller's listener, so the dialog stays open unless that listener closes it.
 */
package util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import droid.tatayaya.com.R;

@SuppressLint("InflateParams")
public class DialogUtil {

	/**
	 * Each constructor creates this dialog, so show() and dismiss() work whichever constructor was
	 * used.
	 */
	private Dialog mDoingDialog;

	/**
	 * Waiting dialog
	 * 
	 * @param context
	 *            activity's context
	 * @param mContent
	 *            notification displayed
	 * @param cancelable
	 *            can be canceled
	 */
	public DialogUtil(Context context, String mContent, boolean cancelable) {
		// The layout is inflated with no parent, which is what the InflateParams suppression on
		// the class covers.
		View layout = LayoutInflater.from(context).inflate(R.layout.xyt_view_waiting, null);
		TextView text = (TextView) layout.findViewById(R.id.xyt_wait_txt);
		// With null content the layout's own default text stays.
		if (mContent != null) {
			text.setText(mContent);
		}
		mDoingDialog = new Dialog(context, R.style.waiting_dialog);
		mDoingDialog.setCancelable(cancelable);
		mDoingDialog.setContentView(layout);
	}

	/**
	 * Show dialog
	 */
	public void show() {
		mDoingDialog.show();
	}

	/**
	 * Hide dialog
	 */
	public void dismiss() {
		// Dialog.cancel() also runs any cancel listener that is set before dismissing.
		mDoingDialog.cancel();
	}

	/**
	 * 显示询问对话框
	 * 
	 * @param context
	 *            Activity上下文
	 * @param mMessage
	 *            显示消息
	 * @param confirmText
	 *            显示确认内容，为空时显示默认值
	 * @param cancelText
	 *            取消内容，为空时显示默认值
	 * @param okEvent
	 *            点击确定时事件
	 */
	public DialogUtil(Context context, String mMessage, String confirmText, String cancelText, View.OnClickListener okEvent) {
		View layout = LayoutInflater.from(context).inflate(R.layout.xyt_view_confirm, null);
		TextView txtMessage = (TextView) layout.findViewById(R.id.xyt_confirm_message_txt);
		txtMessage.setText(mMessage);
		TextView txtConfirm = (TextView) layout.findViewById(R.id.xyt_confirm_ok_txt);
		TextView txtCancel = (TextView) layout.findViewById(R.id.xyt_confirm_cancel_txt);
		txtConfirm.setOnClickListener(okEvent);
		// The listener reads mDoingDialog when it is clicked, so it sees the dialog created
		// further down in this constructor.
		txtCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDoingDialog.cancel();
			}
		});
		// A confirm or cancel text that StringUtil.isNull rejects leaves the layout's default
		// label.
		if (!StringUtil.isNull(confirmText)) {
			txtConfirm.setText(confirmText);
		}
		if (!StringUtil.isNull(cancelText)) {
			txtCancel.setText(cancelText);
		}
		mDoingDialog = new Dialog(context, R.style.waiting_dialog);
		// Back presses do not close the dialog; only the cancel button or the caller's code does.
		mDoingDialog.setCancelable(false);
		mDoingDialog.setContentView(layout);
	}

	/**
	 * 显示仅一个按钮的对话框
	 * 
	 * @param context
	 *            Activity上下文
	 * @param mMessage
	 *            显示消息
	 * @param confirmText
	 *            显示确认内容，为空时显示默认值
	 * @param alignMode
	 *            消息排列方式，2为居中，3为靠右
	 * @param okEvent
	 *            点击确定时事件
	 */
	@TargetApi(14)
	public DialogUtil(Context context, String mMessage, String confirmText, int alignMode, View.OnClickListener okEvent) {
		View layout = LayoutInflater.from(context).inflate(R.layout.xyt_view_confm_buttoneonly, null);
		TextView txtMessage = (TextView) layout.findViewById(R.id.xyt_confmone_message_txt);
		txtMessage.setText(mMessage);
		// An alignMode of 2 centers the message and 3 aligns it to the end edge. Any other value
		// keeps the gravity from the layout. Gravity.END needs API 14, hence @TargetApi(14).
		if (alignMode == 2) {
			txtMessage.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		} else if (alignMode == 3) {
			txtMessage.setGravity(Gravity.END);
		}
		// setTextSize(float) reads the value as scaled pixels (sp).
		txtMessage.setTextSize(16f);
		TextView txtConfirm = (TextView) layout.findViewById(R.id.xyt_confmone_ok_txt);
		txtConfirm.setOnClickListener(okEvent);
		if (!StringUtil.isNull(confirmText)) {
			txtConfirm.setText(confirmText);
		}
		mDoingDialog = new Dialog(context, R.style.waiting_dialog);
		mDoingDialog.setCancelable(false);
		mDoingDialog.setContentView(layout);
	}
}
