package com.pritabex.dartnbiot.backend

import com.sun.net.httpserver.HttpExchange
import com.talrevia.mapsdk.BaseApiClient
import com.talrevia.mapsdk.CoordinateConverter
import com.talrevia.mapsdk.geometry.LatLng
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put

/**
 * Stand-in for the app's backend: the server behind every Retrofit client of the app (AppApi,
 * MainApi, MemberApi, WalletApiService, PoiSearchApi, CarPartApi, BlackboxApi, WebPageApi, DongleApi,
 * MemberManagementClient).
 * The real backend commands dash cams, so it is not rebuilt: this is a plain HTTP server on
 * loopback that answers each path in the shape the app parses ({"code": "0000", "message": "",
 * ...}). What the app sends (registered dash cams and their nicknames, SOS contacts, settings, car
 * parts and consumables, terms agreements, recommender codes, push tokens, rewards claimed, reviews,
 * removals) is kept in memory and answered from; the device-side data
 * (the dash cam, its shocks, drives, live and parking history, position, stream and image URLs) comes
 * from seed.json beside this file.
 *
 * Result codes: "0000" success; "2401" when the request carries an auth token that a newer login
 * elsewhere replaced ([loginElsewhere]); "9999" for a dash cam the seed does not know. An unknown
 * path answers HTTP 404, an unreadable body HTTP 400. The seed's image URLs (media/...png) answer a
 * plain frame, its videos (media/...mp4) fixed bytes ([videoOf]); its stream URLs are not served.
 * A point claim answers "5003" while the member has declined the wallet point terms, the offerwall
 * while the member has declined its sub-term (304); a second referral code "6001".
 */
class BackendStandIn private constructor(private val server: HttpServer, seedText: String) {

    /** The client key the app start hands out; the member site's login callback is encrypted with it. */
    val clientKey: String = java.util.UUID.randomUUID().toString().replace("-", "").take(16)

    /** The members that logged in (LoginRequest bodies), in order. */
    val logins: MutableList<JsonObject> = java.util.Collections.synchronizedList(mutableListOf())

    /** The address the app's clients take as their base URL. */
    val url: String = "http://127.0.0.1:${server.address.port}/"

    private val seed: JsonObject = Json.parseToJsonElement(seedText.replace("{base}", url)).jsonObject
    private val devices: JsonObject = seed.getValue("devices").jsonObject

    // what the app has sent, by dash cam uuid
    private val settings = ConcurrentHashMap<String, JsonObject>()
    private val carParts = ConcurrentHashMap<String, JsonObject>()
    // the car a member registered earlier: the seed's "car" of a dash cam, as app/carpart/modify sends it
    init { devices.forEach { (uuid, d) -> d.jsonObject["car"]?.let { carParts[uuid] = it.jsonObject } } }
    // SOS contacts start as the seed holds them (a device's "sosMembers")
    private val sosMembers = ConcurrentHashMap<String, JsonArray>(devices.mapNotNull { (uuid, d) -> d.jsonObject["sosMembers"]?.let { uuid to it.jsonArray } }.toMap())
    private val senderNumbers = ConcurrentHashMap<String, String>()
    private val removedLogs = ConcurrentHashMap.newKeySet<String>()
    private val removedDrives = ConcurrentHashMap.newKeySet<String>()
    private val uploads = ConcurrentHashMap.newKeySet<String>()
    private val shares = ConcurrentHashMap<String, Int>()
    private val downloads = ConcurrentHashMap<String, Int>()
    val pushTokens: MutableList<JsonObject> = java.util.Collections.synchronizedList(mutableListOf())
    val reviews: MutableList<JsonObject> = java.util.Collections.synchronizedList(mutableListOf())
    val remotePlays: MutableList<JsonObject> = java.util.Collections.synchronizedList(mutableListOf())
    // remote control of the dash cam: the commands sent, the charge asked for and which cams were powered off
    val remoteCommands: MutableList<JsonObject> = java.util.Collections.synchronizedList(mutableListOf())
    private val charges = ConcurrentHashMap<String, String>()
    // partner stores a search around a position answers (the seed's, each at its lat/lng), and the searches made
    val stores: MutableList<JsonObject> = java.util.Collections.synchronizedList(seed["stores"]?.jsonArray.orEmpty().map { it.jsonObject }.toMutableList())
    val poiSearches: MutableList<JsonObject> = java.util.Collections.synchronizedList(mutableListOf())
    private val poweredOff = ConcurrentHashMap.newKeySet<String>()

    // the wallet: claimed rewards and whether it was started
    private val claimedRewards = java.util.Collections.synchronizedList(mutableListOf<Pair<String, Int>>())
    @Volatile private var walletStarted = false
    /** Earned points app/wallet lists beside the claimed ones and the seed's (none unless a test adds them, e.g. one with status "GET" to claim); claiming one answers its "claimCode" when it has one. */
    val walletRewards: MutableList<JsonObject> = java.util.Collections.synchronizedList(mutableListOf())
    private val supersededTokens = ConcurrentHashMap.newKeySet<String>()

    // the member: registered dash cams (by uuid), their nicknames, terms agreed, recommender codes, FMS
    private val registered = java.util.Collections.synchronizedList(seed["registered"]?.jsonArray.orEmpty().map { it.jsonPrimitive.content }.toMutableList())
    private val nicknames = ConcurrentHashMap<String, String>()
    @Volatile var selectedUuid: String? = registered.firstOrNull()
        private set
    val firmwareDownloads: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    val fmsMoves: MutableList<JsonObject> = java.util.Collections.synchronizedList(mutableListOf())
    /** The barcodes sent to app/dongle/barcode (scanned, or serial number and open code typed in), in order. */
    val barcodeRequests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    private val termsAgreed = ConcurrentHashMap<String, String>()
    val recommenderCodes = ConcurrentHashMap<String, String>()
    // identity certifications (MembersPassRequest bodies) and member updates (car number, sub-terms) received
    val passes: MutableList<JsonObject> = java.util.Collections.synchronizedList(mutableListOf())
    val memberUpdates: MutableList<JsonObject> = java.util.Collections.synchronizedList(mutableListOf())
    val agreedTerms: Map<String, String> get() = termsAgreed
    @Volatile private var fmsApproved = false

    /** Every request received, as "METHOD path" with its query and body fields, in order. */
    val received: MutableList<Pair<String, JsonObject>> = java.util.Collections.synchronizedList(mutableListOf())

    private class Call(val query: Map<String, String>, val body: JsonObject, val token: String? = null) {
        fun arg(name: String): String = query[name] ?: (body[name] as? JsonPrimitive)?.content.orEmpty()
    }

    /** A handler answers the fields beside "code" and "message", or a whole reply with its own "code". */
    private val routes: Map<String, (Call) -> JsonObject> = mapOf(
        // AppApi
        // a signed-in member's start also names the dash cam selected last, its car's number and whether the member uses referral codes (the seed's)
        "GET app/init" to { c -> result(buildJsonObject { if (c.token != null) { put("uuid", selectedUuid.orEmpty()); put("carNumber", carNumber()); seed["isUseRecommender"]?.let { put("isUseRecommender", it) } }; put("appVersion", "1.0"); put("termsUpYn", "N"); put("noticeYn", "N"); put("finishYn", "N"); put("clientKey", clientKey); put("isIdentityVerified", passes.isNotEmpty()) }) },
        "GET app/config/settings" to { c -> result(settingsResult(c.arg("uuid"))) },
        "POST app/config" to { c -> result(configsResult(c.arg("uuid"))) },
        // the fleet service as approved last, and the day of the member's last certification (members/pass)
        "GET app/config/mymenu" to { _ -> result(buildJsonObject { seed["mymenu"]?.jsonObject?.forEach { (k, v) -> put(k, v) }; put("fmsInfo", fmsInfo()); passes.lastOrNull()?.let { p -> put("passInfo", fields("passDt" to JsonPrimitive(p.str("passDt").take(8)), "passType" to JsonPrimitive(p.str("passType")))) }; put("rewardInfo", buildJsonObject { put("totalPoint", points()); put("receivablePoint", seedRewards().values.sum() - points()); put("isStartReward", walletStarted); put("isRewardPointAgree", walletStarted) }) }) },
        "POST app/push/token" to { c -> pushTokens += c.body; ok() },
        "POST app/config/modify" to { c -> settings[c.arg("uuid")] = c.body; ok() },
        // MainApi
        // a member certified once (members/pass) is identity verified for every dash cam
        "POST app/main" to { c -> onDevice(c) { d -> result(JsonObject(d["main"]?.jsonObject.orEmpty() + (if (passes.isEmpty()) emptyMap() else fields("isIdentityVerified" to JsonPrimitive(true))) + fields("dongle" to JsonObject(dongle(c.arg("uuid")) + d["main"]?.jsonObject?.get("dongle")?.jsonObject.orEmpty()),
            "dongleCtnList" to JsonArray(registered.toList().mapNotNull { ctnOf(it)?.let(::JsonPrimitive) }),
            "unChkPointCnt" to JsonPrimitive((seedRewards().size - claimedRewards.size).toString())))) } },
        "POST app/review" to { c -> reviews += c.body; ok() },
        "POST app/mydrive/fulldate" to { c -> onDevice(c) { d -> fields("result" to JsonObject(drives(d).map { it.str("day") }.distinct()
            .groupBy { it.take(6) }.mapValues { (_, days) -> JsonArray(days.map(::JsonPrimitive)) })) } },
        "POST app/mydrive/daily" to { c -> onDevice(c) { d -> result(fields("drivingList" to JsonArray(drives(d).filter { it.str("day") == c.arg("date") }))) } },
        "POST app/mydrive/monthly" to { c -> onDevice(c) { d -> result(fields("monthlyDrivingList" to JsonArray(drives(d).filter { it.str("day").startsWith(c.arg("date")) }))) } },
        "POST app/mydrive/all" to { c -> onDevice(c) { d -> result(fields("drivingList" to JsonArray(drives(d)))) } },
        "POST app/mydrive/detail" to { c -> onDevice(c) { d -> result(drives(d).firstOrNull { it.str("drivingId") == c.arg("drivingId") } ?: JsonObject(emptyMap())) } },
        "POST app/mydrive/delete" to { c -> onDevice(c) { removedDrives += c.body["drivingId"]?.jsonArray.orEmpty().map { it.jsonPrimitive.content }; ok() } },
        "POST app/mydrive/delete/all" to { c -> onDevice(c) { d -> removedDrives += drives(d).map { it.str("drivingId") }; ok() } },
        "POST app/mydrive/revgeocoding" to { c -> result(fields("addresses" to JsonArray(c.body["coord"]?.jsonArray.orEmpty().map { JsonPrimitive(nearestAddress(it.jsonObject)) }))) },
        // MemberApi
        "POST members/sosmember" to { c -> fields("members" to JsonArray(sosMembers[c.arg("uuid")].orEmpty().map { m -> JsonObject(m.jsonObject.mapValues { JsonPrimitive(encrypted(it.value.jsonPrimitive.content)) }) })) },
        "POST members/sosmember/modify" to { c -> sosMembers[c.arg("uuid")] = c.body.getValue("members").jsonArray; ok() },
        "POST members/senderNum/modify" to { c -> senderNumber(c) },
        "GET app/connected" to { c -> onDevice(c) { connected(c.arg("uuid"), it) } },
        // PoiSearchApi: the stores of the category asked for within the radius of the position sent
        "POST sire/searchPoiAround" to { c -> poiSearches += c.body; fields("poi" to storesAround(c)) },
        // WalletApiService
        "GET app/wallet" to { _ -> result(wallet()) },
        "POST app/wallet/revoke" to { _ -> claimedRewards.clear(); walletStarted = false; ok() },
        "POST app/wallet/start" to { _ -> walletStarted = true; ok() },
        "POST app/wallet/point" to { c -> claim(c.arg("rewardId")) },
        // "5003": the member declined the offerwall terms (sub-term 304)
        "GET app/wallet/go-offerwall" to { _ -> if (declined("304")) reply("5003", "Agree to the offerwall terms.") else result(buildJsonObject { put("memberCd", "M-100"); put("mKey", "1"); put("mcKey", "1"); put("listType", "NATIVE"); put("isShowCategory", true); put("isShowPurchaseBenefit", true) }) },
        "GET app/wallet/detail/earned" to { _ -> result(buildJsonObject { put("earnedPointHistory", earnedHistory()); put("isLastPage", true) }) },
        "GET app/wallet/detail/used" to { _ -> result(buildJsonObject { put("total", 0); put("usedList", JsonArray(emptyList())); put("lastPage", true) }) },
        "POST app/wallet/drivingtrace" to { c -> onDevice(c) { d -> result(drives(d).firstOrNull { it.str("drivingId") == c.arg("drivingId") } ?: JsonObject(emptyMap())) } },
        // CarPartApi
        "POST app/carpart" to { c -> onDevice(c) { result(carPartResult(c.arg("uuid"), it)) } },
        "POST app/carpart/modify" to { c -> if (c.arg("initYn") == "Y") carParts.remove(c.arg("uuid")) else carParts[c.arg("uuid")] = c.body; ok() },
        // BlackboxApi
        // the stream request names only the camera: the stream is the member's selected dash cam's
        "POST app/live/start" to { c -> device(c.arg("uuid").ifEmpty { selectedUuid.orEmpty() })?.getValue("live")?.jsonObject ?: reply("9999", "no dash cam") },
        "POST app/live/stop" to { _ -> ok() },
        "POST app/log/download/count" to { c -> downloadCount(c.arg("logId")) },
        "POST app/log/remove" to { c -> removedLogs += c.arg("logId"); ok() },
        "GET app/live/history" to { c -> onDevice(c) { result(fields("historys" to kept(it.getValue("liveHistory")))) } },
        "GET app/shock/detail" to { c -> onDevice(c) { d -> fields("snapshot" to (shocks(d).firstOrNull { it.jsonObject["logId"]?.jsonPrimitive?.content == c.arg("seq") }?.let { shockDetail(d, it.jsonObject) } ?: JsonObject(emptyMap()))) } },
        "POST app/shock/upload" to { c -> uploads.add(c.arg("logId")).let { added -> if (added) ok() else reply("4003", "upload already in progress") } },
        "GET app/shock" to { c -> onDevice(c) { d -> result(JsonObject(d.getValue("shocks").jsonObject + ("snapshots" to JsonArray(shocks(d))))) } },
        "POST app/report" to { c -> onDevice(c) { ok() } },
        "POST app/live/image" to { c -> onDevice(c) { result(it.getValue("liveImage")) } },
        "POST app/live/position" to { c -> onDevice(c) { it.getValue("position").jsonObject } },
        "POST app/parking/history" to { c -> onDevice(c) { d -> val p = d.getValue("parking").jsonObject; result(JsonObject(p + ("historys" to kept(p.getValue("historys"))))) } },
        "POST app/shock/remoteplay" to { c -> onDevice(c) { remotePlays += c.body; ok() } },
        "POST app/live/history/remove" to { c -> removeLogs(c) },
        "POST app/parking/history/remove" to { c -> removeLogs(c) },
        "POST app/shareroute/count" to { c -> onDevice(c) { result(fields("count" to JsonPrimitive(shares[c.arg("uuid")] ?: 0))) } },
        "POST app/shareroute" to { c -> onDevice(c) { d -> shareRoute(c.arg("uuid"), d) } },
        "POST app/shock/remove" to { c -> removeLogs(c) },
        // remote control (MainApi)
        "POST app/remote/command" to { c -> onDevice(c) { remoteCommands += c.body; ok() } },
        "POST app/remote/charge" to { c -> onDevice(c) { charges[c.arg("uuid")] = c.arg("chargeCode"); remoteState(c.arg("uuid")) } },
        "POST app/blackbox/off" to { c -> onDevice(c) { poweredOff += c.arg("uuid"); ok() } },
        "GET app/device/status" to { c -> onDevice(c) { remoteState(c.arg("uuid")) } },
        "POST app/remote" to { c -> onDevice(c) { remoteState(c.arg("uuid")) } },
        // DongleApi
        "GET app/dongle/list" to { _ -> result(buildJsonObject { put("dongleList", JsonArray(registered.toList().map(::dongle))); put("isIdentityVerified", true) }) },
        "POST app/dongle/register" to { c -> register(c.arg("ctn")) },
        "POST app/dongle/barcode" to { c -> result(barcode(c.arg("barcode"))) },
        "POST app/dongle/nickname" to { c -> onDevice(c) { nicknames[c.arg("uuid")] = c.arg("nickname"); ok() } },
        "POST app/dongle/change" to { c -> onDevice(c) { selectedUuid = c.arg("uuid"); ok() } },
        "POST app/dongle/remove" to { c -> registered.removeAll { ctnOf(it) == c.arg("ctn") }; ok() },
        "POST app/dongle/firmware" to { c -> onDevice(c) { firmwareDownloads += c.arg("uuid"); ok() } },
        "POST app/dongle/fms/move" to { c -> fmsMoves += c.body; ok() },
        // MemberManagementClient
        // all the member's terms: those agreed on joining, then those a service asks for where it is used
        "GET members/terms" to { _ -> result(fields("termList" to JsonArray(terms { true } + terms("serviceTerms") { true }))) },
        "GET members/terms/new" to { _ -> result(fields("termList" to terms { !termsAgreed.containsKey(it) })) },
        "POST members/terms/agree" to { c -> agree(c) },
        "POST members/modify" to { c -> memberUpdates += c.body; agree(c) },
        // "6001": a referral code was registered before
        "POST members/recommender" to { c -> if (recommenderCodes.containsKey(c.arg("uuid"))) reply("6001", "referral code already registered") else { recommenderCodes[c.arg("uuid")] = c.arg("lKey"); ok() } },
        "POST members/fms/approve" to { c -> fmsApproved = c.arg("type") == "C"; result(fields("fmsInfo" to fmsInfo())) },
        "POST members/login" to { c -> login(c) },
        "POST members/logout" to { _ -> ok() },
        "POST members/pass" to { c -> passes += c.body; ok() },
        "POST members/delete" to { _ -> registered.clear(); termsAgreed.clear(); sosMembers.clear(); settings.clear(); carParts.clear(); ok() },
        // WebPageApi: the page is one the stand-in names for the dash cam
        "GET app/webpage/url" to { c -> fields("url" to JsonPrimitive("${url}web/${c.arg("uuid")}")) },
        "POST app/webpage/url" to { c -> fields("url" to JsonPrimitive("${url}web/${c.arg("uuid")}?lat=${c.arg("dongleLat")}&lng=${c.arg("dongleLng")}")) },
    )

    /** Marks [authToken] as replaced by a login on another device: calls carrying it answer "2401". */
    fun loginElsewhere(authToken: String) {
        supersededTokens += authToken
    }

    fun stop() = server.stop(0)

    /** How many downloads of the event's video were counted ("app/log/download/count"). */
    fun downloadsOf(logId: String): Int = downloads[logId] ?: 0

    /** Whether the app removed the log (shock, live or parking history entry). */
    fun isRemoved(logId: String): Boolean = logId in removedLogs

    /** Whether the member approved the fleet service's use (members/fms/approve). */
    fun isFmsApproved(): Boolean = fmsApproved

    private fun handle(exchange: HttpExchange) {
        try {
            answer(exchange)
        } finally {
            exchange.close()
        }
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        if (exchange.requestMethod == "GET" && path.startsWith("media/") && path.endsWith(".png")) return image(exchange)
        if (exchange.requestMethod == "GET" && path.startsWith("media/") && path.endsWith(".zip")) return imageZip(exchange, path)
        if (exchange.requestMethod == "GET" && path.startsWith("media/") && path.endsWith(".mp4")) return video(exchange, path)
        val route = routes["${exchange.requestMethod} $path"]
            ?: return respond(exchange, 404, "{\"error\":\"no such path: $path\"}")
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val text = exchange.requestBody.readBytes().decodeToString()
        val body = try {
            if (text.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(text).jsonObject
        } catch (e: IllegalArgumentException) {
            return respond(exchange, 400, "{\"error\":\"unreadable body\"}")
        }
        received += "${exchange.requestMethod} $path" to JsonObject(query.mapValues { JsonPrimitive(it.value) } + body)
        val token = exchange.requestHeaders.getFirst("X-Auth-Token")
        val answer = if (token != null && token in supersededTokens) reply("2401", "duplicated login")
        else route(Call(query, body, token)).let { if ("code" in it) it else JsonObject(reply("0000", "") + it) }
        respond(exchange, 200, answer.toString())
    }

    /** The dash cam's still images: a plain grey frame of the camera's 16:9 shape. */
    private fun image(exchange: HttpExchange) {
        val frame = java.awt.image.BufferedImage(160, 90, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val g = frame.createGraphics()
        g.color = java.awt.Color(0x60, 0x60, 0x60)
        g.fillRect(0, 0, 160, 90)
        g.dispose()
        val bytes = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(frame, "png", it) }.toByteArray()
        exchange.responseHeaders.add("Content-Type", "image/png")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** An event's recorded video (media/<dash cam>/<name>.mp4): the bytes the stand-in serves for it, not a playable clip. */
    fun videoOf(name: String): ByteArray = "dash cam video $name\n".repeat(2000).encodeToByteArray()

    private fun video(exchange: HttpExchange, path: String) {
        val bytes = videoOf(path.substringAfterLast('/'))
        exchange.responseHeaders.add("Content-Type", "video/mp4")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** The request headers of each media download (a zip of an event's images), in order. */
    val mediaRequests: MutableList<Map<String, String>> = java.util.Collections.synchronizedList(mutableListOf())

    /** An event's images as the dash cam uploads them: media/<dash cam>/<logId>.zip holds <logId>-f.png and <logId>-b.png. */
    private fun imageZip(exchange: HttpExchange, path: String) {
        mediaRequests += exchange.requestHeaders.mapValues { it.value.firstOrNull().orEmpty() }.mapKeys { it.key.lowercase() }
        val logId = path.substringAfterLast('/').removeSuffix(".zip")
        val frame = java.awt.image.BufferedImage(160, 90, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val png = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(frame, "png", it) }.toByteArray()
        val bytes = java.io.ByteArrayOutputStream().also { out ->
            java.util.zip.ZipOutputStream(out).use { zip ->
                listOf("$logId-f.png", "$logId-b.png").forEach { name -> zip.putNextEntry(java.util.zip.ZipEntry(name)); zip.write(png); zip.closeEntry() }
            }
        }.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/zip")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun respond(exchange: HttpExchange, status: Int, json: String) {
        val bytes = json.encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun reply(code: String, message: String) = buildJsonObject { put("code", code); put("message", message) }
    private fun ok() = JsonObject(emptyMap())
    private fun fields(vararg pairs: Pair<String, JsonElement>) = JsonObject(mapOf(*pairs))
    private fun result(value: JsonElement) = fields("result" to value)

    private fun device(uuid: String): JsonObject? = devices[uuid]?.jsonObject

    /** The dash cam's remote state: powered on unless it was turned off, and the charge last asked for. */
    private fun remoteState(uuid: String) = result(buildJsonObject {
        put("onOff", if (uuid in poweredOff) "N" else "Y")
        put("chargeCode", charges[uuid] ?: "")
    })

    private fun onDevice(c: Call, answer: (JsonObject) -> JsonObject): JsonObject =
        device(c.arg("uuid"))?.let(answer) ?: reply("9999", "no dash cam ${c.arg("uuid")}")

    private fun kept(list: JsonElement) = JsonArray(list.jsonArray.filter { it.jsonObject["logId"]?.jsonPrimitive?.content !in removedLogs })

    private fun shocks(device: JsonObject) = kept(device.getValue("shocks").jsonObject.getValue("snapshots"))

    /** An event's detail: the dash cam's upload counters with the event, whose videos are uploaded ("C") once the app asked for them. */
    private fun shockDetail(device: JsonObject, snapshot: JsonObject): JsonObject {
        val counters = device.getValue("shocks").jsonObject.filterKeys { it.startsWith("upReqCnt") }
        val uploaded = if (snapshot.str("logId") in uploads) mapOf("stateForward" to JsonPrimitive("C"), "stateBackward" to JsonPrimitive("C")) else emptyMap()
        return JsonObject(counters + snapshot + uploaded)
    }

    private fun removeLogs(c: Call): JsonObject = onDevice(c) {
        removedLogs += c.body["seq"]?.jsonArray.orEmpty().map { s -> s.jsonPrimitive.content }
        ok()
    }

    private fun JsonObject.str(key: String) = this[key]?.jsonPrimitive?.content.orEmpty()

    private fun drives(device: JsonObject) = device["drives"]?.jsonArray.orEmpty().map { it.jsonObject }.filter { it.str("drivingId") !in removedDrives }

    /** The address of the seeded place nearest to the coordinate (the stand-in knows no map beyond its seed). */
    private fun nearestAddress(coord: JsonObject): String {
        val lat = coord.str("lat").toDoubleOrNull() ?: return ""
        val lng = coord.str("lng").toDoubleOrNull() ?: return ""
        fun places(e: JsonElement): List<JsonObject> = when (e) {
            is JsonObject -> listOf(e).filter { (it.str("addr") + it.str("address")).isNotEmpty() && it.str("lat").isNotEmpty() } + e.values.flatMap(::places)
            is JsonArray -> e.flatMap(::places)
            else -> emptyList()
        }
        return places(devices).minByOrNull { (it.str("lat").toDouble() - lat).let { d -> d * d } + (it.str("lng").toDouble() - lng).let { d -> d * d } }
            ?.let { it.str("addr").ifEmpty { it.str("address") } }.orEmpty()
    }

    /** The stores of the request's category within its radius (metres) of its grid point x1/y1, nearest first, up to its count, each with its own grid point and distance in metres. */
    private fun storesAround(c: Call): JsonArray {
        val centre = positionOf(c.arg("x1").toInt(), c.arg("y1").toInt())
        return JsonArray(stores.toList().filter { it.str("catecode") == c.arg("catecode") }.map { s ->
            val (x, y) = IntArray(1) to IntArray(1)
            CoordinateConverter().convertToGrid(s.str("lng").toDouble(), s.str("lat").toDouble(), x, y)
            val distance = centre.distanceTo(LatLng(s.str("lat").toDouble(), s.str("lng").toDouble())).toInt()
            JsonObject(s - listOf("lat", "lng", "catecode") + fields("rpx" to JsonPrimitive("${x[0]}"), "rpy" to JsonPrimitive("${y[0]}"), "distance" to JsonPrimitive(distance)))
        }.filter { it.getValue("distance").jsonPrimitive.int <= c.arg("radius").toInt() }.sortedBy { it.getValue("distance").jsonPrimitive.int }.take(c.arg("reqcount").toInt()))
    }

    /** The position of a grid point the app sends (CoordinateConverter.convertToGrid): the grid's scale undone, then its datum shift stepped out. */
    private fun positionOf(x: Int, y: Int): LatLng {
        var lng = (450000 + x * 0.045) / 3600
        var lat = (119100 + y * 0.03) / 3600
        repeat(5) {
            val (gx, gy) = IntArray(1) to IntArray(1)
            CoordinateConverter().convertToGrid(lng, lat, gx, gy)
            lng += (x - gx[0]) * 0.045 / 3600
            lat += (y - gy[0]) * 0.03 / 3600
        }
        return LatLng(lat, lng)
    }

    /** Shares the dash cam's route: a new page each time, with its own password. */
    private fun shareRoute(uuid: String, device: JsonObject): JsonObject {
        val n = shares.merge(uuid, 1, Int::plus)!!
        val nickname = device.getValue("connected").jsonObject.str("nickname")
        return result(buildJsonObject {
            put("shareUrl", "${url}share/$uuid/$n")
            put("shareTitle", "$nickname route")
            put("sharePassword", "%04d".format(java.security.SecureRandom().nextInt(10000)))
        })
    }

        private fun downloadCount(logId: String): JsonObject {
        val count = downloads.merge(logId, 1, Int::plus)!!
        return buildJsonObject { put("maxDnCnt", "3"); put("frontCnt", count.toString()); put("backCnt", "0"); put("frontStatus", "2"); put("backStatus", "2") }
    }

    /** SOS contacts are sent plain and answered encrypted with the client key (AES/CBC, the key as IV, Base64). */
    private fun encrypted(text: String): String {
        val key = javax.crypto.spec.SecretKeySpec(clientKey.toByteArray().copyOf(16), "AES")
        val cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key, javax.crypto.spec.IvParameterSpec(key.encoded))
        return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(text.toByteArray()))
    }

    private fun senderNumber(c: Call): JsonObject {
        val uuid = c.arg("uuid")
        if (c.arg("type") == "U") senderNumbers[uuid] = c.arg("senderNumber")
        return fields("senderNumber" to JsonPrimitive(senderNumbers[uuid].orEmpty()))
    }

    /** The settings the app last sent for the dash cam; before any, the seed's SOS and cloud alert flags under the names the app sends them with. */
    private fun sentSettings(uuid: String): JsonObject? = settings[uuid] ?: device(uuid)?.get("connected")?.jsonObject?.let { c ->
        JsonObject(mapOf("sosUseYn" to "sos_flag", "cloudSafetyAlertYn" to "cloud_alert_flag").mapNotNull { (seeded, sent) -> c[seeded]?.let { sent to it } }.toMap())
    }

    /** The stored settings (sent as AppConfigModifyRequest) under the names SettingsResponse reads. */
    private fun settingsResult(uuid: String): JsonObject {
        val s = sentSettings(uuid) ?: return JsonObject(emptyMap())
        val names = mapOf("allPushYn" to "push_yn", "dpPushYn" to "dp_yn", "shockPushYn" to "shock_noti", "movePushYn" to "move_noti",
            "weatherPushYn" to "weather_noti", "carWashPushYn" to "carwash_noti", "sosUseYn" to "sos_flag",
            "cloudSafetyAlertYn" to "cloud_alert_flag", "myDriveUseYn" to "mydrive_flag", "carPartPushYn" to "carpart_flag",
            "bumpDrivePushYn" to "bump_drive_push", "uploadCompletePushYn" to "upload_complete_noti", "sosPushYn" to "sos_regist_noti",
            "firmwareUpdatePushYn" to "firmware_update_push", "paymentExpirationPushYn" to "payment_expiration_push",
            "geofencePushYn" to "geofence_push", "suspendPushYn" to "suspend_noti", "replacementUseYn" to "replacementButtonFlag",
            "parkingWarningPushYn" to "parking_warning_flag", "towWarningPushYn" to "tow_warning_flag", "rewardPointPushYn" to "reward_point_flag")
        return JsonObject(names.mapNotNull { (answer, sent) -> s[sent]?.let { answer to it } }.toMap() + mapOf(
            "sosCnt" to JsonPrimitive((sosMembers[uuid]?.size ?: 0).toString()),
            "widgetInfo" to fields("btns" to (s["btns"] ?: JsonArray(emptyList())), "fade" to (s["fade"] ?: JsonPrimitive(""))),
        ))
    }

    /** ConfigsResponse reads the settings under the keys they were sent with. */
    private fun configsResult(uuid: String): JsonObject {
        val s = sentSettings(uuid) ?: return JsonObject(emptyMap())
        return JsonObject(s - "uuid" + ("sosCnt" to JsonPrimitive((sosMembers[uuid]?.size ?: 0).toString())))
    }

    /** The car parts as CarPartResponse reads them: the dash cam from the seed, the rest as last saved. */
    private fun carPartResult(uuid: String, device: JsonObject): JsonObject {
        val connected = device.getValue("connected").jsonObject
        val saved = carParts[uuid] ?: JsonObject(emptyMap())
        val spec = saved["carSpec"] as? JsonObject
        val insurance = saved["insurance"] as? JsonObject
        val mileage = (saved["mileage"] as? JsonPrimitive)?.content?.toLongOrNull()
        return JsonObject(buildMap {
            listOf("ctn", "nickname", "blackboxModel").forEach { k -> connected[k]?.let { put(k, it) } }
            mileage?.let { put("dist", JsonPrimitive(it)) }
            saved["oilType"]?.let { put("oilType", it) }
            saved["carNumber"]?.let { put("carNumber", it) }
            put("carPart", JsonArray(saved["consumableHistory"]?.jsonArray.orEmpty().map { c ->
                val o = c.jsonObject
                // the distance left to the next change (km): where it was last changed, plus its cycle, less the car's mileage
                val subDist = o.getValue("exDist").jsonPrimitive.long + o.getValue("exDistCycle").jsonPrimitive.long - (mileage ?: 0L)
                fields("idx" to o.getValue("index"), "name" to o.getValue("name"), "type" to o.getValue("exType"), "subDist" to JsonPrimitive(subDist),
                    "exDistCycle" to o.getValue("exDistCycle"), "exDist" to o.getValue("exDist"), "exDt" to o.getValue("exDt"))
            }))
            if (insurance != null) put("insuranceInfo", fields("company" to insurance.getValue("insur_co_name"), "contStartDt" to insurance.getValue("insur_start_dt"),
                "contEndDt" to JsonPrimitive(contractEnd(insurance.getValue("insur_start_dt").jsonPrimitive.content))))
            if (spec != null) put("carInfo", fields("modelName" to spec.getValue("carModel"), "displacement" to spec.getValue("displacement")))
        })
    }

    /** The insurer's end date of a contract (the app sends only its start, yyyyMMdd): one year on; "" for no start. */
    private fun contractEnd(start: String): String = runCatching {
        java.time.LocalDate.parse(start, java.time.format.DateTimeFormatter.BASIC_ISO_DATE).plusYears(1).minusDays(1).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE)
    }.getOrDefault("")

    private fun connected(uuid: String, device: JsonObject): JsonObject {
        val part = carPartResult(uuid, device)
        val sos = sosMembers[uuid].orEmpty().map { it.jsonObject.getValue("nickname") }
        return result(JsonObject(device.getValue("connected").jsonObject + mapOf(
            // the parts' distances in metres, as ConnectedResponse reads them (app/carpart answers them in km)
            "carPartList" to JsonArray(part.getValue("carPart").jsonArray.map { p -> JsonObject(p.jsonObject + listOf("subDist", "exDistCycle", "exDist")
                .associateWith { JsonPrimitive(p.jsonObject.getValue(it).jsonPrimitive.long * 1000) }) }),
            // the car as last saved, under the names ConnectedResponse reads (none: all blank, a car not registered)
            "carInfo" to JsonObject(part.filterKeys { it in setOf("dist", "oilType", "carNumber") } + part["carInfo"]?.jsonObject.orEmpty()),
            "insuranceInfo" to (part["insuranceInfo"] ?: ok()),
            "sosNicknameList" to JsonArray(sos),
            // the member's dash cams, as the dash cam list gives them (with the service extension the seed offers)
            "dongleList" to JsonArray(registered.toList().map { JsonObject(dongle(it) + device(it)?.get("extension")?.jsonObject.orEmpty()) }),
            "unChkPointCnt" to JsonPrimitive(if (walletStarted) seedRewards().size - claimedRewards.size else 0),
        )))
    }

    private fun ctnOf(uuid: String) = device(uuid)?.get("connected")?.jsonObject?.get("ctn")?.jsonPrimitive?.content

    /** A registered dash cam as DongleListResult lists it: the seed's device data, the nickname as last renamed. */
    private fun dongle(uuid: String): JsonObject {
        val d = device(uuid) ?: return fields("uuid" to JsonPrimitive(uuid))
        val connected = d.getValue("connected").jsonObject
        return JsonObject(d["dongle"]?.jsonObject.orEmpty() + mapOf(
            "uuid" to JsonPrimitive(uuid),
            "ctn" to connected.getValue("ctn"),
            "blackboxModel" to (connected["blackboxModel"] ?: JsonPrimitive("")),
            "nickname" to JsonPrimitive(nicknames[uuid] ?: connected["nickname"]?.jsonPrimitive?.content.orEmpty()),
        ))
    }

    private fun register(ctn: String): JsonObject {
        val uuid = devices.keys.firstOrNull { ctnOf(it) == ctn } ?: return reply("9999", "no dash cam with line $ctn")
        if (uuid !in registered) registered += uuid
        return ok()
    }

    /** OPEN for a known dash cam not yet registered, ALLREADY for a registered one, ERROR otherwise. */
    private fun barcode(code: String): JsonObject {
        barcodeRequests += code
        val uuid = devices.keys.firstOrNull { device(it)?.get("dongle")?.jsonObject?.get("barcode")?.jsonPrimitive?.content == code }
            ?: return fields("type" to JsonPrimitive("ERROR"), "ctn" to JsonPrimitive(""))
        return fields("type" to JsonPrimitive(if (uuid in registered) "ALLREADY" else "OPEN"), "ctn" to JsonPrimitive(ctnOf(uuid).orEmpty()))
    }

    /** The seed's terms of [list], each with the member's agreement, as are their sub-terms (see [agreement]). */
    private fun terms(list: String = "terms", keep: (String) -> Boolean) = JsonArray(seed[list]?.jsonArray.orEmpty().map { it.jsonObject }
        .filter { keep(it.getValue("termsId").jsonPrimitive.content) }
        .map { JsonObject(it + ("termsYn" to agreement(it, "termsId", "termsYn")) + ("subTerms" to JsonArray(it["subTerms"]?.jsonArray.orEmpty()
            .map { sub -> JsonObject(sub.jsonObject + ("termsSubYn" to agreement(sub.jsonObject, "termsSubId", "termsSubYn"))) }))) })

    /** The agreement the member sent for the term, else the seed's ([yn]), else "N". */
    private fun agreement(term: JsonObject, id: String, yn: String) = JsonPrimitive(termsAgreed[term.str(id)] ?: term[yn]?.jsonPrimitive?.content ?: "N")

    /** Whether the member declined the service terms' sub-term of [division]. */
    private fun declined(division: String) = seed["serviceTerms"]?.jsonArray.orEmpty().flatMap { it.jsonObject["subTerms"]?.jsonArray.orEmpty() }
        .any { it.jsonObject.str("division") == division && agreement(it.jsonObject, "termsSubId", "termsSubYn").content == "N" }

    /** The seed's fleet service, connected once the member approved it. */
    private fun fmsInfo() = JsonObject(seed.getValue("mymenu").jsonObject.getValue("fmsInfo").jsonObject + ("connectYn" to JsonPrimitive(if (fmsApproved) "Y" else "N")))

    /** The terms screens send a term under its title (TermsAgreeScreen keys its checks by title); others send the id. */
    private fun termsIdOf(key: String) = seed["terms"]?.jsonArray.orEmpty().map { it.jsonObject }
        .firstOrNull { it["termsTitle"]?.jsonPrimitive?.content == key }?.get("termsId")?.jsonPrimitive?.content ?: key

    private fun agree(c: Call): JsonObject {
        c.body["termsList"]?.jsonArray.orEmpty().forEach {
            val t = it.jsonObject
            termsAgreed[termsIdOf(t.getValue("termsId").jsonPrimitive.content)] = t.getValue("termsYn").jsonPrimitive.content
        }
        return fields("infoFlag" to JsonPrimitive(true), "carNumber" to JsonPrimitive(c.arg("carNumber")))
    }

    /** The number of the selected dash cam's car as last saved (app/carpart/modify, else the seed's); "" for none. */
    private fun carNumber() = selectedUuid?.let { carParts[it]?.str("carNumber") }.orEmpty()

    /** A member login: new tokens, the selected dash cam, the terms agreed on joining kept. */
    private fun login(c: Call): JsonObject {
        if (c.arg("memberId").isEmpty() || c.arg("memberCd").isEmpty()) return reply("9999", "no member")
        logins += c.body
        agree(c)
        val n = logins.size
        return result(buildJsonObject {
            put("authToken", "token-${c.arg("memberCd")}-$n")
            put("authTokenSub", "token-sub-${c.arg("memberCd")}-$n")
            put("uuid", selectedUuid.orEmpty())
            put("termsUpdateYn", if (terms { !termsAgreed.containsKey(it) }.isEmpty()) "N" else "Y")
            put("carNumber", carNumber())
            put("infoFlag", true)
            put("clientKey", clientKey)
        })
    }

    /** The seed's earned points, each of a drive, to get until claimed. */
    private fun seedRewardList() = seed["rewards"]?.jsonArray.orEmpty().map { it.jsonObject }

    private fun seedRewards(): Map<String, Int> = seedRewardList().associate { it.str("rewardId") to it.getValue("point").jsonPrimitive.int }

    private fun points() = claimedRewards.sumOf { it.second }

    private fun claim(rewardId: String): JsonObject {
        // "5003": the member declined the wallet point terms
        val pointTerms = seed["serviceTerms"]?.jsonArray.orEmpty().map { it.jsonObject }.firstOrNull { it.str("division") == "450" }?.str("termsId")
        if (pointTerms != null && termsAgreed[pointTerms] == "N") return reply("5003", "Agree to the wallet point terms to get points.")
        val added = walletRewards.firstOrNull { it.str("rewardId") == rewardId }
        added?.str("claimCode")?.takeIf { it.isNotEmpty() }?.let { return reply(it, "") }
        val point = seedRewards()[rewardId] ?: added?.get("point")?.jsonPrimitive?.int
        if (point == null || claimedRewards.any { it.first == rewardId }) return reply("9999", "no reward $rewardId to claim")
        claimedRewards += rewardId to point
        return fields("point" to JsonPrimitive(points().toString()))
    }

    private fun earnedHistory() = JsonArray(claimedRewards.map { (id, point) -> buildJsonObject { put("rewardId", id.toInt()); put("point", point) } })

    private fun wallet() = buildJsonObject {
        put("userPointInfo", buildJsonObject {
            put("currentPoint", points())
            put("receivablePointCount", seedRewards().size - claimedRewards.size)
        })
        put("earnedPointHistory", JsonArray(earnedHistory() + (walletRewards.map { JsonObject(it - "claimCode") } + seedRewardList()).filter { r -> claimedRewards.none { it.first == r.str("rewardId") } }))
        put("policyInfo", buildJsonObject { put("pointAvailablePeriodMonth", 12); put("viewablePeriodMonth", 3) })
        put("isStartReward", walletStarted)
        put("isSupportReward", true)
        put("isLastPage", true)
    }

    companion object {
        private const val SEED = "stubs/com/pritabex/dartnbiot/backend/seed.json"

        /** The port of the first start in this JVM: later starts take it again, as API clients the app keeps still use it. */
        private var port = 0

        /** Starts the stand-in on a free loopback port (the one of the first start, when free), with the seed file read from [seedFile]. */
        @JvmStatic
        @JvmOverloads
        fun start(seedFile: File = File(SEED)): BackendStandIn {
            val server = try {
                HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            } catch (taken: java.net.BindException) {
                HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            }
            port = server.address.port
            val standIn = BackendStandIn(server, seedFile.readText())
            server.createContext("/") { standIn.handle(it) }
            server.start()
            return standIn
        }

        /** Starts the stand-in and points the app's API clients at it (their base-URL setting). */
        @JvmStatic
        fun startForApp(): BackendStandIn = start().also { System.setProperty(BaseApiClient.BASE_URL_PROPERTY, it.url) }

        /** Runs the stand-in alone, for a look at its answers: prints its address and serves until stopped. */
        @JvmStatic
        fun main(args: Array<String>) {
            val standIn = start(if (args.isNotEmpty()) File(args[0]) else File(SEED))
            println("backend stand-in at ${standIn.url}")
        }
    }
}
