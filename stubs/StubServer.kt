// Stand-in for the app's own backend (backend.example, flow.example, api.example, sync.example,
// apps.example), which can't be had here: an in-memory server on the JDK's HttpServer, seeded from
// stubs/seed.json. The app is pointed at it by -Dkeel.backend=<url> (app.outbox.SharedHttpClient).
// What needs a model or a host (briefing scripts, operator answers, restarts, browser jobs) gets a
// plain stand-in answer.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

typealias Obj = MutableMap<String, Any?>

@Suppress("UNCHECKED_CAST")
class StubServer private constructor(seed: File, port: Int) {
    private class Req(val path: List<String>, val q: Map<String, String>, val b: Obj, val raw: String)
    private class Fail(val code: Int, msg: String) : Exception(msg)
    private class Route(val method: String, val re: Regex, val fn: (Req) -> Any?)

    private val s = plain(Json.parseToJsonElement(seed.readText())) as Obj
    private val replies = HashMap<String, Pair<Int, String>>() // Idempotency-Key -> first reply
    private var seq = 1000
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    fun stop() = server.stop(0)

    // region -- state helpers
    private fun o(m: Any?, k: String) = (m as Obj).getOrPut(k) { LinkedHashMap<String, Any?>() } as Obj
    private fun l(m: Any?, k: String) = (m as Obj).getOrPut(k) { ArrayList<Obj>() } as MutableList<Obj>
    private fun find(list: List<Obj>, id: String, key: String = "id") =
        list.find { it[key].toString() == id } ?: throw Fail(404, "Not found: $id")
    private fun newId(p: String) = "$p${++seq}"
    private fun now() = Instant.now().toString()
    private fun ok(vararg p: Pair<String, Any?>): Obj = linkedMapOf("ok" to true, *p)
    private val flow get() = o(s, "flow")
    private val mgr get() = o(s, "manage")
    private val op get() = o(s, "operator")
    private val br get() = o(s, "browser")
    private fun Obj.merge(b: Obj, vararg keys: String) = apply { keys.forEach { k -> if (b.containsKey(k)) put(k, b[k]) } }
    private fun hm(t: Any?) = LocalTime.parse(t.toString().padStart(5, '0'))
    // endregion

    private val routes = ArrayList<Route>()
    private fun on(method: String, path: String, fn: (Req) -> Any?) {
        routes += Route(method, Regex(path.replace("{}", "([^/]+)")), fn)
    }

    init {
        val a = "/actions/assistant"
        // -- proposals, settings, answers
        on("GET", "$a/proposals") { r -> mapOf("proposals" to l(s, "proposals").filter { it["status"] == (r.q["status"] ?: "pending") }) }
        on("GET", "$a/settings") {
            mapOf("global" to o(s["settings"], "global"), "paused" to o(s["settings"], "global")["paused"], "types" to l(s["settings"], "types"))
        }
        on("PUT", "$a/settings") { r ->
            find(l(s["settings"], "types"), r.b["type"].toString(), "type").merge(r.b, "enabled", "auto_trust", "daily_cap"); ok()
        }
        on("PUT", "$a/pause") { r -> o(s["settings"], "global")["paused"] = r.b["paused"] == true; ok() }
        on("POST", "$a/answer") { r ->
            val p = find(l(s, "proposals"), (r.b["proposalId"] ?: r.b["id"]).toString())
            val ans = r.b["answer"].toString()
            when {
                ans == "undo" && p["status"] in listOf("executed", "drafted") -> {
                    p["status"] = "pending"; p["result"] = null; p["actions"] = p.remove("actions_before")
                    l(s, "activity").removeAll { it["proposal_id"].toString() == p["id"].toString() }
                    ok("result" to "Undone", "note" to "")
                }
                ans == "undo" -> ok("duplicate" to "Nothing to undo")
                p["status"] != "pending" -> linkedMapOf("ok" to false, "conflict" to "Already answered (${p["status"]})")
                else -> {
                    p["status"] = when (ans) { "reject" -> "rejected"; "draft" -> "drafted"; else -> "executed" }
                    p["result"] = "Done: ${p["title"]}"
                    if (ans != "reject") { p["actions_before"] = p["actions"]; p["actions"] = "undo" }
                    l(s, "activity").add(0, linkedMapOf("id" to newId("a"), "proposal_id" to p["id"], "at" to now(),
                        "title" to "${p["title"]}", "kind" to p["status"], "detail" to "Answer: $ans", "undoable" to (p["status"] == "executed")))
                    ok("result" to p["result"], "note" to "")
                }
            }
        }
        // -- routines and briefings
        on("GET", "$a/routines") { mapOf("routines" to l(s, "routines")) }
        on("POST", "$a/routines") { r -> val id = newId("r"); l(s, "routines").add(routine(LinkedHashMap(r.b), r.b).apply { put("id", id) }); ok("id" to id) }
        on("PUT", "$a/routines/{}") { r -> routine(find(l(s, "routines"), r.path[0]), r.b); ok() }
        on("DELETE", "$a/routines/{}") { r -> l(s, "routines").remove(find(l(s, "routines"), r.path[0])); ok() }
        on("GET", "$a/routines/{}/history") { r -> mapOf("history" to l(s, "history").filter { it["routine"] == r.path[0] }) }
        on("GET", "$a/briefing") { r -> o(s, "briefings")[r.q["routine"]] ?: mapOf("status" to "none", "ready" to false) }
        on("POST", "$a/briefing/generate") { r ->
            val id = r.b["routine"]?.toString() ?: "all"
            val b = mapOf("status" to "ready", "ready" to true, "script" to script(), "sources_missing" to s["stale_sources"], "spoken_at" to null)
            o(s, "briefings")[id] = b
            l(s, "history").add(0, linkedMapOf("routine" to id, "date" to LocalDate.now().toString(), "status" to "ready", "script" to b["script"]))
            l(s, "runs").add(0, linkedMapOf("id" to newId("run"), "kind" to "briefing", "started_at" to now(), "finished_at" to now(),
                "status" to "ok", "summary" to "Briefing for $id"))
            ok()
        }
        on("POST", "$a/briefing/test") { r ->
            val id = newId("job")
            o(s, "tests")[id] = mapOf("status" to "done", "ready" to true, "sources_missing" to emptyList<String>(),
                "script" to "Test '${r.b["name"] ?: "Test"}' (stand-in, no model): ${r.b["prompt"]}. ${script()}")
            mapOf("job_id" to id)
        }
        on("GET", "$a/briefing/job/{}") { r -> o(s, "tests")[r.path[0]] ?: throw Fail(404, "No such job") }
        // -- runs, stats, activity, reminders
        on("GET", "$a/runs") { r -> mapOf("runs" to l(s, "runs").filter { r.q["kind"] == null || it["kind"] == r.q["kind"] }.take(r.q["limit"]?.toInt() ?: 50)) }
        on("GET", "$a/runs/{}") { r -> find(l(s, "runs"), r.path[0]) }
        on("GET", "$a/stats") {
            linkedMapOf("ok" to true, "pending" to l(s, "proposals").count { it["status"] == "pending" },
                "executed" to l(s, "proposals").count { it["status"] == "executed" },
                "open_tasks" to l(s, "tasks").count { it["state"] == "open" }, "runs" to l(s, "runs").size,
                "reminders" to l(s, "reminders").count { it["status"] == "pending" })
        }
        on("GET", "$a/activity") { r -> mapOf("items" to l(s, "activity").take(r.q["limit"]?.toInt() ?: 100)) }
        on("GET", "$a/schedule") {
            val day = LocalDate.now()
            mapOf("reminders" to l(s, "reminders").filter { it["status"] == "pending" },
                "speak" to l(s, "routines").filter { it["enabled"] == true && it["speak"] == true }.map {
                    mapOf("id" to "routine:${it["id"]}:$day", "routine_id" to it["id"], "title" to it["name"], "status" to "scheduled",
                        "fire_at_ms" to day.atTime(hm(it["at_time"])).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
                })
        }
        on("GET", "$a/reminders") { r -> mapOf("reminders" to l(s, "reminders").filter { it["status"] == (r.q["status"] ?: "pending") }) }
        on("PUT", "$a/reminder/{}") { r ->
            find(l(s, "reminders"), r.path[0]).apply {
                r.b["title"]?.let { put("title", it) }
                r.b["fire_at"]?.let { put("fire_at_ms", java.time.OffsetDateTime.parse(it.toString()).toInstant().toEpochMilli()) }
            }; ok()
        }
        on("POST", "$a/reminder/{}/done") { r -> find(l(s, "reminders"), r.path[0])["status"] = "done"; ok() }
        // -- today, tasks, plan, ledger
        on("GET", "$a/today") {
            val ts = l(s, "tasks"); val open = ts.filter { it["state"] == "open" }
            val doneToday = ts.count { it["state"] == "done" && it["done_at"].toString().startsWith(LocalDate.now(java.time.ZoneOffset.UTC).toString()) }
            mapOf("date" to LocalDate.now().toString(), "summary_line" to "${open.size} open, $doneToday done today",
                "open_count" to open.size, "done_today_count" to doneToday, "streak_days" to s["streak_days"],
                "top" to open.take(5), "suggestions" to s["suggestions"], "plan_summary" to "${l(s["plan"], "blocks").size} blocks planned",
                "handled" to l(s, "ledger").filter { it["undone_at"] == null }
                    .map { mapOf("id" to it["id"], "title" to it["summary"], "evidence" to it["evidence"], "at" to it["at"]) })
        }
        on("GET", "$a/plan") { r ->
            LinkedHashMap(o(s, "plan")).apply {
                put("date", r.q["date"] ?: LocalDate.now().toString())
                put("do", l(s, "tasks").filter { it["state"] == "open" }.map { t ->
                    LinkedHashMap(t).apply { l(s["plan"], "blocks").find { it["ref"] == t["id"] }?.let { put("slot", it["start"]) } }
                })
                put("delegate_or_automate", emptyList<Any>())
            }
        }
        on("POST", "$a/plan/accept") { o(s, "plan")["accepted"] = true; ok() }
        on("POST", "$a/plan/move") { r ->
            val b = find(l(s["plan"], "blocks"), r.b["block"].toString(), "title")
            val start = Instant.parse(r.b["start"].toString()).atZone(ZoneId.systemDefault()).toLocalTime().withSecond(0).withNano(0)
            val len = java.time.Duration.between(hm(b["start"]), hm(b["end"]))
            b["start"] = start.toString(); b["end"] = start.plus(len).toString(); ok()
        }
        on("GET", "$a/tasks") { r -> mapOf("tasks" to l(s, "tasks").filter { r.q["state"].let { q -> q == null || q == "all" || it["state"] == q } }) }
        on("POST", "$a/tasks") { r ->
            val id = newId("t")
            l(s, "tasks").add(linkedMapOf("id" to id, "title" to r.b["title"], "state" to "open", "due_at" to r.b["due"], "why" to r.b["note"], "source" to "app"))
            ok("id" to id)
        }
        on("POST", "$a/tasks/{}/{}") { r ->
            val t = find(l(s, "tasks"), r.path[0])
            when (r.path[1]) {
                "done" -> { t["state"] = "done"; t["done_at"] = now(); t["done_reason"] = "done" }
                "reopen" -> { t["state"] = "open"; t["done_at"] = null; t["snoozed_until"] = null }
                "snooze" -> { t["state"] = "snoozed"; t["snoozed_until"] = r.b["until"] }
                "dismiss" -> { t["state"] = "dismissed"; t["done_at"] = now(); t["done_reason"] = r.b["reason"] ?: "dismissed" }
                else -> throw Fail(404, "Unknown task action")
            }; ok("task" to t)
        }
        on("GET", "$a/ledger") { mapOf("entries" to l(s, "ledger")) }
        on("POST", "$a/ledger/{}/undo") { r ->
            val e = find(l(s, "ledger"), r.path[0])
            if (e["undo_available"] != true) throw Fail(409, "This can't be undone")
            e["undo_available"] = false; e["undone_at"] = now(); ok()
        }
        // -- operator
        on("GET", "$a/operator/audit") { mapOf("commands" to l(op, "commands"), "ledger_entries" to l(s, "ledger")) }
        on("GET", "$a/operator/policy") { o(op, "policy") }
        on("PUT", "$a/operator/policy") { r ->
            // A body naming a class changes that class (with a contact, that person's override); others the top level.
            val c = r.b["class"]?.let { find(l(o(op, "policy"), "classes"), it.toString()) }
            when {
                c == null -> o(op, "policy").putAll(r.b)
                r.b["contact"] != null -> (l(c, "contacts").find { it["name"] == r.b["contact"] }
                    ?: linkedMapOf<String, Any?>("name" to r.b["contact"]).also { l(c, "contacts").add(it) }).merge(r.b, "mode")
                else -> c.merge(r.b, "mode", "daily_limit")
            }; ok()
        }
        on("GET", "$a/operator/status") {
            val on = o(op, "policy")["disabled"] != true
            mapOf("on" to on, "send_capability" to "off -- the stand-in server sends nothing", "sending_enabled" to false)
        }
        on("POST", "$a/operator/command") { r ->
            if (o(op, "policy")["disabled"] == true) throw Fail(423, "The operator is switched off")
            val id = newId("op")
            l(op, "commands").add(0, linkedMapOf("id" to id, "text" to r.b["text"], "status" to "needs_input", "created_at" to now()))
            o(op, "jobs")[id] = linkedMapOf("id" to id, "status" to "needs_input",
                "steps" to listOf(mapOf("tool" to "read", "summary" to "Read the request", "result" to r.b["text"])),
                "needs" to listOf(mapOf("question" to "Go ahead with \"${r.b["text"]}\"?", "options" to listOf("Yes", "No"))))
            mapOf("job_id" to id)
        }
        on("GET", "$a/operator/jobs/{}") { r -> o(op, "jobs")[r.path[0]] ?: throw Fail(404, "No such job") }
        on("POST", "$a/operator/jobs/{}/answer") { r ->
            val j = (o(op, "jobs")[r.path[0]] ?: throw Fail(404, "No such job")) as Obj
            val choice = r.b["choice"] ?: r.b["text"]
            j["status"] = "done"; j["needs"] = emptyList<Any>()
            j["answer"] = "Stand-in server (no model): you chose $choice."
            find(l(op, "commands"), r.path[0])["status"] = "done"; ok()
        }
        // -- connectors, WhatsApp, people, auto-reply
        on("GET", "/actions/reauth/status") {
            val wa = o(s, "whatsapp")
            val cs = l(s, "connectors").map { c ->
                if (c["id"] != "whatsapp") c else LinkedHashMap(c).apply {
                    put("state", wa["state"]); put("needs_action", wa["connected"] != true); put("detail", if (wa["connected"] == true) "Linked" else wa["how"])
                }
            }
            mapOf("connectors" to cs, "needs_action" to cs.filter { it["needs_action"] == true }.map { it["id"] })
        }
        on("PUT", "/actions/reauth/instagram/session") { r ->
            if (r.raw.isBlank()) throw Fail(400, "Empty session")
            find(l(s, "connectors"), "instagram").apply { put("state", "connected"); put("needs_action", false); put("detail", "Session received ${now()}") }
            ok("state" to "connected")
        }
        on("GET", "/actions/events-store/health") { mapOf("stale" to s["stale_sources"]) }
        on("POST", "/actions/google/connect-link") { mapOf("url" to "https://console.example/google/connect?stub=${++seq}") }
        on("GET", "/actions/whatsapp/status") { o(s, "whatsapp") }
        on("GET", "/actions/whatsapp/qr") {
            mapOf("state" to o(s, "whatsapp")["state"], "qr" to "stub-qr-${++seq}", "expires_at" to Instant.now().plusSeconds(60).toString())
        }
        on("POST", "/actions/whatsapp/pairing-code") {
            // The stand-in pairs at once: the next status read says connected.
            val wa = o(s, "whatsapp"); waConnect(wa)
            mapOf("code" to "STUB-${seq % 10000}", "expires_at" to Instant.now().plusSeconds(120).toString(),
                "phone_number_masked" to wa["phone_number_masked"], "how" to wa["how"])
        }
        on("POST", "/actions/whatsapp/reconnect") { waConnect(o(s, "whatsapp")); ok() }
        on("GET", "/actions/people/ask_agent") { val aa = o(s, "ask_agent"); mapOf("setting" to mapOf("enabled" to aa["enabled"]), "log" to aa["log"]) }
        on("PUT", "/actions/people/ask_agent") { r -> o(s, "ask_agent")["enabled"] = r.b["enabled"] == true; ok() }
        on("GET", "/actions/auto_reply") { o(s, "auto_reply") }
        on("POST", "/actions/auto_reply/trigger") { r ->
            val ar = o(s, "auto_reply")
            val t = mapOf("name" to "manual", "template" to (r.b["template"] ?: ar["default_template"]), "until" to r.b["until"])
            ar["trigger"] = t; ar["active"] = true; ar["until"] = r.b["until"]; ar["preview"] = t["template"]; ok()
        }
        on("DELETE", "/actions/auto_reply/trigger") { val ar = o(s, "auto_reply"); ar["trigger"] = null; ar["active"] = false; ar["until"] = null; ok() }
        // -- server manager (X-Keel-Manage checked in handle)
        val m = "/actions/manage"
        on("GET", "$m/status") { mapOf("enabled" to mgr["enabled"]) }
        on("PUT", "$m/switch") { r -> mgr["enabled"] = r.b["enabled"] == true; audit("switch", "manager", "${mgr["enabled"]}"); ok() }
        on("GET", "$m/services") { mapOf("services" to l(mgr, "services")) }
        on("GET", "$m/health") {
            LinkedHashMap(o(mgr, "health")).apply { put("failing_services", l(mgr, "services").filter { it["state"] == "failed" }.map { it["name"] }) }
        }
        on("GET", "$m/jobs") { mapOf("jobs" to l(mgr, "jobs")) }
        on("GET", "$m/services/{}/logs") { r ->
            val sv = find(l(mgr, "services"), r.path[0], "name")
            mapOf("lines" to (1..(r.q["lines"]?.toInt() ?: 60).coerceAtMost(5))
                .map { "${r.q["stream"] ?: "out"} ${sv["name"]}: ${sv["state"]}, restarts ${sv["restarts"]} ($it)" })
        }
        on("GET", "$m/audit") { r -> mapOf("audit" to l(mgr, "audit").take(r.q["limit"]?.toInt() ?: 40)) }
        on("POST", "$m/confirm") { r ->
            val act = r.b["action"].toString(); val target = r.b["target"].toString()
            if (act == "job") find(l(mgr, "jobs"), target) else find(l(mgr, "services"), target, "name")
            if (target == "leetcode-tracker" && r.b["allow_self"] != true) throw Fail(400, "allow_self is needed for $target")
            val token = newId("c")
            o(mgr, "confirms")[token] = mapOf("action" to act, "target" to target)
            mapOf("confirm_token" to token, "will_do" to (if (act == "job") "Run job $target" else "${act.replaceFirstChar { it.uppercase() }} $target"))
        }
        on("POST", "$m/execute") { r ->
            val c = o(mgr, "confirms").remove(r.b["confirm_token"].toString()) as? Obj ?: throw Fail(410, "Confirm token expired")
            val act = c["action"].toString(); val target = c["target"].toString()
            if (act != "job") find(l(mgr, "services"), target, "name").apply {
                put("state", if (act == "stop") "stopped" else "running"); put("uptime_s", 0)
                if (act == "restart") put("restarts", (this["restarts"] as Number).toLong() + 1)
            }
            audit(act, target, "ok"); mapOf("result" to "$act $target: done (stand-in)")
        }
        // -- flows: watches, events, catalog
        val f = "/actions/flow"
        on("GET", "$f/catalog") { flow["catalog"] }
        on("GET", "$f/families/{}/members") { r -> mapOf("members" to (o(flow, "members")[r.path[0]] ?: throw Fail(404, "No such family"))) }
        on("GET", "$f/datapoint/{}") { r -> mapOf("id" to r.path[0], "fields" to (o(flow, "datapoints")[r.path[0]] ?: throw Fail(404, "No such data point"))) }
        on("GET", "$f/config") { mapOf("pause_until" to flow["pause_until"]) }
        on("PUT", "$f/config") { r -> flow.merge(r.b, "pause_until"); ok() }
        on("GET", "$f/watch") { mapOf("watches" to l(flow, "watches")) }
        on("POST", "$f/watch/test") { r -> watchTest(r.b) }
        on("POST", "$f/watch") { r ->
            writable(); val id = newId("w")
            l(flow, "watches").add(LinkedHashMap(r.b).apply {
                put("id", id); put("ttlSec", remove("ttl") ?: 0); put("stats", mapOf("fired" to 0, "suppressed" to 0))
            }); ok("id" to id)
        }
        on("PATCH", "$f/watch/{}") { r ->
            writable(); find(l(flow, "watches"), r.path[0]).apply { putAll(r.b); remove("ttl")?.let { put("ttlSec", it) } }; ok()
        }
        on("DELETE", "$f/watch/{}") { r -> writable(); l(flow, "watches").remove(find(l(flow, "watches"), r.path[0])); ok() }
        on("POST", "$f/killswitch") { r -> flow["kill"] = r.b["active"] == true; flow["reason"] = r.b["reason"]; ok() }
        on("POST", "$f/emit") { r ->
            writable(); val ev = l(flow, "events")
            ev.add(linkedMapOf("id" to ++seq, "name" to r.b["name"], "data" to r.b["data"], "at" to System.currentTimeMillis())); ok("id" to seq)
        }
        on("POST", "$f/events/ack") { r ->
            val upTo = r.b["upTo"].toString().toLongOrNull() ?: 0
            flow["after"] = upTo; l(flow, "events").removeAll { (it["id"] as Number).toLong() <= upTo }; ok()
        }
        // -- browser agent
        val b = "/actions/browser"
        on("GET", "$b/sites") { mapOf("sites" to l(br, "sites")) }
        on("GET", "$b/status") {
            val js = l(br, "jobs")
            mapOf("enabled" to true, "killed" to br["kill"], "active" to js.count { it["status"] in setOf("queued", "running", "needs_human", "awaiting_approval") })
        }
        on("GET", "$b/jobs") { mapOf("jobs" to l(br, "jobs")) }
        on("GET", "$b/jobs/{}") { r -> find(l(br, "jobs"), r.path[0]) }
        on("GET", "$b/jobs/{}/screenshot") { r -> shot(find(l(br, "jobs"), r.path[0]), r.q["w"]?.toInt() ?: 900) }
        on("POST", "$b/jobs") { r ->
            if (br["kill"] == true) throw Fail(423, "The browser agent is stopped")
            find(l(br, "sites"), r.b["site"].toString())
            val id = newId("bj")
            linkedMapOf("id" to id, "site" to r.b["site"], "task" to r.b["task"], "status" to "awaiting_approval", "awaiting" to "approval",
                "approvalId" to newId("ap"), "summary" to "Ready to: ${r.b["task"]}", "why" to "Needs your approval before acting",
                "steps" to mutableListOf("Opened ${r.b["site"]}"), "createdAt" to System.currentTimeMillis()).also { l(br, "jobs").add(0, it) }
        }
        on("POST", "$b/jobs/{}/{}") { r ->
            if (br["kill"] == true) throw Fail(423, "The browser agent is stopped")
            val j = find(l(br, "jobs"), r.path[0])
            val steps = j["steps"] as MutableList<Any?>
            when (r.path[1]) {
                "approve" -> {
                    if (r.b["approvalId"] != j["approvalId"]) throw Fail(409, "Stale approval")
                    j["awaiting"] = null; j["approvalId"] = null
                    if (r.b["approved"] == true) { j["status"] = "done"; j["result"] = "Stand-in: no browser agent here; nothing was done on ${j["site"]}" }
                    else j["status"] = "cancelled"
                    steps += if (r.b["approved"] == true) "Approved" else "Rejected"
                }
                "cancel" -> { j["status"] = "cancelled"; j["awaiting"] = null; steps += "Cancelled" }
                "release" -> { j["awaiting"] = null; j["status"] = "running"; steps += "Control released" }
                "retry-login" -> { j["awaiting"] = null; j["status"] = "running"; steps += "Retrying login" }
                "takeover" -> { j["status"] = "needs_human"; j["awaiting"] = "human"; steps += "Taken over"
                    return@on mapOf("url" to "https://flow.keel.example/take/${newId("tk")}", "expiresAt" to System.currentTimeMillis() + 600_000) }
                else -> throw Fail(404, "Unknown job action")
            }; ok()
        }
        on("POST", "$b/kill") { r -> br["kill"] = r.b["active"] == true; ok() }
        // -- public catalogue (apps.example) and sync ingest (sync.example)
        on("GET", "/apps.json") { mapOf("apps" to s["apps"]) }
        on("POST", "/sync/.*") { r ->
            val recs = when (val e = Json.parseToJsonElement(r.raw.ifBlank { "[]" })) {
                is JsonArray -> plain(e) as List<Any?>
                is JsonObject -> (e["records"] ?: e["events"] ?: e["items"])?.let { plain(it) as List<Any?> } ?: listOf(plain(e))
                else -> emptyList()
            }
            // A record whose dedupe key is already held is not stored again.
            val held = l(s, "synced").mapNotNull { (it["record"] as? Map<*, *>)?.get("dedupe") }.toSet()
            val fresh = recs.filter { (it as? Map<*, *>)?.get("dedupe").let { d -> d == null || d !in held } }
            l(s, "synced").addAll(fresh.map { linkedMapOf("at" to now(), "record" to it) }); mapOf("results" to emptyList<Any>(), "stored" to fresh.size)
        }
    }

    private fun script(): String {
        val open = l(s, "tasks").filter { it["state"] == "open" }
        val rem = l(s, "reminders").count { it["status"] == "pending" }
        return "Good day. ${open.size} tasks are open${open.firstOrNull()?.let { "; first: ${it["title"]}" } ?: ""}. $rem reminders are pending."
    }

    /** A routine as stored: "daily" is kept as the seven day codes. */
    private fun routine(to: Obj, b: Obj) = to.apply {
        putAll(b); put("updated_at", now())
        if (b["days"] == "daily") put("days", listOf("mon", "tue", "wed", "thu", "fri", "sat", "sun"))
    }

    private fun waConnect(wa: Obj) { wa["state"] = "connected"; wa["connected"] = true; wa["needs_relink"] = false; wa["last_connected_at"] = now() }

    private fun audit(action: String, target: String, result: String) =
        l(mgr, "audit").add(0, linkedMapOf("ts" to now(), "actor" to "app", "action" to action, "target" to target, "result" to result))

    private fun writable() { if (flow["kill"] == true) throw Fail(423, "Server kill switch is on") }

    private fun watchTest(b: Obj): Obj {
        val dp = b["dataPoint"].toString()
        val fields = o(flow, "datapoints")[dp] as? Obj ?: throw Fail(404, "No such data point: $dp")
        val c = b["condition"] as? Obj ?: throw Fail(400, "condition is required")
        val v = fields[c["field"]]; val want = c["value"]
        val fire = when (c["type"]) {
            "equals" -> v.toString() == want.toString() || (v as? Number)?.toDouble() == (want as? Number)?.toDouble()
            "cross_above" -> (v as? Number)?.toDouble()?.let { it > (want as Number).toDouble() } == true
            "cross_below" -> (v as? Number)?.toDouble()?.let { it < (want as Number).toDouble() } == true
            "every", "new_item", "changed" -> true
            else -> false
        }
        return linkedMapOf("wouldFireNow" to fire, "note" to "${c["field"] ?: dp} is ${v ?: "missing"}", "currentFields" to fields)
    }

    /** A plain image of the job's state; its ETag changes when the job does. */
    private fun shot(j: Obj, w: Int): ByteArray {
        val img = BufferedImage(w.coerceIn(16, 1600), (w * 0.6).toInt().coerceAtLeast(10), BufferedImage.TYPE_INT_RGB)
        img.createGraphics().apply { color = java.awt.Color(j.toString().hashCode() or 0x404040); fillRect(0, 0, img.width, img.height); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    private fun handle(x: HttpExchange) = try { respond(x) } finally { x.close() }

    private fun respond(x: HttpExchange) {
        val h = x.requestHeaders
        val host = h.getFirst("X-Keel-Host") ?: ""
        val path = (if (host == "sync.example") "/sync" else "") + x.requestURI.rawPath
        val q = x.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val raw = x.requestBody.readBytes().decodeToString()
        val (code, body) = try {
            // The sync uploader sends its token as the access_token query.
            val auth = h.getFirst("Authorization") ?: q["access_token"]?.let { "Bearer $it" }
            if (path != "/apps.json" && auth != "Bearer $TOKEN") throw Fail(401, "Not signed in")
            if ((path.startsWith("/actions/manage/") || path == "/actions/reauth/instagram/session") && h.getFirst("X-Keel-Manage") != MANAGE_TOKEN)
                throw Fail(403, "Manage token missing or wrong")
            if (path.startsWith("/actions/manage/") && path != "/actions/manage/status" && path != "/actions/manage/switch" &&
                synchronized(this) { mgr["enabled"] } != true) throw Fail(403, """{"enabled":false,"error":"The manager is off"}""")
            if (path == "/actions/flow/events") 200 to poll(q) else {
                val key = h.getFirst("Idempotency-Key")?.takeIf { x.requestMethod != "GET" }
                synchronized(this) {
                    key?.let { replies[it] } ?: run {
                        val route = routes.firstOrNull { it.method == x.requestMethod && it.re.matches(path) }
                            ?: throw Fail(404, "No route ${x.requestMethod} $path").also { System.err.println("[stub] ${it.message}") }
                        val b = runCatching { plain(Json.parseToJsonElement(raw)) as Obj }.getOrNull() ?: LinkedHashMap()
                        val args = route.re.matchEntire(path)!!.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") }
                        (200 to route.fn(Req(args, q, b, raw))).also { if (key != null) replies[key] = it.first to json(it.second).toString() }
                    }
                }
            }
        } catch (e: Fail) {
            e.code to (e.message?.takeIf { it.startsWith("{") } ?: json(mapOf("error" to e.message)).toString())
        } catch (e: Exception) {
            400 to json(mapOf("error" to (e.message ?: e.toString()))).toString()
        }
        val bytes = body as? ByteArray ?: (body as? String ?: json(body).toString()).toByteArray()
        val etag = "\"" + Integer.toHexString(bytes.contentHashCode()) + "\""
        if (code == 200 && x.requestMethod == "GET") {
            x.responseHeaders.set("ETag", etag)
            if (h.getFirst("If-None-Match") == etag) return x.sendResponseHeaders(304, -1)
        }
        x.responseHeaders.set("Content-Type", if (body is ByteArray) "image/png" else "application/json")
        x.sendResponseHeaders(code, bytes.size.toLong().takeIf { it > 0 } ?: -1)
        if (bytes.isNotEmpty()) x.responseBody.write(bytes)
    }

    /** The events long poll: waits up to `wait` seconds (at most 20) for events after the cursor. */
    private fun poll(q: Map<String, String>): Obj {
        val after = q["after"]?.toLongOrNull() ?: 0
        val until = System.currentTimeMillis() + 1000L * (q["wait"]?.toLongOrNull() ?: 0).coerceIn(0, 20)
        while (true) {
            val ev = synchronized(this) {
                l(flow, "events").filter { (it["id"] as Number).toLong() > after }.take(q["limit"]?.toInt() ?: 100).map { LinkedHashMap(it) }
            }
            if (ev.isNotEmpty() || System.currentTimeMillis() >= until) return linkedMapOf("events" to ev, "cursor" to (ev.lastOrNull()?.get("id") ?: after))
            Thread.sleep(200)
        }
    }

    companion object {
        /** The bearer token the server accepts; LauncherIdentityProvider hands the same one to the app. */
        val TOKEN: String get() = System.getProperty("keel.token") ?: "stub-launcher-token"
        /** The manage token (typed into Server > token setup) for X-Keel-Manage. */
        val MANAGE_TOKEN: String get() = System.getProperty("keel.manage") ?: "stub-manage-token"

        /** Starts on [port] (0: a free loopback port), seeded from stubs/seed.json or -Dkeel.seed. */
        fun start(port: Int = 0): StubServer =
            StubServer(File(System.getProperty("keel.seed") ?: "stubs/seed.json"), port).apply {
                server.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
                server.createContext("/") { handle(it) }
                server.start()
            }

        @JvmStatic
        fun main(args: Array<String>) {
            val srv = start(args.firstOrNull()?.toInt() ?: 8123)
            println("Stand-in server on ${srv.url} (token ${TOKEN}, manage token ${MANAGE_TOKEN})")
        }

        fun plain(e: JsonElement): Any? = when (e) {
            is JsonObject -> e.mapValuesTo(LinkedHashMap<String, Any?>()) { plain(it.value) }
            is JsonArray -> e.mapTo(ArrayList<Any?>()) { plain(it) }
            is JsonNull -> null
            is JsonPrimitive -> if (e.isString) e.content else e.booleanOrNull ?: e.longOrNull ?: e.doubleOrNull
        }

        fun json(a: Any?): JsonElement = when (a) {
            null -> JsonNull
            is JsonElement -> a
            is Map<*, *> -> JsonObject(a.entries.associate { it.key.toString() to json(it.value) })
            is Iterable<*> -> JsonArray(a.map { json(it) })
            is Boolean -> JsonPrimitive(a)
            is Number -> JsonPrimitive(a)
            else -> JsonPrimitive(a.toString())
        }
    }
}
