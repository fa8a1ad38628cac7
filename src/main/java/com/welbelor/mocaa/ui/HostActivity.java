/*
 * onCreate reads a view type from the launch extras and hands off to one of three show methods.
 * Each show method builds an InAppBrowserActivity intent and starts it for a result under its own
 * request code. onActivityResult matches that request code and, for popups and coupons, acts only
 * when the stored view type agrees. It then notifies the popup or coupon listener and finishes.
 * Banners can open several browser screens at once, so mBannerCount tracks how many are still
 * open. URLs found in either do-not-open list are skipped without opening.
 */
package com.welbelor.mocaa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welbelor.mocaa.MocaaConst;
import com.welbelor.mocaa.MocaaSDK;
import com.welbelor.mocaa.result.MocaaBannerInfo;
import com.welbelor.mocaa.result.MocaaCouponResult;
import com.welbelor.mocaa.result.MocaaListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpUtils;

/**
 * Transparent host that opens InAppBrowserActivity for a popup, banners or a coupon, then finishes
 * once the opened screens return. Listeners are static, so only one host's callbacks are live at a
 * time; a host's close may open the next one (banners, then the notice), so a host leaves them as set.
 */
public class HostActivity extends Activity {
	public static final String kKEY_VIEWTYPE = "kKEY_VIEWTYPE";
	public static final int kTYPE_POPUP = 1;
	public static final int kTYPE_BANNER = 2;
	public static final int kTYPE_COUPON = 3;

	/**
	 * Distinct request codes let onActivityResult tell which show method opened the screen that
	 * returned.
	 */
	private static final int REQ_BANNER_ACTIVITY = 9931;
	private static final int REQ_VIEWTYPE_ACTIVITY = 9933;
	private static final int REQ_COUPONTYPE_ACTIVITY = 9934;

	/**
	 * The names array lists keys, and each key maps to a nested Bundle that holds one banner's
	 * info.
	 */
	public final static String kKEY_BANNERNAMES = "kKEY_BANNERNAMES";
	public final static String kKEY_BANNERINFOS = "kKEY_BANNERINFOS";

	private static MocaaListener.PopupListener sPopupListener = null;
	private static MocaaListener.CouponListener sCouponListener = null;

	/**
	 * Set once in onCreate; onActivityResult checks it before finishing for popup or coupon
	 * results.
	 */
	private int mViewType = 0;
	/**
	 * Counts banner screens started but not yet returned: incremented before each start and
	 * decremented on each banner result.
	 */
	private int mBannerCount = 0;

	/**
	 * True when either the Never or the Today list contains the URL.
	 */
	private boolean checkDoNotOpenOption(String url) {
		return MocaaDoNotOpenNeverList.getInstance(this).containsURL(url)
				|| MocaaDoNotOpenTodayList.getInstance(this).containsURL(url);
	}

	/**
	 * The listener is optional here; the activity finishes even when none is set.
	 */
	private void finishWithCloseEvent() {
		if (null != sPopupListener) {
			sPopupListener.onClosed();
		}

		finish();
	}

	/**
	 * Only onClosed is sent here; parsed coupon results reach the listener through
	 * raiseCouponListener.
	 */
	private void finishWithCouponInfo(int resultCode, final Intent data) {
		sCouponListener.onClosed();
		finish();
	}

	/**
	 * Puts the nonce, as decimal text, into a one-entry map and appends HttpUtils' query string
	 * for it after a '?'.
	 */
	private static String makeCouponUrl(final String sourceUrl, final int nonce) {
		Map<String, String> args = new HashMap<String, String>();
		args.put("nonce", Integer.toString(nonce));
		return String.format("%s?%s", sourceUrl, HttpUtils.toQueryString(args));
	}

	public static void setCouponListener(MocaaListener.CouponListener listener) {
		sCouponListener = null;
		sCouponListener = listener;
	}

	/**
	 * Malformed JSON still reaches the listener, as a result built from the JSONException.
	 */
	static void raiseCouponListener(final String jsonCouponResultString) {
		try {
			JSONObject json = new JSONObject(jsonCouponResultString);
			MocaaCouponResult result = MocaaCouponResult.resultFromJSONObject(json);
			sCouponListener.onResult(result);
		} catch (JSONException e) {
			MocaaCouponResult result = MocaaCouponResult.couponResultFromException(e);
			sCouponListener.onResult(result);
		}
	}

	public static void setPopupListener(MocaaListener.PopupListener listener) {
		sPopupListener = null;
		sPopupListener = listener;
	}

	private void showBannerPopup(Bundle bundle) {
		String[] bannerNames = bundle.getStringArray(kKEY_BANNERNAMES);
		// Each banner that passes the do-not-open check is started at once, so several browser
		// screens can stack, each returning under REQ_BANNER_ACTIVITY.
		for (String bannerName : bannerNames) {
			Bundle bannerInfoRaw = bundle.getBundle(bannerName);
			MocaaBannerInfo bannerInfo = new MocaaBannerInfo(bannerInfoRaw);

			String url = bannerInfo.getContent();
			if (this.checkDoNotOpenOption(url)) {
				continue;
			}

			boolean useDoNotOpenAgain = bannerInfo.getIsCloseCheckbox();
			// Banners always get the today option and bottom frame, and never the top frame or
			// scroll-to-top; only do-not-open-again and the image frame come from the banner info.
			boolean useDoNotOpenToday = true;
			boolean useScrollTop = false;
			boolean useTopFrame = false;
			boolean useBottomFrame = true;
			boolean useImageHtmlFrame = bannerInfo.getBannerType().equalsIgnoreCase(MocaaConst.kBANNER_TYPE_IMAGE);

			// Intent를 생성한다.
			Intent intent = new Intent(HostActivity.this, InAppBrowserActivity.class);
			intent.putExtra("kKEY_ACTIVITY_TYPE", 0);
			intent.putExtra("kKEY_URL", url);
			intent.putExtra("kKEY_AUTH_HEADER", true);

			intent.putExtra("kKEY_USE_TOP_FRAME", useTopFrame);
			intent.putExtra("kKEY_USE_BOTTOM_FRAME", useBottomFrame);
			intent.putExtra("kKEY_USE_DO_NOT_OPEN_AGAIN", useDoNotOpenAgain);
			intent.putExtra("kKEY_USE_DO_NOT_OPEN_TODAY", useDoNotOpenToday);
			intent.putExtra("kKEY_USE_USE_SCROLL_TOP", useScrollTop);
			intent.putExtra("kKEY_USE_IMAGE_HTML_FRAME", useImageHtmlFrame);

			// 배너관련 변수를 추가한다.
			intent.putExtra("kIS_BANNER", true);
			// onActivityResult reads these same two keys back from the returned data to log which
			// banner closed.
			intent.putExtra("kBANNER_ID", bannerInfo.getBannerId());
			intent.putExtra("kBANNER_CODE", bannerInfo.getBannerCode());

			mBannerCount++;
			startActivityForResult(intent, REQ_BANNER_ACTIVITY);
		}

		// If every banner was filtered out, no result will arrive, so the close is reported and
		// the host finishes here.
		if (mBannerCount <= 0) {
			if (null != sPopupListener) {
				sPopupListener.onClosed();
			}

			finish();
		}
	}

	private void showCouponPopup(Bundle bundle) {
		String sourceUrl = bundle.getString("kKEY_URL");
		// getInt yields 0 when the nonce extra is absent.
		int nonce = bundle.getInt("kKEY_COUPON_NONCE");
		String url = makeCouponUrl(sourceUrl, nonce);
		Intent intent = new Intent(HostActivity.this, InAppBrowserActivity.class);
		intent.putExtra("kKEY_ACTIVITY_TYPE", InAppBrowserActivity.kTYPE_COUPON);
		intent.putExtra("kKEY_URL", url);
		intent.putExtra("kKEY_AUTH_HEADER", true);
		// Coupon screens use a fixed layout: top frame and scroll-to-top on, bottom frame and both
		// do-not-open options off.
		intent.putExtra("kKEY_USE_TOP_FRAME", true);
		intent.putExtra("kKEY_USE_BOTTOM_FRAME", false);
		intent.putExtra("kKEY_USE_DO_NOT_OPEN_AGAIN", false);
		intent.putExtra("kKEY_USE_DO_NOT_OPEN_TODAY", false);
		intent.putExtra("kKEY_USE_USE_SCROLL_TOP", true);
		intent.putExtra("kKEY_COUPON_NONCE", nonce);
		intent.putExtra("kKEY_USE_IMAGE_HTML_FRAME", false);
		startActivityForResult(intent, REQ_COUPONTYPE_ACTIVITY);
	}

	private void showSimplePopup(Bundle bundle) {
		String url = bundle.getString("kKEY_URL");
		// A suppressed popup opens nothing, so the close is reported now instead of after a
		// result.
		if (this.checkDoNotOpenOption(url)) {
			if (null != sPopupListener) {
				sPopupListener.onClosed();
			}

			finish();
			return;
		}

		// Unlike banners, each option comes straight from the caller's extras, and a missing key
		// reads as false.
		boolean useTopFrame = bundle.getBoolean("kKEY_USE_TOP_FRAME");
		boolean useBottomFrame = bundle.getBoolean("kKEY_USE_BOTTOM_FRAME");
		boolean useDoNotOpenAgain = bundle.getBoolean("kKEY_USE_DO_NOT_OPEN_AGAIN");
		boolean useDoNotOpenToday = bundle.getBoolean("kKEY_USE_DO_NOT_OPEN_TODAY");
		boolean useScrollTop = bundle.getBoolean("kKEY_USE_USE_SCROLL_TOP");

		// Intent를 생성한다.
		Intent intent = new Intent(HostActivity.this, InAppBrowserActivity.class);
		intent.putExtra("kKEY_ACTIVITY_TYPE", 0);
		intent.putExtra("kKEY_URL", url);
		intent.putExtra("kKEY_AUTH_HEADER", true);

		intent.putExtra("kKEY_USE_TOP_FRAME", useTopFrame);
		intent.putExtra("kKEY_USE_BOTTOM_FRAME", useBottomFrame);
		intent.putExtra("kKEY_USE_DO_NOT_OPEN_AGAIN", useDoNotOpenAgain);
		intent.putExtra("kKEY_USE_DO_NOT_OPEN_TODAY", useDoNotOpenToday);
		intent.putExtra("kKEY_USE_USE_SCROLL_TOP", useScrollTop);
		intent.putExtra("kKEY_USE_IMAGE_HTML_FRAME", false);

		startActivityForResult(intent, REQ_VIEWTYPE_ACTIVITY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (REQ_VIEWTYPE_ACTIVITY == requestCode) {
			if (kTYPE_POPUP == mViewType) {
				this.finishWithCloseEvent();
			}
		} else if (REQ_BANNER_ACTIVITY == requestCode) {
			// The count drops before the data check, so a result without data still counts toward
			// closing.
			mBannerCount--;

			if (null != data) {
				int bannerId = data.getIntExtra("kBANNER_ID", 0);
				String bannerCode = data.getStringExtra("kBANNER_CODE");
				// bannerCode + "" turns a missing code into the text "null" instead of passing
				// null.
				MocaaSDK.writePlatFormLogByBannerInfo(this, bannerId, bannerCode + "", MocaaConst.kBANNER_EVENT_TYPE_CLOSE, null);
			}

			// The host finishes only after the last stacked banner returns; three banners opened
			// need three results.
			if (mBannerCount <= 0) {
				this.finishWithCloseEvent();
			}
		} else if (REQ_COUPONTYPE_ACTIVITY == requestCode) {
			if (kTYPE_COUPON == mViewType) {
				this.finishWithCouponInfo(resultCode, data);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = this.getIntent().getExtras();
		// An unknown or missing view type matches no branch, so no screen is opened and finish is
		// not called.
		mViewType = bundle.getInt(kKEY_VIEWTYPE);
		if (kTYPE_POPUP == mViewType) {
			this.showSimplePopup(bundle);
		} else if (kTYPE_BANNER == mViewType) {
			this.showBannerPopup(bundle);
		} else if (kTYPE_COUPON == mViewType) {
			this.showCouponPopup(bundle);
		}
	}
}
