/*
 * Builds and sends campaign HTTP requests from settings stored in SharedPreferences. The
 * constructor reads the keys, user values and targeting values once, picks the endpoints, and
 * starts a parameter map holding the SDK version. Each request method sets url, method and
 * callback, adds its own entries to that same map, and calls send. The map is never cleared, so
 * entries from an earlier request on one instance go out again with later ones.
 */
package com.talrevia.mapsdk;

import android.content.SharedPreferences;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class CampaignApi {
    public final String baseUrl;
    public final String partnerUrl;
    public final int mkey;
    public final int mckey;
    public final String userId;
    public final String adId;
    public final int age;
    public final int gender;
    public final String cbParam;
    public final int carouselCount;

    public final HashMap params;
    public String url;
    public String method;
    public ResponseListener callback;

    /**
     * Reads the preferences only here, so later changes to them are not seen by this instance.
     * Missing integer keys default to -1, except gender, which defaults to
     * NStationSdk.DISPLAY_TYPE_NONE, and the carousel count, which defaults to 5.
     */
    public CampaignApi(final SharedPreferences sp) {
        Intrinsics.checkNotNullParameter(sp, "sp");
        String host = sp.getString("PREFER_HOST_URL", null);
        String bhost = sp.getString("PREFER_HOST_PARTNER_URL", null);

        this.mkey = sp.getInt("PREFER_MKEY", -1);
        // The page type is read from the global Constants.pageType at construction time.
        final PageType currentViewType = Constants.pageType;

        // The offerwall page uses its own mckey preference. Any other page type, null included,
        // reads the carousel key.
        if (currentViewType == PageType.OFFERWALL) {
            this.mckey = sp.getInt("PREFER_MCKEY_OFFERWALL", -1);
        } else
            {
            this.mckey = sp.getInt("PREFER_MCKEY_CAROUSEL", -1);

        }

        this.userId = sp.getString("PREFER_USER_ID", "");
        this.adId = sp.getString("PREFER_ADID", "");
        this.age = sp.getInt("PREFER_AGE", -1);
        this.gender = sp.getInt("PREFER_GENDER", NStationSdk.DISPLAY_TYPE_NONE);
        final boolean inspection = sp.getBoolean("PREFER_INSPECTION", false);
        this.cbParam = sp.getString("PREFER_CB_PARAM", null);
        this.carouselCount = sp.getInt("PREFER_Number_Carousel_Campaign", 5);

        this.params = new HashMap();
        // Every request carries the SDK version. Keys put into this map by any request method stay
        // in it for later calls on the same instance.
        this.params.put("sdkver", "1.2.5");

        // campinspect is added only when the inspection flag is stored as true.
        if (inspection) {
            this.params.put("campinspect", 1);
        }

        // A stored host overrides both endpoints, and the partner URL then comes from its own
        // preference. If that preference is absent, String.valueOf turns null into the four-letter
        // text "null".
        if (host != null) {
            this.baseUrl = host;
            this.partnerUrl = String.valueOf(bhost);
        } else {
            // Built-in endpoints are used when no host preference exists.
            this.baseUrl = "https://api.campaign.example/v2";
            this.partnerUrl = "https://partner.campaign.example/api";
        }

    }

    /**
     * Passes the current url, params and method to a new ApiRequest together with an
     * ApiResponseHandler built around this instance. The request object is not kept.
     */
    public final void send() {
        new ApiRequest(this.url, this.params, this.method, new ApiResponseHandler(this));
    }

    public final void requestCampaigns(final String carrierCode, final ResponseListener callback) {
        this.url = this.baseUrl + "/req";
        this.method = "GET";
        this.callback = callback;
        this.params.put("mkey", this.mkey);
        this.params.put("mckey", this.mckey);
        this.params.put("userid", this.userId);
        this.params.put("adid", this.adId);

        // -1 is the constructor's marker for an unset age, so age is added only when one was
        // stored.
        if (this.age != -1) {
            this.params.put("age", this.age);
        }

        this.params.put("gender", this.gender);
        this.params.put("carrier", carrierCode);
        final PageType currentViewType = Constants.pageType;

        // Only carousel pages send a count, and it is capped at 5: a stored 8 is sent as 5, while
        // a stored 3 stays 3.
        if (currentViewType == PageType.CAROUSEL) {
            int count = this.carouselCount;

            if (count > 5) {
                count = 5;
            }

            this.params.put("count", count);
        }

        this.send();
    }

    public final void requestInfo(final ResponseListener callback) {
        // The path comes from the global Constants.listPath, read each time this is called.
        this.url = this.baseUrl + Constants.listPath;
        this.method = "GET";
        this.callback = callback;
        this.params.put("mkey", this.mkey);
        this.params.put("mckey", this.mckey);
        this.params.put("userid", this.userId);
        this.params.put("adid", this.adId);
        this.send();
    }

    /**
     * Adds device brand, model and OS release from android.os.Build. A null ctvId is stored as a
     * null value, and cbparam is added only when the preference existed.
     */
    public final void requestJoin(final int campId, final Integer ctvId, final String accId,
                                  final String carrierCode, final ResponseListener callback) {
        this.url = this.baseUrl + "/join";
        this.method = "GET";
        this.callback = callback;
        this.params.put("mkey", this.mkey);
        this.params.put("mckey", this.mckey);

        this.params.put("campid", campId);

        this.params.put("userid", this.userId);
        this.params.put("adid", this.adId);
        this.params.put("ctvid", ctvId);
        this.params.put("accid", accId);
        this.params.put("devbrand", Build.MANUFACTURER);
        this.params.put("devmodel", Build.MODEL);
        this.params.put("osver", Build.VERSION.RELEASE);
        this.params.put("carrier", carrierCode);
        this.params.put("gender", this.gender);

        if (this.age != -1) {
            this.params.put("age", this.age);
        }

        if (this.cbParam != null) {
            this.params.put("cbparam", this.cbParam);
        }

        this.send();
    }

    /**
     * Unlike the other request methods, this one rejects a null callback before changing any
     * state. It does not add adid itself.
     */
    public final void requestState(int campId, final ResponseListener defaultCallbackListener) {
        Intrinsics.checkNotNullParameter(defaultCallbackListener, "defaultCallbackListener");
        this.url = this.baseUrl + "/state";
        this.method = "GET";
        this.callback = defaultCallbackListener;
        this.params.put("mkey", this.mkey);
        this.params.put("mckey", this.mckey);
        this.params.put("userid", this.userId);

        this.params.put("campid", campId);
        this.send();
    }

    public final void requestCampaign(int camId, int ctvId, final ResponseListener callback) {
        // The detail path comes from the global Constants.detailPath, read each time this is
        // called.
        this.url = this.baseUrl + Constants.detailPath;
        this.method = "GET";
        this.callback = callback;
        this.params.put("mkey", this.mkey);
        this.params.put("mckey", this.mckey);
        this.params.put("campid", camId);
        this.params.put("userid", this.userId);
        this.params.put("adid", this.adId);
        this.params.put("ctvid", ctvId);
        this.send();
    }
}
