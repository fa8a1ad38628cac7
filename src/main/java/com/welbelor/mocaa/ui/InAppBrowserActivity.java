package com.welbelor.mocaa.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.welbelor.mocaa.MocaaConst;
import com.welbelor.mocaa.MocaaSDK;

import unnamed.AppUtils;
import unnamed.PlatformLog;

/**
 * The SDK's web screen, its views built in code. kKEY_ACTIVITY_TYPE 0 shows a notice, event, CS or
 * FAQ page or a banner; 1 is an OAuth login page, finished RESULT_OK with the "code" and "state"
 * parameters of the first URL that carries a code; 2 is the coupon page, whose redirect URL
 * carries the result JSON in "coupon_result". The close buttons and the back key close the screen.
 */
public class InAppBrowserActivity extends Activity {
	/**
	 * These are values of kKEY_ACTIVITY_TYPE. The default, 0, has no constant here and gets
	 * neither redirect check.
	 */
	public static final int kTYPE_LOGIN = 1;
	public static final int kTYPE_COUPON = 2;

	private int mActivityType;
	private boolean mIsBanner;
	private CheckBox mDoNotOpenToday;
	private CheckBox mDoNotOpenAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String url = intent.getStringExtra("kKEY_URL");
		// A missing extra gives 0, which means a plain page.
		mActivityType = intent.getIntExtra("kKEY_ACTIVITY_TYPE", 0);
		mIsBanner = intent.getBooleanExtra("kIS_BANNER", false);
		// This is final because the client's callback reads it after onCreate returns.
		final boolean useScrollTop = intent.getBooleanExtra("kKEY_USE_USE_SCROLL_TOP", false);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// The top frame holds only a right-aligned Close button.
		if (intent.getBooleanExtra("kKEY_USE_TOP_FRAME", false)) {
			LinearLayout topFrame = newFrame(Gravity.RIGHT);
			addCloseButton(topFrame);
			root.addView(topFrame);
		}

		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a client set, links stay in this web view, so handleUrl sees every URL the page
		// navigates to.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleUrl(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (useScrollTop) {
					// Each finished page, redirects included, scrolls back to the top.
					view.scrollTo(0, 0);
				}
			}
		});
		// Height 0 with weight 1 gives the web view whatever the frames leave, so both frames stay
		// on screen.
		root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		// The do-not-open boxes sit in the bottom frame, which they bring along when asked for alone;
		// they share the width that its Close button leaves.
		boolean useToday = intent.getBooleanExtra("kKEY_USE_DO_NOT_OPEN_TODAY", false);
		boolean useAgain = intent.getBooleanExtra("kKEY_USE_DO_NOT_OPEN_AGAIN", false);
		if (intent.getBooleanExtra("kKEY_USE_BOTTOM_FRAME", false) || useToday || useAgain) {
			LinearLayout bottomFrame = newFrame(Gravity.CENTER_VERTICAL);
			if (useToday) {
				mDoNotOpenToday = new CheckBox(this);
				mDoNotOpenToday.setText("Do not open today");
				bottomFrame.addView(mDoNotOpenToday, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			}
			if (useAgain) {
				mDoNotOpenAgain = new CheckBox(this);
				mDoNotOpenAgain.setText("Do not open again");
				bottomFrame.addView(mDoNotOpenAgain, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			}
			// Close is added last, so it sits right of the boxes and keeps its wrapped width.
			addCloseButton(bottomFrame);
			root.addView(bottomFrame);
		}
		setContentView(root);

		// A BNT001 banner's content is an image URL, shown in a page of its own.
		if (intent.getBooleanExtra("kKEY_USE_IMAGE_HTML_FRAME", false)) {
			// htmlEncode stops a quote or angle bracket in the URL from ending the src attribute.
			webView.loadDataWithBaseURL(null, "<html><body style=\"margin:0\"><img src=\"" + TextUtils.htmlEncode(url)
					+ "\" width=\"100%\"></body></html>", "text/html", "UTF-8", null);
		} else if (intent.getBooleanExtra("kKEY_AUTH_HEADER", false)) {
			// The CS and FAQ pages carry the headers from MocaaSDK.getCSWebViewHeader.
			webView.loadUrl(url, MocaaSDK.getCSWebViewHeader());
		} else {
			webView.loadUrl(url);
		}

		// A banner logs one view per opening. Links and the close are logged on their own.
		if (mIsBanner) {
			writeBannerLog(MocaaConst.kBANNER_EVENT_TYPE_VIEW);
		}
	}

	private LinearLayout newFrame(int gravity) {
		LinearLayout frame = new LinearLayout(this);
		frame.setGravity(gravity);
		frame.setMinimumHeight((int) AppUtils.dpToPx(this, 48));
		return frame;
	}

	private void addCloseButton(LinearLayout frame) {
		Button closeButton = new Button(this);
		closeButton.setText("Close");
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		frame.addView(closeButton);
	}

	/**
	 * Login and coupon redirects end the screen; any other URL loads in the web view.
	 */
	private boolean handleUrl(String url) {
		Uri uri = Uri.parse(url);
		// getQueryParameter throws on opaque URIs such as mailto:, so those count as having no
		// parameters.
		String code = uri.isHierarchical() ? uri.getQueryParameter("code") : null;
		String couponResult = uri.isHierarchical() ? uri.getQueryParameter("coupon_result") : null;
		// A code ends the screen only on a login page. On any other type, the URL just loads.
		if (kTYPE_LOGIN == mActivityType && null != code) {
			// "state" is null when the URL lacks it.
			setResult(RESULT_OK, new Intent().putExtra("code", code).putExtra("state", uri.getQueryParameter("state")));
			finish();
			return true;
		}
		if (kTYPE_COUPON == mActivityType && null != couponResult) {
			// The coupon_result text goes to the listener unparsed, before the screen finishes.
			HostActivity.raiseCouponListener(couponResult);
			setResult(RESULT_OK);
			finish();
			return true;
		}
		// Every other navigation from a banner logs a link event.
		if (mIsBanner) {
			writeBannerLog(MocaaConst.kBANNER_EVENT_TYPE_LINK);
		}
		// Returning false lets the web view load the URL itself.
		return false;
	}

	/**
	 * Stores the ticked do-not-open choices for kKEY_URL and finishes; a banner hands back its id
	 * and code, which HostActivity logs as its close event.
	 */
	private void close() {
		Intent intent = getIntent();
		String url = intent.getStringExtra("kKEY_URL");
		// A box is null unless it was asked for, and only a ticked box is stored.
		if (null != mDoNotOpenToday && mDoNotOpenToday.isChecked()) {
			// The key is the URL from the intent, not the page now shown, so navigating inside the
			// page doesn't change what is suppressed.
			MocaaDoNotOpenTodayList.getInstance(this).addURL(url);
		}
		if (null != mDoNotOpenAgain && mDoNotOpenAgain.isChecked()) {
			MocaaDoNotOpenNeverList.getInstance(this).addURL(url);
		}
		// Every close, banner or not, is RESULT_CANCELED. Only the login and coupon redirects give
		// RESULT_OK. A missing banner id is sent as 0.
		Intent data = mIsBanner ? new Intent().putExtra("kBANNER_ID", intent.getIntExtra("kBANNER_ID", 0))
				.putExtra("kBANNER_CODE", intent.getStringExtra("kBANNER_CODE")) : null;
		setResult(RESULT_CANCELED, data);
		finish();
	}

	private void writeBannerLog(String eventType) {
		PlatformLog.writeBannerLog(this, getIntent().getIntExtra("kBANNER_ID", 0),
				getIntent().getStringExtra("kBANNER_CODE"), eventType);
	}

	@Override
	public void onBackPressed() {
		// Back goes through close, so the boxes are stored and the banner data returned just as
		// with the buttons.
		close();
	}
}
