/*
 * Turns a banner list response into banner info objects and hands them to the core to show a
 * popup. A failed call, or a zero or missing total_count, closes the popup through the listener
 * instead. Items are sorted by descending priority before display.
 */
package unnamed;

import android.app.Activity;

import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaApiResult;
import com.welbelor.mocaa.result.MocaaBannerInfo;
import com.welbelor.mocaa.result.MocaaListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class BannerPopupApiListener implements MocaaListener.ApiListener {
    BannerPopupApiListener(MocaaCore session, Activity activity, MocaaListener.PopupListener listener) {
        this.session = session;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Core that displays the popup once the list is built.
     */
    final MocaaCore session;
    private final Activity activity;
    private final MocaaListener.PopupListener listener;

    @Override
    public void onResult(MocaaApiResult result) {
        if (result.getResultCode() != MocaaError.NO_ERROR) {
            this.listener.onClosed();
            return;
        }
        JSONObject response = result.getResponse();
        // optInt gives 0 for a missing or non-numeric total_count, which also closes the popup.
        if (response.optInt("total_count") <= 0) {
            this.listener.onClosed();
            return;
        }
        JSONArray items = response.optJSONArray("items");

        List<MocaaBannerInfo> infolist = new ArrayList<MocaaBannerInfo>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject obj = items.optJSONObject(i);
            // Entries that are not JSON objects are skipped; missing fields in an object become 0,
            // an empty string or false.
            if (obj != null) {
                int banner_id = obj.optInt("banner_id");
                String banner_code = obj.optString("banner_code");
                String banner_type = obj.optString("banner_type");
                String banner_name = obj.optString("banner_name");
                String content = obj.optString("content");
                String link = obj.optString("link");
                boolean is_close_checkbox = obj.optBoolean("is_close_checkbox");
                int priority = obj.optInt("priority");

                Date startdate = new Date();
                Date enddate = new Date();
                MocaaBannerInfo info = new MocaaBannerInfo(banner_id, banner_code, banner_type, banner_name, content, link, startdate, enddate, is_close_checkbox, priority);
                infolist.add(info);
            }
        }

        // Highest priority first; Collections.sort is stable, so equal priorities keep their
        // response order.
        Collections.sort(infolist, new BannerPriorityComparator(this));

        this.session.showBannerPopup(this.activity, infolist, this.listener);
    }
}
