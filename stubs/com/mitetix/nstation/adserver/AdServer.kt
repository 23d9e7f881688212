/*
 * Stand-in for the N Station ad (offerwall) server, which is an outside service and not rebuilt.
 * A plain JDK HTTP server on loopback that answers the paths the offerwall module calls, from the
 * campaigns of a seed JSON (stubs/adserver-campaigns.json) and what it is sent: joins, rewards,
 * points and inquiries are kept in memory.
 */
package com.mitetix.nstation.adserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class AdServer(seedJson: String) {
    private val seed = JSONObject(seedJson)
    private val campaigns: JSONArray = seed.getJSONArray("camp")
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** nstkey of each join, by "userid/campid". */
    private val joins = LinkedHashMap<String, String>()
    private val rewarded = HashSet<String>()
    private val rewards = ArrayList<JSONObject>()
    private val points = HashMap<String, Long>()

    /** Open ids of the agent joins received. */
    val agentJoins = ArrayList<String>()

    /** Fields of each inquiry received, with "files" the number of attached files. */
    val inquiries = ArrayList<Map<String, String>>()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                reply(exchange, 500, JSONObject().put("error", e.toString()))
            }
        }
    }

    fun start(): AdServer {
        server.start()
        return this
    }

    fun stop() {
        server.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val params = if (exchange.requestMethod == "POST") multipart(exchange) else query(exchange.requestURI.rawQuery)
        val user = params["userid"] ?: ""
        val camp = params["campid"]?.toIntOrNull()?.let(::campaign)
        when (path) {
            "/req" -> {
                val list = JSONArray()
                val count = params["count"]?.toIntOrNull() ?: campaigns.length()
                for (i in 0 until minOf(count, campaigns.length())) list.put(campaigns.getJSONObject(i))
                reply(exchange, 200, JSONObject().put("camp", list).put("adtype", seed.optInt("adtype"))
                    .put("rewardtype", seed.optInt("rewardtype")).put("pricedecimal", seed.optInt("pricedecimal"))
                    .put("noticecontents", seed.optString("noticecontents")))
            }
            "/list" -> reply(exchange, 200, JSONObject().put("count", campaigns.length()))
            "/view" -> if (camp == null) reply(exchange, 404, null) else reply(exchange, 200, JSONObject().put("camp", camp))
            "/join" -> join(exchange, user, camp)
            "/state" -> {
                val key = "$user/${camp?.optInt("campid")}"
                val state = when {
                    camp == null -> 0
                    key in rewarded -> 4
                    key in joins -> 3
                    else -> 1
                }
                reply(exchange, 200, JSONObject().put("state", state).put("nstkey", joins[key] ?: ""))
            }
            "/reward" -> reward(exchange, user, params["nstkey"])
            "/conv" -> reward(exchange, user, params["subparam"])
            "/sdkgetinfo" -> reply(exchange, 200, JSONObject().put("appver", "1.2.5").put("os", params["os"]))
            "/point" -> reply(exchange, 200, JSONObject().put("point", (points[user] ?: 0L).toString()))
            "/pointuse" -> {
                val use = params["point"]?.toLongOrNull()
                val balance = points[user] ?: 0L
                if (use == null || use < 0 || use > balance) {
                    reply(exchange, 400, null)
                } else {
                    points[user] = balance - use
                    reply(exchange, 200, JSONObject().put("point", (balance - use).toString()))
                }
            }
            "/cs" -> {
                if (listOf("name", "tel", "email", "content").any { params[it].isNullOrEmpty() }) {
                    reply(exchange, 400, null)
                } else {
                    inquiries.add(params)
                    reply(exchange, 200, JSONObject().put("result", "ok"))
                }
            }
            "/camplist" -> {
                val list = JSONArray()
                for (key in joins.keys.filter { it.startsWith("$user/") }) {
                    val joined = campaign(key.substringAfter("/").toInt()) ?: continue
                    list.put(JSONObject().put("campid", joined.optInt("campid")).put("name", joined.optString("name"))
                        .put("joinmckey", params["mckey"]?.toIntOrNull() ?: -1))
                }
                reply(exchange, 200, JSONObject().put("camp", list))
            }
            "/agreement" -> reply(exchange, 200, JSONObject().put("cs_agree_contents", seed.optString("cs_agree_contents")))
            "/benefits" -> {
                val type = params["rewardtype"]?.toIntOrNull() ?: 0
                val from = params["sdate"] ?: "00000000"
                val to = params["edate"] ?: "99999999"
                val list = JSONArray()
                for (reward in rewards) {
                    if (reward.getString("userid") != user) continue
                    val day = reward.getString("rewarddate").replace("-", "").take(8)
                    if (day < from || day > to) continue
                    val purchase = reward.getInt("bm") == 4
                    if ((type == 1 && purchase) || (type == 2 && !purchase)) continue
                    list.put(reward)
                }
                reply(exchange, 200, JSONObject().put("reward", list))
            }
            "/agentjoin" -> {
                agentJoins.add(params["openid"] ?: "")
                reply(exchange, 200, JSONObject().put("result", "ok"))
            }
            else -> if (path.startsWith("/landing/")) page(exchange, path) else reply(exchange, 404, null)
        }
    }

    private fun join(exchange: HttpExchange, user: String, camp: JSONObject?) {
        if (camp == null) {
            reply(exchange, 410, null)
            return
        }
        val id = camp.getInt("campid")
        val key = "$user/$id"
        if (key in rewarded) {
            reply(exchange, 401, null)
            return
        }
        val nstKey = joins.getOrPut(key) { "nst-$id-${joins.size + 1}" }
        val answer = JSONObject().put("lurl", "$url/landing/$id")
        if (camp.optInt("bm") != 2 && camp.optInt("bm") != 3) answer.put("convurl", "$url/conv?subparam=$nstKey")
        reply(exchange, 200, answer)
    }

    private fun reward(exchange: HttpExchange, user: String, nstKey: String?) {
        val key = joins.entries.firstOrNull { it.value == nstKey && it.key.startsWith("$user/") }?.key
        if (key == null) {
            reply(exchange, 407, null)
            return
        }
        if (!rewarded.add(key)) {
            reply(exchange, 401, null)
            return
        }
        val camp = campaign(key.substringAfter("/").toInt())!!
        val price = camp.optDouble("rewardprice", 0.0)
        points[user] = (points[user] ?: 0L) + price.toLong()
        rewards.add(JSONObject().put("userid", user).put("campid", camp.getInt("campid")).put("name", camp.optString("name"))
            .put("rewardprice", price).put("rewardmark", camp.optString("pricemark"))
            .put("rewarddate", SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date())).put("bm", camp.optInt("bm")))
        reply(exchange, 200, JSONObject().put("result", "ok").put("point", points[user].toString()))
    }

    private fun page(exchange: HttpExchange, path: String) {
        val camp = path.substringAfterLast("/").toIntOrNull()?.let(::campaign)
        val body = "<html><body><h1>${camp?.optString("name") ?: ""}</h1></body></html>".toByteArray()
        exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun campaign(id: Int): JSONObject? {
        for (i in 0 until campaigns.length()) {
            if (campaigns.getJSONObject(i).optInt("campid") == id) return campaigns.getJSONObject(i)
        }
        return null
    }

    private fun query(raw: String?): Map<String, String> {
        if (raw.isNullOrEmpty()) return emptyMap()
        return raw.split("&").filter { it.contains("=") }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
    }

    /** Text fields of a multipart body; "files" counts the file parts. */
    private fun multipart(exchange: HttpExchange): Map<String, String> {
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val boundary = "--" + type.substringAfter("boundary=", "")
        val body = String(exchange.requestBody.readBytes(), Charsets.ISO_8859_1)
        val fields = HashMap<String, String>()
        var files = 0
        for (part in body.split(boundary)) {
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            if (head.contains("filename=")) {
                files++
            } else {
                val value = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
                fields[name] = String(value.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            }
        }
        fields["files"] = files.toString()
        return fields
    }

    private fun reply(exchange: HttpExchange, code: Int, json: JSONObject?) {
        val body = (json ?: JSONObject()).toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
