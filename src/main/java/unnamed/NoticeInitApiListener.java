/*
 * Handles the init reply: it applies server config to the core, records the popup URLs, reads the
 * maintenance flag, and then reports once to the initialize listener. A transport error, or a
 * config that fails to apply, ends with an error result and no maintenance info.
 */
package unnamed;

import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaApiResult;
import com.welbelor.mocaa.result.MocaaListener;
import com.welbelor.mocaa.result.MocaaResult;

import org.json.JSONObject;

class NoticeInitApiListener implements MocaaListener.ApiListener {
    NoticeInitApiListener(MocaaCore session, MocaaListener.InitializeListener listener) {
        this.session = session;
        this.listener = listener;
    }

    final MocaaCore session;
    private final MocaaListener.InitializeListener listener;

    @Override
    public void onResult(MocaaApiResult result) {
        boolean isMaintenance = false;
        String maintenanceMessage = null;

        if (result.getResultCode() != MocaaError.NO_ERROR) {
            this.listener.onResult(MocaaResult.resultFromError(result.getResultCode(), result.getErrorDescription()), false, null);
            return;
        }

        JSONObject serverReturn = result.getResponse();
        if (serverReturn.optInt("return_code") == MocaaError.NO_ERROR) {
            // applyConfig signals failure with a non-null return; the listener then gets
            // SDK_PARSE_ERROR, and the popup URLs are left unchanged.
            if (this.session.applyConfig(serverReturn) != null) {
                this.listener.onResult(MocaaResult.resultFromErrorCode(MocaaError.SDK_PARSE_ERROR), false, null);
                return;
            }

            JSONObject url = serverReturn.optJSONObject("url");
            // Without a url object the previous popup URLs are kept; keys missing inside it become
            // empty strings.
            if (url != null) {
                String notice_url = url.optString("notice_url");
                String event_url = url.optString("event_url");
                String cs_url = url.optString("cs_url");
                String faq_url = url.optString("faq_url");
                String coupon_url = url.optString("coupon_url");

                this.session.popupUrls = new MocaaCore.PopupUrls(notice_url, event_url, cs_url, faq_url, coupon_url);
            }

            JSONObject maintenance = serverReturn.optJSONObject("maintenance");
            if (maintenance != null) {
                isMaintenance = maintenance.optBoolean("is_open");
                maintenanceMessage = maintenance.optString("message");
            }
        }

        // Also reached when return_code is not NO_ERROR: config, URLs and maintenance are skipped,
        // and Success is still reported with isMaintenance false and a null message.
        this.listener.onResult(MocaaResult.Success, isMaintenance, maintenanceMessage);
    }
}
