/*
 * Receives Firebase Cloud Messaging data pushes and turns each one into an in-app broadcast, a
 * system notification, both, or nothing, depending on its code. onMessageReceived reads the code
 * and its fields from the data map or from nested JSON strings, updates the shock badge count and
 * widget, then calls showPushNotification. That method picks the broadcast and notification
 * behaviour per code, builds the SplashActivity tap Intent, and posts on one of two channels.
 * broadcastResult packs the fields into a package-scoped broadcast, and onNewToken hands refreshed
 * tokens to PushTokenManager.
 */
package com.pritabex.dartnbiot.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.Yd
import com.talrevia.mapsdk.PushTokenManager
import com.talrevia.mapsdk.r01
import com.talrevia.mapsdk.DebugLogger
import com.pritabex.dartnbiot.DartNBIOTApplication
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.presentation.splash.SplashActivity
import com.pritabex.dartnbiot.widget.WidgetMain
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import org.json.JSONException
import org.json.JSONObject

/**
 * FCM 수신 처리
 *
 * FCM 수신 메시지 전파
 *     onMessageReceived() -> showPushNotification() -> broadcastResult()
 *
 * 알림 아이콘
 *  1. 작은 이미지 : R.drawable.conre_ic_notification
 *  2. 큰 이미지 : R.drawable.conre_ic_notification_large
 *
 *  - 충격 코드 (충격 채널 사용)
 *     10000
 *     10003
 *     10005
 *     11000
 *     11001
 *     11002
 *     11003
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {
  /**
   * Lazily built Json instance with pretty printing, so the data map is encoded one key per line
   * and can be logged line by line below.
   */
  private val jsonLazy: Json by lazy {
    Json {
      prettyPrint = true
    }
  }

  /**
   * Runs for each incoming message. Every field starts as an empty string and is filled from the
   * data map, from the JSON string under "result", or from the one under "transfer", depending on
   * what is present and on code. Empty strings later mean absent to the extra and action checks in
   * showPushNotification and broadcastResult.
   */
  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    DebugLogger.debug(TAG, "From: ${ remoteMessage.from }")

    val data = remoteMessage.getData()

    runCatching {
      // Nullable key and value serializers match the map's declared types; an encoding failure is
      // only printed and skips the log block.
      jsonLazy.encodeToString(MapSerializer(String.serializer().nullable, String.serializer().nullable), data)
    }
      .onFailure { it.printStackTrace() }
      .getOrNull()?.let {
        DebugLogger.info(TAG, "push data START")
        // Pretty-printed output spans several lines, so each is logged as its own entry between
        // the START and END markers.
        it.split("\n").forEach { line ->
          DebugLogger.info(TAG, line)
        }
        DebugLogger.info(TAG, "push data END")
      }


    // Defaults used when data is empty; code then stays "" and showPushNotification reaches its
    // else branch and returns without broadcast or notification.
    var code = ""
    var message = ""
    var serviceType = ""

    if (data.isNotEmpty()) {
      code = data["code"] ?: ""
      message = data["message"] ?: ""
      serviceType = data["serviceType"] ?: ""



      var uuid = ""
      var ctn = ""
      var logId = ""
      var shockCount = ""
      var resultCode = ""
      var resultMsg = ""

      var imgUrl = ""
      var linkUrl = ""

      var fmsEmail = ""
      var fmsCtn = ""
      // Stays 0 unless code is 50004 with a result object; broadcastResult only adds it when above
      // 0.
      var offerwallPoint = 0

      // Both nested payloads arrive as JSON text inside the string map and are parsed here; a
      // missing key gives null and selects the fallbacks below.
      val resultJson = data["result"]?.let { JSONObject(it) }
      val transferJson = data["transfer"]?.let { JSONObject(it) }

      // The three branches form a chain: a result object wins, otherwise a transfer object is
      // read, and only when both are absent are the flat data keys used. The let blocks return
      // non-null values (a Result and Unit), so the elvis fallbacks never run once an earlier
      // source exists.
      resultJson?.let { result ->
        runCatching {
          when (code) {
            // 11000 is in this list, so with a result object it reads logId like the other shock
            // codes. 10017 and 10051–10054 read logId here, but
            // they are not among the badge codes below.
            CODE_10000, CODE_10003, CODE_10005, CODE_10017, CODE_10051, CODE_10052, CODE_10053, CODE_10054, CODE_11000, CODE_11001, CODE_11002, CODE_11003 -> {
              logId = result.optString(KEY_LOG_ID)
              uuid = result.optString(KEY_UUID)
              shockCount = result.optString(KEY_SHOCK_COUNT)
            }

            // With a result object present, 40001 reads email and phone from transfer only if
            // transfer was also sent; result itself supplies only the image and link URLs for this
            // code.
            CODE_40001 -> {
              transferJson?.let { transfer ->
                fmsEmail = transfer.optString(KEY_EMAIL)
                fmsCtn = transfer.optString(KEY_CTN_2)
              }
            }

            else -> {
              if (code == CODE_50004) {
                // optInt yields 0 when the key is missing or not numeric, which leaves the point
                // extra off the broadcast.
                offerwallPoint = result.optInt(KEY_POINT)
              }
              // For any other code, resultCode comes from the "code" key inside result rather than
              // the top-level code, and resultMsg from its "msg" key.
              shockCount = result.optString(KEY_SHOCK_COUNT)
              uuid = result.optString(KEY_UUID)
              ctn = result.optString(KEY_CTN)

              // broadcast 전송
              resultCode = result.optString(KEY_CODE)
              resultMsg = result.optString(KEY_MSG)
            }
          }
          // Read for every code once a result object exists; optString returns "" for an absent
          // key, and an empty imgUrl later means a plain text notification.
          imgUrl = result.optString(KEY_IMG_URL)
          linkUrl = result.optString(KEY_LINK_URL)
        }.onFailure { it.printStackTrace() }
      } ?: transferJson?.let { transfer ->
        try {
          // Transfer-only payloads are used only for 40001; other codes leave all fields at their
          // defaults here.
          if (code == CODE_40001) {
            fmsEmail = transfer.optString(KEY_EMAIL)
            fmsCtn = transfer.optString(KEY_CTN_2)
          }
        } catch (e: JSONException) {
          e.printStackTrace()
        }
      } ?: run {
        // Flat fallback mirrors the result branch, with the same shock-related list reading logId,
        // uuid and shock_count straight from the data map.
        if (code in listOf<String>(CODE_10000, CODE_10003, CODE_10005, CODE_10017, CODE_10051, CODE_10052, CODE_10053, CODE_10054, CODE_11000, CODE_11001, CODE_11002, CODE_11003)) {
          logId = data["logId"] ?: ""
          uuid = data["uuid"] ?: ""
          shockCount = data["shock_count"] ?: ""
        } else {
          shockCount = data["shock_count"] ?: ""
          uuid = data["uuid"] ?: ""
          ctn = data["ctn"] ?: ""
          // broadcast 전송
          resultCode = data["code"] ?: ""
          resultMsg = data["msg"] ?: ""
        }
      }

      var month = ""
      var nbiotId = ""
      // 30002 always takes linkUrl, uuid, month and nbiotId from the flat keys, overwriting
      // whatever the branches above set for linkUrl and uuid.
      if (code == CODE_30002) {
        linkUrl = data["linkUrl"] ?: ""
        uuid = data["uuid"] ?: ""
        month = data["month"] ?: ""
        nbiotId = data["nbiotId"] ?: ""
      }

      // shock_count 값이 없을 경우 예외처리
      val badgeCount = if (shockCount.isEmpty()) {
        "0"
      } else {
        shockCount
      }

      // Only these seven shock codes touch the badge: the count string is passed to
      // Yd.getInstance().setCount, e.g. shock_count "7" passes "7" and a missing one passes "0".
      // The widget is refreshed only when its saved uuid is non-empty and equals this push's uuid;
      // a non-numeric count such as "abc" becomes 0 for the widget via toIntOrNull.
      if (code in listOf<String>(CODE_10000, CODE_10003, CODE_10005, CODE_11000, CODE_11001, CODE_11002, CODE_11003)) {
        Yd.getInstance().setCount(applicationContext, badgeCount)
        // 위젯 업데이트를 위한 코드
        if ((AppPrefs.getString2(this, AppPrefs.widgetUuidKey) ?: "").let {
            it.isNotEmpty() && it == uuid
          }) {
          updateWidget(badgeCount.toIntOrNull() ?: 0)
        }
      }

      // Logs each resolved field, with the shock count shown after the "0" default has been
      // applied.
      DebugLogger.debug(TAG, "push code: $code")
      DebugLogger.debug(TAG, "push message: $message")
      DebugLogger.debug(TAG, "push serviceType: $serviceType")
      DebugLogger.debug(TAG, "push uuid: $uuid")
      DebugLogger.debug(TAG, "push ctn: $ctn")
      DebugLogger.debug(TAG, "push logId: $logId")
      DebugLogger.debug(TAG, "push shockCount: $badgeCount")
      DebugLogger.debug(TAG, "push resultCode: $resultCode")
      DebugLogger.debug(TAG, "push resultMsg: $resultMsg")

      DebugLogger.debug(TAG, "push month: $month")
      DebugLogger.debug(TAG, "push nbiotId: $nbiotId")

      DebugLogger.debug(TAG, "push imgUrl: $imgUrl")
      DebugLogger.debug(TAG, "push linkUrl: $linkUrl")

      DebugLogger.debug(TAG, "push email: $fmsEmail")
      DebugLogger.debug(TAG, "push fmsCtn: $fmsCtn")

      DebugLogger.debug(TAG, "push point: $offerwallPoint")

      // code별 알림 표시 및 broadcast 전송
      showPushNotification(
        code,
        uuid,
        message,
        ctn,
        logId,
        resultCode,
        resultMsg,
        month,
        nbiotId,
        serviceType,
        imgUrl,
        linkUrl,
        fmsEmail,
        fmsCtn,
        offerwallPoint
      )
    } else {
      // Empty data path: code and message are still "" here, so the call ends in the else branch
      // without any output.
      showPushNotification(code, "", message, "", "", "", "", "", "", serviceType, "", "", "", "", 0)
    }
  }

  /**
   * Calls the superclass first, then stores the refreshed token on PushTokenManager.
   */
  override fun onNewToken(tokne: String) {
    super.onNewToken(tokne)
    PushTokenManager.token = tokne
  }

  /**
   * The code selects the tap Intent action and extras and whether to broadcast; the broadcast is
   * sent before any notification, then the channel is ensured, the PendingIntent and builder are
   * made, and the notification is posted now or after an image download. Codes not listed in the
   * when return with nothing sent.
   */
  private fun showPushNotification(
      code: String? = null,
      uuid: String = "",
      message: String? = null,
      ctn: String = "",
      logId: String = "",
      resultCode: String = "",
      resultMsg: String = "",
      month: String = "",
      nbiotId: String = "",
      serviceType: String = "",
      imageUrl: String = "",
      linkUrl: String = "",
      fmsEmail: String? = null,
      fmsCtn: String? = null,
      offerwallPoint: Int = 0
  ) {
    var sendBroadcast = false

    // Every notification opens SplashActivity; NEW_TASK is needed to start an activity from a
    // service, and SINGLE_TOP with CLEAR_TOP reuse an existing instance instead of stacking a new
    // one. code and linkUrl are attached for every branch.
    val intent = Intent(this, SplashActivity::class.java).also {
      it.flags =
        Intent.FLAG_ACTIVITY_NEW_TASK or
          Intent.FLAG_ACTIVITY_SINGLE_TOP or
          Intent.FLAG_ACTIVITY_CLEAR_TOP
      it.putExtra("code", code)
      it.putExtra("linkUrl", linkUrl)
    }

    when (code) {
      // broadcast만 전송하고 알림은 표시하지 않음
      CODE_10002, CODE_10011, CODE_10012, CODE_10014, CODE_10017, CODE_10018, CODE_10025, CODE_10029,
      CODE_10040, CODE_10041, CODE_10042, CODE_10501, CODE_10502, CODE_10503, CODE_10504 -> {
        // These codes only notify the running app; fmsEmail, fmsCtn and offerwallPoint take their
        // defaults, so those extras are never set for them.
        broadcastResult(
          code = code,
          message = message,
          uuid = uuid,
          ctn = ctn,
          logId = logId,
          resultCode = resultCode,
          resultMsg = resultMsg,
          month = month,
          nbiotId = nbiotId
        )
        return
      }



      CODE_10013, CODE_10015, CODE_10016, CODE_10019, CODE_10020, CODE_10021, CODE_10022, CODE_10023, CODE_10031, CODE_10033,
      CODE_10505, CODE_10506, CODE_20001, CODE_20002, CODE_20003, CODE_20004, CODE_20005, CODE_20006,
      CODE_20007, CODE_20008, CODE_20023 -> {
        // These codes keep the plain SplashActivity intent without an action and produce both a
        // broadcast and a notification.
        sendBroadcast = true
      }

      CODE_10032 -> {
        // Only the blackbox service type gets the manage action; other service types open the
        // splash screen with no action.
        if (serviceType == SERVICE_TYPE_BLACKBOX) {
          intent.action = "com.pritabex.dartnbiot.ACTION_BLACKBOX_MANAGE"
        }
        sendBroadcast = true
      }

      CODE_10024 -> {
        intent.action = "com.pritabex.dartnbiot.ACTION_CAR_MANAGE"
        if (uuid.isNotEmpty()) {
          intent.putExtra(KEY_UUID, uuid)
        }
        sendBroadcast = true
      }

      CODE_10051, CODE_10052, CODE_10053, CODE_10054 -> {
        intent.action = "com.pritabex.dartnbiot.ACTION_SHOCK_HISTORY_MAP"
        if (logId.isNotEmpty()) {
          intent.putExtra("logId", logId)
        }
        if (uuid.isNotEmpty()) {
          intent.putExtra(KEY_UUID, uuid)
        }
        // 충격
        sendBroadcast = true
      }

      CODE_10000, CODE_10003, CODE_10005, CODE_11000, CODE_11001, CODE_11002, CODE_11003 -> {
        // A blackbox shock with a logId opens the cleared history map for that log; otherwise
        // 10003 and 10005 open the driving history and the remaining shock codes the general
        // history, whatever the service type.
        if (serviceType == SERVICE_TYPE_BLACKBOX && logId.isNotEmpty()) {
          intent.action = "com.pritabex.dartnbiot.ACTION_SHOCK_HISTORY_MAP_CLEAR"
          intent.putExtra("logId", logId)
        } else {
          intent.action =
            if (code == CODE_10003 || code == CODE_10005) {
              "com.pritabex.dartnbiot.ACTION_SHOCK_HISTORY_DRIVE"
            } else {
              "com.pritabex.dartnbiot.ACTION_SHOCK_HISTORY"
            }
        }
        if (uuid.isNotEmpty()) {
          intent.putExtra(KEY_UUID, uuid)
        }

        sendBroadcast = true
      }

      CODE_10043 -> {
        intent.action = "com.pritabex.dartnbiot.ACTION_SHOW_DIALOG"
        intent.putExtra(KEY_MESSAGE, message)

        // broadcast 전송
        sendBroadcast = true
      }

      CODE_30001 -> {
        // Without a link the intent carries no action, though the empty linkUrl extra is still
        // attached.
        if (linkUrl.isNotEmpty()) {
          intent.action = "com.pritabex.dartnbiot.ACTION_SHOW_LINK_URL"
        }
        sendBroadcast = true
      }

      CODE_30002 -> {
        intent.action = "com.pritabex.dartnbiot.ACTION_MONTHLY_REPORT"
        // All three extras are attached together or not at all, matching the same all-present rule
        // in broadcastResult.
        if (uuid.isNotEmpty() && month.isNotEmpty() && nbiotId.isNotEmpty()) {
          intent.putExtra(KEY_UUID, uuid)
          intent.putExtra(KEY_MONTH, month)
          intent.putExtra(KEY_NBIOT_ID, nbiotId)
        }
        sendBroadcast = true
      }

      CODE_30003 -> {
        // 스마트 과열 푸쉬
        intent.action = "com.pritabex.dartnbiot.ACTION_SMART_HIGH_TEMPERATURE_NOTIFICATION"
        if (uuid.isNotEmpty()) {
          intent.putExtra(KEY_UUID, uuid)
        }
        sendBroadcast = true
      }

      // Unlike its neighbours this branch leaves sendBroadcast false, so 30100 shows a
      // notification only.
      CODE_30100 -> {
        // 차량등록 알림 푸쉬
        intent.action = "com.pritabex.dartnbiot.ACTION_CAR_REG"
        if (uuid.isNotEmpty()) {
          intent.putExtra(KEY_UUID, uuid)
        }
      }

      CODE_40000 -> {
        intent.action = "com.pritabex.dartbhiot.ACTION_APPROVE_FMS_USE"
        sendBroadcast = true
      }

      CODE_40001 -> {
        intent.action = "com.pritabex.dartbhiot.ACTION_APPROVE_FMS_MOVE"
        intent.putExtra("fmsEmail", fmsEmail)
        intent.putExtra("fmsCtn", fmsCtn)
        sendBroadcast = true
      }

      CODE_50001, CODE_50002, CODE_50003, CODE_50004 -> {
        intent.action = "com.pritabex.dartnbiot.ACTION_WALLET"
        if (uuid.isNotEmpty()) {
          intent.putExtra(KEY_UUID, uuid)
        }
        sendBroadcast = true
      }

      CODE_20021, CODE_20022 -> {
        intent.action = "com.pritabex.dartnbiot.ACTION_BLACKBOX_MANAGE"
        // 20022 sets the extra to "fail"; 20021 sends an empty string for the same extra.
        intent.putExtra("firmwareResult", if (code == CODE_20022) "fail" else "")
        if (uuid.isNotEmpty()) {
          intent.putExtra(KEY_UUID, uuid)
        }
        sendBroadcast = true
      }

      else -> {
        return
      }
    }

    // The broadcast goes out before the notification, and still goes out when the notification
    // manager is unavailable and the method returns below.
    if (sendBroadcast) {
      broadcastResult(code, message, uuid, ctn, logId, resultCode, resultMsg, month, nbiotId, fmsEmail, fmsCtn, offerwallPoint)
    }

    // A missing or mistyped system service ends the method silently after any broadcast.
    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
    val notificationId: Int
    // Shock codes share notification id 10000 (CODE_10000 as an Int) and the shock channel; all
    // other notified codes share id 0. Each new push therefore replaces the previous one of its
    // group instead of piling up.
    if (code in listOf<String>(CODE_10000, CODE_10003, CODE_10005, CODE_11000, CODE_11001, CODE_11002, CODE_11003)) {
      createSecShockChannel(notificationManager)
      notificationId = CODE_10000.toInt()
    } else {
      createSecChannel(notificationManager)
      notificationId = 0
    }

    // The request code equals the notification id, so with FLAG_UPDATE_CURRENT a later push of the
    // same group overwrites the extras of the earlier PendingIntent. FLAG_IMMUTABLE is added from
    // API 23, where it exists.
    val pendingIntent =
      PendingIntent.getActivity(
        this,
        notificationId,
        intent,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
          PendingIntent.FLAG_UPDATE_CURRENT
        }
      )

    val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    // Derived from the id rather than the code list: 10000 selects the shock channel that
    // createSecShockChannel ensured above, 0 the general one.
    val channelId = if (notificationId != CODE_10000.toInt()) {
      CHANNEL_ID_SEC
    } else {
      CHANNEL_ID_SEC_SHOCK
    }

    // Decoded on each push and used as the collapsed large icon, and as the expanded large icon
    // when the picture style applies.
    val iconResource = BitmapFactory.decodeResource(resources, R.drawable.conre_ic_notification_large)
    val notificationBuilder =
      NotificationCompat.Builder(applicationContext, channelId).also {
        // Setting a badge number is limited to API 26 and up. General pushes set 0, and shock
        // pushes use Yd's count only when r01.isLauncherBadgeSupported returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          if (notificationId == 0) {
            // 일반 푸시 0
            it.setNumber(0)
          } else {
            // 충격 푸시 배지 번호 설정
            if (!r01.isLauncherBadgeSupported(applicationContext)) {
              it.setNumber(Yd.getInstance().getCount().toInt())
            }
          }
        }

        it.setContentTitle(getString(R.string.app_name))
        it.setContentText(message)
        it.setSmallIcon(R.drawable.conre_ic_notification)
        it.setLargeIcon(iconResource)
        it.setSound(defaultSoundUri)
        it.setAutoCancel(true)
        it.setWhen(System.currentTimeMillis())
        it.setShowWhen(true)
        it.setContentIntent(pendingIntent)
      }

    // Without an image URL the notification is posted at once with expandable text; with a URL,
    // Glide loads the bitmap asynchronously and the notification is posted from its callback,
    // falling back to the text style when the load fails.
    if (imageUrl.isEmpty()) {
      notificationManager.notify(
        notificationId,
        buildBigTextStyle(notificationBuilder, message).build()
      )
    } else {
      Glide.with(applicationContext).asBitmap().load(imageUrl).into(
        object : CustomTarget<Bitmap>() {
          override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            notificationManager.notify(
              notificationId,
              buildBigPictureStyle(notificationBuilder, resource, iconResource).build()
            )
          }

          // Nothing is held beyond the callbacks, so clearing needs no cleanup.
          override fun onLoadCleared(placeholder: Drawable?) {}

          override fun onLoadFailed(errorDrawable: Drawable?) {
            notificationManager.notify(
              notificationId,
              buildBigTextStyle(notificationBuilder, message).build()
            )
          }
        }
      )
    }
  }

  /**
   * Mutates and returns the same builder: the downloaded image becomes both the big picture and
   * the collapsed large icon, while the app icon is shown as the large icon in expanded view.
   */
  private fun buildBigPictureStyle(
      builder: NotificationCompat.Builder,
      image: Bitmap,
      icon: Bitmap
  ): NotificationCompat.Builder {
    return builder.apply {
      setStyle(NotificationCompat.BigPictureStyle().bigPicture(image).bigLargeIcon(icon))
      setLargeIcon(image)
    }
  }

  /**
   * Keeps the builder's other settings and adds an expandable style so long messages are not cut
   * to one line; the expanded title repeats the app name.
   */
  private fun buildBigTextStyle(
      builder: NotificationCompat.Builder,
      text: String?
  ): NotificationCompat.Builder {
    return builder.apply {
      setStyle(
        NotificationCompat.BigTextStyle()
          .setBigContentTitle(getString(R.string.app_name))
          .bigText(text)
      )
    }
  }

  /**
   * Ensures the general channel on API 26 and up; below that channels do not exist and the
   * builder's channel id is not used. An old default channel is deleted only if it exists and
   * allows badges, then the new channel is created on first use and later calls return early once
   * it exists.
   */
  private fun createSecChannel(notificationManager: NotificationManager) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return
    }

    val oldChannel = notificationManager.getNotificationChannel(CHANNEL_ID_DEFAULT)
    if (oldChannel != null && oldChannel.canShowBadge()) {
      notificationManager.deleteNotificationChannel(CHANNEL_ID_DEFAULT)
      DebugLogger.debug("HYPARK", "${oldChannel.id} deleted")
    }

    val notificationChannel =
      notificationManager.getNotificationChannel(CHANNEL_ID_SEC)
    if (notificationChannel != null) {
      return
    }

    val channelName = this.getString(R.string.channel_name_sec)

    val channel = NotificationChannel(CHANNEL_ID_SEC, channelName, NotificationManager.IMPORTANCE_DEFAULT)
    channel.description = getString(R.string.app_name)

    channel.setShowBadge(true)

    notificationManager.createNotificationChannel(channel)
  }

  /**
   * Same steps as createSecChannel for the shock pair: the old shock channel is removed when it
   * allows badges, and the secure shock channel is created on first use.
   */
  private fun createSecShockChannel(notificationManager: NotificationManager) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return
    }

    val oldChannel = notificationManager.getNotificationChannel(CHANNEL_ID_SHOCK)
    if (oldChannel != null && oldChannel.canShowBadge()) {
      notificationManager.deleteNotificationChannel(CHANNEL_ID_SHOCK)
      DebugLogger.debug("HYPARK", "${oldChannel.id} deleted")
    }

    val notificationChannel =
      notificationManager.getNotificationChannel(CHANNEL_ID_SEC_SHOCK)
    if (notificationChannel != null) {
      return
    }

    val channelName = this.getString(R.string.channel_name_sec_shock)

    val channel =
      NotificationChannel(
        CHANNEL_ID_SEC_SHOCK,
        channelName,
        NotificationManager.IMPORTANCE_DEFAULT
      )
    channel.description = getString(R.string.app_name)

    channel.setShowBadge(true)

    notificationManager.createNotificationChannel(channel)
  }

  /**
   * Creates a WidgetMain instance just to call updateShockCount with this service as context.
   */
  private fun updateWidget(shockCount: Int) {
    WidgetMain().updateShockCount(this, shockCount)
  }

  /**
   * 각종 결과 broadcast 전송
   */
  private fun broadcastResult(
    code: String?,
    message: String?,
    uuid: String,
    ctn: String,
    logId: String,
    resultCode: String,
    resultMsg: String,
    month: String,
    nbiotId: String,
    fmsEmail: String? = null,
    fmsCtn: String? = null,
    offerwallPoint: Int = 0
  ) {
    // The action string plus setPackage limits delivery to receivers inside this app. Extras are
    // added per group only when every member of the group is non-empty, so receivers see missing
    // extras rather than empty values.
    val intent =
      Intent("com.pritabex.dartnbiot.SEND_BROADCAST_RESULT").also {
        it.setPackage(packageName)
        it.putExtra(KEY_CODE, code)
        it.putExtra(KEY_MESSAGE, message)
        if (uuid.isNotEmpty() && ctn.isNotEmpty()) {
          it.putExtra(KEY_UUID, uuid)
          it.putExtra(KEY_CTN, ctn)
          it.putExtra("resultCode", resultCode)
          it.putExtra("resultMsg", resultMsg)
        }

        // uuid may be put twice when both groups apply; the second put writes the same value.
        if (uuid.isNotEmpty() && month.isNotEmpty() && nbiotId.isNotEmpty()) {
          it.putExtra(KEY_UUID, uuid)
          it.putExtra(KEY_MONTH, month)
          it.putExtra(KEY_NBIOT_ID, nbiotId)
        }

        if (logId.isNotEmpty()) {
          it.putExtra(KEY_LOG_ID, logId)
        }

        if (fmsEmail.isNullOrEmpty().not() && fmsCtn.isNullOrEmpty().not()) {
          it.putExtra("fmsEmail", fmsEmail)
          it.putExtra("fmsCtn", fmsCtn)
        }

        if (offerwallPoint > 0) {
          it.putExtra("offerwallPoint", offerwallPoint)
        }

        // Only for 10011 with both uuid and ctn present is the uuid stored under AppPrefs.uuidKey.
        if (uuid.isNotEmpty() && ctn.isNotEmpty()) {
          if (code == CODE_10011) {
            AppPrefs.putString(DartNBIOTApplication.getAppContext(), AppPrefs.uuidKey, uuid)
          }
        }
      }
    sendBroadcast(intent)

    // Null or empty values are logged as "empty" so the log line stays readable.
    val codeString = if (code.isNullOrEmpty()) "empty" else code
    val messageString = if (message.isNullOrEmpty()) "empty" else message

    DebugLogger.debug(TAG, "sendBroadCast(): code : $codeString, message : $messageString")

  }

  companion object {
    /**
     * Log tag taken from the simple class name.
     */
    private val TAG: String = MyFirebaseMessagingService::class.java.simpleName

    /**
     * Push codes are compared as strings against the data map's "code" value; CODE_10000 is also
     * turned into an Int for the shock notification id.
     */
    const val CODE_10000 = "10000"
    const val CODE_10002 = "10002"
    const val CODE_10003 = "10003"
    const val CODE_10005 = "10005"
    const val CODE_10011 = "10011"
    const val CODE_10012 = "10012"
    const val CODE_10013 = "10013"
    const val CODE_10014 = "10014"
    const val CODE_10015 = "10015"
    const val CODE_10016 = "10016"
    const val CODE_10017 = "10017"
    const val CODE_10018 = "10018"
    const val CODE_10019 = "10019"
    const val CODE_10020 = "10020"
    const val CODE_10021 = "10021"
    const val CODE_10022 = "10022"
    const val CODE_10023 = "10023"
    const val CODE_10024 = "10024"
    const val CODE_10025 = "10025"
    const val CODE_10029 = "10029"
    const val CODE_10031 = "10031"
    const val CODE_10032 = "10032"
    const val CODE_10033 = "10033"
    const val CODE_10040 = "10040"
    const val CODE_10041 = "10041"
    const val CODE_10042 = "10042"
    const val CODE_10043 = "10043"

    const val CODE_10051 = "10051"
    const val CODE_10052 = "10052"
    const val CODE_10053 = "10053"
    const val CODE_10054 = "10054"

    const val CODE_10501 = "10501"
    const val CODE_10502 = "10502"
    const val CODE_10503 = "10503"
    const val CODE_10504 = "10504"
    const val CODE_10505 = "10505"
    const val CODE_10506 = "10506"

    const val CODE_11000 = "11000"
    const val CODE_11001 = "11001"
    const val CODE_11002 = "11002"
    const val CODE_11003 = "11003"

    const val CODE_20001 = "20001"
    const val CODE_20002 = "20002"
    const val CODE_20003 = "20003"
    const val CODE_20004 = "20004"
    const val CODE_20005 = "20005"
    const val CODE_20006 = "20006"
    const val CODE_20007 = "20007"
    const val CODE_20008 = "20008"

    const val CODE_20021 = "20021"
    const val CODE_20022 = "20022"
    /**
     * serviceType value checked in the blackbox branches of 10032 and the shock codes.
     */
    const val SERVICE_TYPE_BLACKBOX = "2"
    const val CODE_20023 = "20023"

    const val CODE_20024 = "20024"

    const val CODE_30001 = "30001"
    const val CODE_30002 = "30002"
    const val CODE_30003 = "30003"
    const val CODE_30100 = "30100"

    private const val PACKAGE_NAME = "com.pritabex.dartnbiot"

    const val KEY_CODE = "code"
    const val KEY_MESSAGE = "message"
    const val KEY_MSG = "msg"
    const val KEY_UUID = "uuid"
    const val KEY_CTN = "ctn"
    const val KEY_MONTH = "month"
    const val KEY_NBIOT_ID = "nbiotId"

    const val CODE_40000 = "40000"
    const val CODE_40001 = "40001"

    const val CODE_50001 = "50001"
    const val CODE_50002 = "50002"
    const val CODE_50003 = "50003"
    const val CODE_50004 = "50004"

    const val KEY_LINK_URL = "linkUrl"
    const val KEY_RESULT = "result"
    const val KEY_TRANSFER = "transfer"
    const val KEY_LOG_ID = "logId"

    const val KEY_SHOCK_COUNT: String = "shock_count"
    const val KEY_SERVICE_TYPE: String = "serviceType"

    const val KEY_CAR_NUM = "carNum"
    const val KEY_CONT_START_DT = "contStartDt"
    const val KEY_CONT_END_DT = "contEndDt"
    const val KEY_MODEL = "model"
    const val KEY_DISPLACEMENT = "displacement"
    const val KEY_OIL_TYPE = "oilType"
    const val KEY_INSURANCE_TYPE = "insuranceType"

    const val KEY_EMAIL = "email"
    /**
     * Same key text as KEY_CTN, used for the phone field inside the transfer object.
     */
    const val KEY_CTN_2 = "ctn"

    const val KEY_IMG_URL = "imgUrl"
    const val KEY_POINT = "point"

    /**
     * Within this class the default and plain shock channel ids are only looked up to delete older
     * channels; notifications post to the SEC ids.
     */
    const val CHANNEL_ID_DEFAULT = "DART_NBIOT_CHANNEL_ID"
    const val CHANNEL_NAME_DEFAULT = "DART_NBIOT_CHANNEL_NAME"

    const val CHANNEL_ID_SEC = "DART_NBIOT_CHANNEL_ID_SEC"

    const val CHANNEL_ID_SHOCK = "DART_NBIOT_CHANNEL_ID_SHOCK"
    const val CHANNEL_NAME_SHOCK = "DART_NBIOT_CHANNEL_NAME_SHOCK"
    const val CHANNEL_ID_SEC_SHOCK = "DART_NBIOT_CHANNEL_ID_SEC_SHOCK"
  }
}
