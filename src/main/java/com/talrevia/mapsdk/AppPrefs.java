/*
 * Static helpers that read and write typed values in the app's default SharedPreferences, along
 * with the key names they use. Each call fetches the default preferences from the given Context.
 * Each write commits its change with apply(), which updates the in-memory copy at once and writes
 * to disk in the background. Lists and maps are stored as JSON strings through Gson and parsed
 * back on read, and a missing key gives an empty collection. resetPrefs clears a fixed set of
 * these keys in one pass and then calls WidgetMain's update.
 */
package com.talrevia.mapsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritabex.dartnbiot.widget.WidgetMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppPrefs {
    /**
     * The key names are public static and not final. The type first written under a key fixes
     * which getter may read it: SharedPreferences throws ClassCastException on a mismatch. For
     * example, resetPrefs stores termsOptionalInfoKey as a boolean, so reading it with getString
     * fails.
     */
    public static String sosFlagKey = "sos_flag";
    public static String cloudAlertFlagKey = "cloud_alert_flag";
    public static String myDriveFlagKey = "mydrive_flag";
    public static String chauffeurFlagKey = "chauffeur_flag";
    public static String chauffeurShowFlagKey = "chauffeur_show_flag";

    public static String sosCountKey = "sosCnt";
    public static String couponBcNumKey = "couponBcNum";
    public static String couponActCountKey = "couponActCnt";

    public static String mainNoticeLastIdxKey = "mainNoticeLastIdx";
    public static String mainTipLastIdxKey = "mainTipLastIdx";
    public static String myMenuNoticeLastIdxKey = "myMenuNoticeLastIdx";
    public static String myMenuTipLastIdxKey = "myMenuTipLastIdx";

    public static String appVersionKey = "app_version";
    public static String termsOptionalInfoKey = "terms_optional_info";//옵션 정보동의 여부
    public static String termsOptionalCarInfoKey = "terms_optional_car_info";
    public static String termsOptionalCarInfoNumberKey = "terms_optional_car_info_number";//옵션 차량정보 number

    public static String isSupportedMyDriveKey = "is_supported_my_drive";
    public static String chargeCodeKey = "charge_code";
    public static String isSupportedSosKey = "is_supported_sos";
    public static String isSupportedCloudAlertKey = "is_supported_cloud_alert";
    public static String isSupportedRemotePlayKey = "is_supported_remote_play";
    public static String isLaterOfferKey = "is_later_offer";
    public static String isSupportedAiParkingModeKey = "is_supported_ai_parking_mode";//AI파킹모드 제품 지원 여부
    public static String isShowViewerLinkKey = "is_show_viewer_link";//뷰어 링크 노출 여부

    public static String lastExtensionCtnListKey = "last_extension_ctn_list";
    public static String showPopupListKey = "show_popup_list";//팝업별 다시 보지 않기 만료 시각
    public static String showEventPopupListKey = "show_event_popup_list";//이벤트 팝업별 다시 보지 않기 만료 시각

    public static String regIdKey = "regId";
    public static String clientKeyName = "client_key";
    public static String badgeCountKey = "badgecount";//현재 배지 갯수
    public static String storedClientKeyName = "stored_client_key";
    public static String isFirstRunKey = "isFirstRun";//최초 실행 유무
    public static String devServerKey = "dev_svr";
    public static String databaseVersionKey = "database_version";//db version
    public static String authTokenKey = "auth_token";//토큰
    public static String widgetUuidKey = "widget_uuid";//위젯 uuid
    public static String authTokenCatm1Key = "auth_token_catm1";//CATM1 토큰
    public static String widgetBtn1Key = "widget_btn_1";//위젯 버튼 1
    public static String uuidKey = "uuid";//내 uuid
    public static String widgetBtn2Key = "widget_btn_2";//위젯 버튼 2
    public static String defaultServerKey = "default_server";
    public static String widgetBtn3Key = "widget_btn_3";//위젯 버튼 3
    public static String lastTutorialDateKey = "last_tutorial_date";//최종 튜토리얼 날짜
    public static String widgetFadeKey = "widget_fade";//위젯 투명도
    public static String isCarinfoPageKey = "is_carinfo_page";//차량 정보 페이지 여부
    public static String askPermissionListKey = "ask_permission_list";
    public static String isCertificationPageKey = "is_certification_page";//본인 인증 페이지 여부
    public static String showBannerIdxListKey = "show_banner_idx_list";
    public static String pushYnKey = "push_yn";
    public static String approveChauffeurKey = "approve_chauffeur";//대리동의 여부
    public static String dpYnKey = "dp_yn";
    public static String rewardPointNotiFlagKey = "reward_point_noti_flag";
    public static String suspendNotiKey = "suspend_noti";
    public static String rewardPointTermsFlagKey = "reward_point_terms_flag";
    public static String parkingWarningNotiKey = "parking_warning_noti";//주차경고
    public static String rewardPointSupportFlagKey = "reward_point_support_flag";
    public static String towNotiKey = "tow_noti";
    public static String isUseRecommenderKey = "is_use_recommender";//추천인 코드 사용 여부
    public static String sosRegistNotiKey = "sos_regist_noti";//SOS접수
    public static String sosGuideCheckedKey = "sos_guide_checked";
    public static String isIdentityVerifiedKey = "is_identity_verified";//본인 여부 체크
    public static String uploadCompleteNotiKey = "upload_complete_noti";//업로드 완료
    public static String closedTooltipFlagsKey = "closed_tooltip_flags";
    public static String firmwareUpdateNotiKey = "Firmware_update_noti";//펌웨어업그레이드
    public static String isEnabledAppReviewKey = "is_enabled_app_review";//앱 리뷰 요청 기능 활성화 여부
    public static String geofencePushKey = "geofence_push";//지오펜스
    public static String lastAppReviewDialogDateKey = "last_app_review_dialog_date";//최종 앱 리뷰 다이얼로그 실행 일자
    public static String paymentExpirationPushKey = "payment_expiration_push";//결제만료안내
    public static String showAppReviewDialogTriggerKey = "show_app_review_dialog_trigger";//앱 리뷰 다이얼로그 표시 조건
    public static String carpartFlagKey = "carpart_flag";
    public static String appReviewRequestKey = "app_review_request";
    public static String carFlagKey = "car_flag";
    public static String moveNotiKey = "move_noti";//이동 알림
    public static String weatherNotiKey = "weather_noti";
    public static String carwashNotiKey = "carwash_noti";//세차 알림

    /**
     * Clears a fixed set of keys in four ways. Some string keys are set to "" and keep an empty
     * entry. Other string keys are set to null, and the four index keys are removed; both leave no
     * entry. Boolean keys are stored as false. Every write is applied in memory before
     * WidgetMain's update runs at the end, so the update reads the cleared values. Keys not listed
     * here, such as isFirstRunKey or devServerKey, are left untouched.
     */
    public static void resetPrefs(Context context) {
        putString(context, authTokenKey, "");
        putString(context, regIdKey, "");
        putString(context, badgeCountKey, "");
        putString(context, databaseVersionKey, "");
        putString(context, authTokenCatm1Key, "");
        putString(context, uuidKey, "");
        // Passing null to putString is the same as removing the key. getString then returns null
        // for these keys, while it returns "" for the keys set to "" above; getStringOrDefault
        // treats both cases as missing.
        putString(context, pushYnKey, null);
        putString(context, dpYnKey, null);
        putString(context, suspendNotiKey, null);
        putString(context, parkingWarningNotiKey, null);
        putString(context, towNotiKey, null);
        putString(context, carpartFlagKey, null);
        putString(context, sosRegistNotiKey, null);
        putString(context, uploadCompleteNotiKey, null);
        putString(context, firmwareUpdateNotiKey, null);
        putString(context, geofencePushKey, null);
        putString(context, paymentExpirationPushKey, null);
        putString(context, moveNotiKey, null);
        putString(context, weatherNotiKey, null);
        putString(context, carwashNotiKey, null);
        putString(context, sosFlagKey, null);
        putString(context, cloudAlertFlagKey, null);
        putString(context, myDriveFlagKey, null);
        putString(context, chauffeurFlagKey, null);
        putString(context, chauffeurShowFlagKey, null);
        // The boolean keys are written as false rather than removed, so getBooleanOrTrue returns
        // false for them after a reset instead of its missing-key default of true.
        putBoolean(context, termsOptionalInfoKey, false);
        putString(context, termsOptionalCarInfoKey, "");
        putString(context, termsOptionalCarInfoNumberKey, "");
        putString(context, sosCountKey, "");
        putString(context, couponBcNumKey, "");
        putString(context, couponActCountKey, "");
        // These four keys are deleted outright, so any getter called on them afterwards returns
        // its own default value.
        removePref(context, mainNoticeLastIdxKey);
        removePref(context, mainTipLastIdxKey);
        removePref(context, myMenuNoticeLastIdxKey);
        removePref(context, myMenuTipLastIdxKey);
        putBoolean(context, isSupportedMyDriveKey, false);
        putString(context, chargeCodeKey, "");
        putString(context, clientKeyName, "");
        putString(context, storedClientKeyName, "");
        putBoolean(context, isSupportedSosKey, false);
        putBoolean(context, isSupportedCloudAlertKey, false);
        putBoolean(context, isSupportedRemotePlayKey, false);
        putBoolean(context, isLaterOfferKey, false);
        putBoolean(context, isSupportedAiParkingModeKey, false);
        putBoolean(context, isShowViewerLinkKey, false);
        putString(context, lastExtensionCtnListKey, "");

        //위젯 해제
        putString(context, widgetUuidKey, "");
        putString(context, widgetBtn1Key, "");
        putString(context, widgetBtn2Key, "");
        putString(context, widgetBtn3Key, "");
        putString(context, widgetFadeKey, "");

        putString(context, isIdentityVerifiedKey, "");
        putString(context, rewardPointNotiFlagKey, "");
        putBoolean(context, rewardPointTermsFlagKey, false);
        putBoolean(context, rewardPointSupportFlagKey, false);

        //위젯 갱신
        new WidgetMain().update(context);
    }

    /**
     * A missing key and a stored "" both return a new empty list. Any other value is parsed as a
     * JSON array of strings, so ["a","b"] gives a two-element list.
     */
    public static ArrayList<String> getStringList(Context context, String key) {
        Gson gson = new Gson();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String str = sharedPref.getString(key, "");
        if (str.isEmpty()) {
            return new ArrayList<>();
        }
        // If the stored text is the JSON literal null, which putStringList writes for a null list,
        // Gson returns null here rather than an empty list.
        return gson.fromJson(str, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /**
     * A key that was never written reads as true; once a value is stored under it, that value is
     * returned.
     */
    public static boolean getBooleanOrTrue(Context context, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean(key, true);
    }

    /**
     * Same as getBooleanOrTrue, but the caller chooses the value returned for a missing key.
     */
    public static boolean getBoolean2(Context context, String key, boolean defValue) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean(key, defValue);
    }

    /**
     * A missing key or a stored "" returns a new empty map. Otherwise the stored JSON object is
     * parsed with Long values, so {"a":5} gives a map from a to 5L.
     */
    public static HashMap<String, Long> getLongMap(Context context, String key) {
        Gson gson = new Gson();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String str = sharedPref.getString(key, "");
        if (str.isEmpty()) {
            return new HashMap<>();
        }
        return gson.fromJson(str, new TypeToken<HashMap<String, Long>>() {
        }.getType());
    }

    /**
     * Returns the stored int, or defValue when the key is missing.
     */
    public static int getInt2(Context context, String key, int defValue) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getInt(key, defValue);
    }

    /**
     * A missing key falls back to the JSON of an empty map, "{}", which parses to an empty
     * HashMap. A stored "" is not covered by that fallback and is passed to Gson as is.
     */
    public static HashMap<String, List<String>> getStringListMap(Context context, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        HashMap<String, List<String>> initial = new HashMap<>();
        String mapStr = sharedPref.getString(key, new Gson().toJson(initial));
        TypeToken<HashMap<String, List<String>>> token = new TypeToken<HashMap<String, List<String>>>() {
        };
        return new Gson().fromJson(mapStr, token.getType());
    }

    /**
     * A missing key comes back as null; a stored "" stays "".
     */
    public static String getString(Context context, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getString(key, null);
    }

    /**
     * Unlike getString, a missing key comes back as "" instead of null, so callers cannot tell a
     * missing key from a stored empty string.
     */
    public static String getString2(Context context, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getString(key, "");
    }

    /**
     * Both null and "" give defValue. For example, a stored "" with defValue "Y" returns "Y",
     * while a stored "N" returns "N".
     */
    public static String getStringOrDefault(Context context, String key, String defValue) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String str = sharedPref.getString(key, null);

        if (str == null || str.isEmpty()) {
            return defValue;
        }
        // The key is known to hold a non-empty string at this point, so this second read returns
        // the stored value and defValue is not used.
        return sharedPref.getString(key, defValue);
    }

    /**
     * Replaces the whole list with its JSON array text; ["a","b"] is stored as that string. A null
     * list is stored as the text null.
     */
    public static void putStringList(Context context, String key, ArrayList<String> strings) {
        Gson gson = new Gson();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString(key, gson.toJson(strings));
        edit.apply();
    }

    /**
     * Writes one boolean. Readers on this process see it immediately; the disk write finishes
     * later.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * Stores the whole map as one JSON object string, replacing any earlier value under the key.
     * getLongMap reads it back.
     */
    public static void putLongMap(Context context, String key, HashMap<String, Long> longMap) {
        Gson gson = new Gson();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString(key, gson.toJson(longMap));
        edit.apply();
    }

    /**
     * Writes one int, which getInt2 reads back.
     */
    public static void putInt(Context context, String key, int value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    /**
     * Serializes the whole map to a JSON object whose values are string arrays, replacing any
     * earlier value. getStringListMap reads it back.
     */
    public static void putStringListMap(Context context, String key, Map<String, List<String>> stringListMap) {
        String mapStr = new Gson().toJson(stringListMap);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPref.edit();
        // The remove is applied first, then the put is applied, so the key ends up holding the new
        // map's JSON.
        edit.remove(key).apply();
        edit.putString(key, mapStr);
        edit.apply();
    }

    /**
     * A null value removes the key instead of storing an empty string, which is how resetPrefs
     * clears many keys.
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * Deletes the key entirely, whatever type it held; every getter then returns its default.
     */
    public static void removePref(Context context, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.remove(key).apply();
    }
}
