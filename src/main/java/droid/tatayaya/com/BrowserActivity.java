/*
 * Shows a web page inside the app in a single WebView, with a title bar and a progress bar. The
 * page address arrives as the icon URL of an AppEasyNode extra, and the node's name becomes the
 * title. onCreate configures JavaScript, zoom, image loading and a tagged User-Agent. It then
 * installs a WebViewClient and a WebChromeClient that keep the progress bar in step with loading,
 * and finally loads the address.
 */
package droid.tatayaya.com;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import config.BaseActivity;

import node.AppEasyNode;

import util.StringUtil;
import util.ToastUtil;

public class BrowserActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 自定义User-Agent后缀
	 */
	private static final String XYT_USER_AGENT = " xiangyata 1.0";

	/** 加载进度条 */
	private ProgressBar progressBar;
	/** 导航工具条布局 */
	private LinearLayout navLayout;
	/** 标题文本框 */
	private TextView txtScreenTitle;
	/** WebView 直接显示url */
	private WebView mWebView;

	/**
	 * Set once in onCreate; its icon URL is the page address and its name is the screen title.
	 */
	private AppEasyNode mEasyNode;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web_browser);

		if (getIntent() != null) {
			mEasyNode = (AppEasyNode) getIntent().getSerializableExtra(
					"xytparam");
		}

		// Without an address nothing can be loaded, so the screen reports an error and returns
		// before touching any views.
		if (mEasyNode == null || StringUtil.isNull(mEasyNode.getIconUrl())) {
			String mErr = getResources().getString(R.string.err_wrong_obj);
			ToastUtil.showToast(true, this, mErr, 0);
			finish();
			return;
		}

		// 初始化WebView控件
		navLayout = (LinearLayout) findViewById(R.id.webbrowser_nav_bar);
		txtScreenTitle = (TextView) findViewById(R.id.webbrowser_title_txt);
		// An empty name leaves whatever title the layout supplies.
		if (!StringUtil.isNull(mEasyNode.getName())) {
			txtScreenTitle.setText(mEasyNode.getName());
		}

		findViewById(R.id.webbrowser_screen_back_btn).setOnClickListener(this);
		findViewById(R.id.webbrowser_nav_refresh).setOnClickListener(this);
		navLayout.setVisibility(View.GONE);// 默认隐藏导航工具条

		mWebView = (WebView) findViewById(R.id.browser_webview);
		progressBar = (ProgressBar) findViewById(R.id.webbrowser_progressbar);
		mWebView.requestFocus();// 获得网页拥有焦点
		WebSettings set = mWebView.getSettings();
		set.setJavaScriptEnabled(true);// 启用Javascript
		set.setSupportZoom(true);
		// Images load automatically only on API 19 and above. Below that, automatic image loading
		// is turned off until the page has finished loading.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			set.setLoadsImagesAutomatically(true);// 加载图片
		} else {
			set.setLoadsImagesAutomatically(false);
		}

		String ua = set.getUserAgentString();
		// String.valueOf turns a null agent into the text "null", so concat cannot throw; the
		// result is the stock agent followed by the XYT_USER_AGENT text.
		ua = String.valueOf(ua).concat(XYT_USER_AGENT);
		set.setUserAgentString(ua);

		WebViewClient client = new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Both this client and the chrome client below toggle the same progress bar, so
				// whichever callback fires last decides its visibility.
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);// 加载完网页进度条消失
				// Reading the flag first means the setter runs only when loading is still switched
				// off.
				if (!view.getSettings().getLoadsImagesAutomatically()) {
					view.getSettings().setLoadsImagesAutomatically(true);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same WebView; returning true tells the WebView the
				// app has handled the navigation itself.
				view.loadUrl(url);
				return true;
			}
		};

		mWebView.setWebViewClient(client);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// progress runs from 0 to 100, and only exactly 100 hides the bar.
				progressBar.setProgress(progress);// 设置加载进度
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);// 加载完毕进度条消失
				} else {
					progressBar.setVisibility(View.VISIBLE);// 开始加载时进度条出现
				}
			}
		});
		mWebView.loadUrl(mEasyNode.getIconUrl());
	}

	/**
	 * Each call appends the suffix again to the current agent, so two calls leave it there twice;
	 * only loads after the call send the new agent.
	 */
	public void setGanKaoAgent() {

		WebSettings set = mWebView.getSettings();
		String ua = set.getUserAgentString();
		ua = String.valueOf(ua).concat(" gankao 1.0");
		set.setUserAgentString(ua);
	}

	@Override
	public void onClick(View v) {
		// The back button closes the screen, and refresh reloads the current page in place.
		switch (v.getId()) {

		case R.id.webbrowser_screen_back_btn:
			finish();
			break;

		case R.id.webbrowser_nav_back:
			mWebView.goBack();
			break;

		case R.id.webbrowser_nav_refresh:
			mWebView.reload();
			break;

		case R.id.webbrowser_nav_forward:
			mWebView.goForward();
			break;
		}
	}
}
