/*
 * Configures an SDK whose settings are kept in a private SharedPreferences file named NStationSDK.
 * init must succeed first: it opens the preferences and the single editor that every preference
 * setter writes through, and each setter applies its change immediately. getPoint and setPointUse
 * build a CampaignApi request over the stored preferences. Each reads a "point" field from the
 * response and passes it to the caller's PointCallback, or reports an error there.
 */
package com.talrevia.mapsdk

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.text.TextUtils
import com.mitetix.nstation.ui.activity.NStationActivity
import org.json.JSONObject

object NStationSdk {

    @JvmField val DISPLAY_TYPE_DEFAULT: Int = 0
    @JvmField val DISPLAY_TYPE_NONE: Int = 0
    @JvmField val DISPLAY_TYPE_LIST: Int = 1
    @JvmField val DISPLAY_TYPE_GRID: Int = 2
    @JvmField val GENDER_MALE: Int = 1
    @JvmField val GENDER_FEMALE: Int = 1
    @JvmField val GENDER_OTHER: Int = 2

    private val TAG: String = "NStation"
    /**
     * Stays null until init succeeds; getPoint and setPointUse dereference it with !!, so they
     * throw if called earlier.
     */
    var sharedPreferences: SharedPreferences? = null
    /**
     * Because this is lateinit, any setter called before a successful init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var disSetEditor: SharedPreferences.Editor

    @JvmStatic
    fun init(context: Context, mkey: Int, mckeyOfferwall: Int, mckeyCarousel: Int, userId: String?) {

        // Rejects an mkey below 1, both mckeys negative, or a null or empty userId. For example,
        // mckeyOfferwall -1 with mckeyCarousel 0 passes. On rejection nothing is stored and the
        // editor stays unset.
        if (mkey < 1 || (mckeyOfferwall < 0 && mckeyCarousel < 0) || TextUtils.isEmpty(userId)) {
            Logger3.debug(TAG, "init mkey or mckey or userId null")
            return
        }

        sharedPreferences = context.getSharedPreferences("NStationSDK", Context.MODE_PRIVATE)
        disSetEditor = sharedPreferences!!.edit()

        // Drops any CB parameter kept from an earlier init before the new keys are written.
        setCbParam(null)

        disSetEditor.putInt("PREFER_MKEY", mkey)
        disSetEditor.putInt("PREFER_MCKEY_OFFERWALL", mckeyOfferwall)
        disSetEditor.putInt("PREFER_MCKEY_CAROUSEL", mckeyCarousel)
        disSetEditor.putString("PREFER_USER_ID", userId)
        // Every init resets the app icon to 0, so setAppIcon has to follow init.
        disSetEditor.putInt("PREFER_APP_ICON", 0)
        disSetEditor.apply()
    }

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {
        // Needs no init and touches no preferences.
        Logger3.enabled = enabled
    }

    /**
     * 카테고리 표시 여부 설정
     */
    @JvmStatic
    fun setCategoryVisibility(isVisibility: Boolean) {
        disSetEditor.putBoolean("PREFER_CATEGORY_VISIBILITY", isVisibility).apply()
    }

    /**
     * CB parameter 설정
     */
    @JvmStatic
    fun setCbParam(cbparam: String?) {
        // A null cbparam removes the key instead of storing a value.
        disSetEditor.putString("PREFER_CB_PARAM", cbparam).apply()
    }

    /**
     * 푸터 보기여부 설정
     */
    @JvmStatic
    fun setFooterVisibility(isVisibility: Boolean) {
        disSetEditor.putBoolean("PREFER_FOOTER_VISIBILITY", isVisibility).apply()
    }

    /**
     * 개인정보 팝업 보기여부 설정
     */
    @JvmStatic
    fun setPrivacyPopupView(isView: Boolean) {
        disSetEditor.putBoolean("PREFER_PRIVACY_POPUP", isView).apply()
    }

    /**
     * 시스템 다이얼로그 사용 여부 설정
     */
    @JvmStatic
    fun setSystemDialog(isSystemDialog: Boolean) {
        disSetEditor.putBoolean("PREFER_SYSTEM_DIALOG", isSystemDialog).apply()
    }

    /**
     * 나이 설정
     */
    @JvmStatic
    fun setAge(age: Int) {
        disSetEditor.putInt("PREFER_AGE", age).apply()
    }

    /**
     * 성별 설정
     */
    @JvmStatic
    fun setGender(gender: Int) {
        disSetEditor.putInt("PREFER_GENDER", gender).apply()
    }

    /**
     * 리스트 표시 유형 설정
     */
    @JvmStatic
    fun setListDisplayType(listType: Int) {
        disSetEditor.putInt("PREFER_LIST_DISPLAY_TYPE", listType).apply()
    }

    /**
     * 캐로셀 캠페인 수 설정
     */
    @JvmStatic
    fun setCarouselCampaignNumber(number: Int) {
        disSetEditor.putInt("PREFER_Number_Carousel_Campaign", number).apply()
    }

    /**
     * 혜택 표시 유형 설정
     */
    @JvmStatic
    fun setBenefitsDisplayType(benefitsType: Int) {
        disSetEditor.putInt("PREFER_BENEFITS_DISPLAY_TYPE", benefitsType).apply()
    }

    /**
     * 구매 혜택 보기여부 설정
     */
    @JvmStatic
    fun setPurchaseBenefitsVisibility(isVisibility: Boolean) {
        disSetEditor.putBoolean("PREFER_PURCHASE_BENEFITS_VISIBILITY", isVisibility).apply()
    }

    @JvmStatic
    fun openActivity(context: Context) {
        // No intent flags are set, so the caller's context is used for the launch as is.
        val intent = Intent(context, NStationActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * 앱 아이콘 설정
     */
    @JvmStatic
    fun setAppIcon(drawable: Int) {
        disSetEditor.putInt("PREFER_APP_ICON", drawable).apply()
    }

    /**
     * 포인트 조회
     */
    @JvmStatic
    fun getPoint(onPointListener: PointCallback?) {
        // CampaignApi is built on the stored preferences, and its mkey, mckey and userId fill the
        // query parameters below.
        val request = CampaignApi(sharedPreferences!!)
        // The listener hands the raw response to onGetPointResult, which turns it into an onPoint
        // or onError call.
        val callback = ResponseListener { isSuccess, obj -> onGetPointResult(onPointListener, isSuccess, obj) }
        request.url = request.baseUrl + ApiPaths.GET_POINT
        request.method = "GET"
        request.callback = callback
        request.params.put("mkey", request.mkey)
        request.params.put("mckey", request.mckey)
        request.params.put("userid", request.userId)
        request.send()
    }

    /**
     * 포인트 사용
     */
    @JvmStatic
    fun setPointUse(usePoint: String?, onPointListener: PointCallback?) {
        val request = CampaignApi(sharedPreferences!!)
        val callback = ResponseListener { isSuccess, obj -> onUsePointResult(onPointListener, isSuccess, obj) }
        request.url = request.baseUrl + ApiPaths.USE_POINT
        request.method = "GET"
        request.callback = callback
        request.params.put("mkey", request.mkey)
        request.params.put("mckey", request.mckey)
        request.params.put("userid", request.userId)
        request.params.put("point", usePoint)
        request.send()
    }

    /**
     * 포인트 조회 결과
     */
    private fun onGetPointResult(onPointListener: PointCallback?, isSuccess: Boolean, obj: Any?) {
        // Kotlin's nullable toString turns a null obj into the text "null" for the listener.
        if (!isSuccess) {
            Logger3.error(TAG, "getPoint error")
            onPointListener?.onError(obj.toString())
            return
        }
        try {
            // Logs only the response length, not its body.
            Logger3.debug(TAG, "obj length:" + obj.toString().length)
            // The response must be a JSON object, and parse errors go to onError. For example,
            // {"point":1200} gives onPoint("1200"), while a missing field gives an empty string.
            val data = JSONObject(obj.toString())
            val point = data.optString("point")
            // With a null listener the result is dropped.
            onPointListener?.onPoint(point)
        } catch (e: Exception) {
            e.printStackTrace()
            onPointListener?.onError(e.toString())
        }
    }

    /**
     * 포인트 사용 결과
     */
    private fun onUsePointResult(onPointListener: PointCallback?, isSuccess: Boolean, obj: Any?) {
        // On failure an error is logged and passed to the listener.
        if (!isSuccess) {
            Logger3.error(TAG, "setPointUse error")
            onPointListener?.onError(obj.toString())
            return
        }
        try {
            Logger3.debug(TAG, "obj length:" + obj.toString().length)
            // Parsed exactly as in onGetPointResult: the point field, read as a string, goes to
            // onPoint.
            val data = JSONObject(obj.toString())
            val point = data.optString("point")
            onPointListener?.onPoint(point)
        } catch (e: Exception) {
            e.printStackTrace()
            onPointListener?.onError(e.toString())
        }
    }
}
