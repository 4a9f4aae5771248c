package `fun`.harshit.keelassistant.data

/** Labels, ordering and figures for the server manager screen. */
object ManageLogic {
    /** The server's fixed jobs the app may run; /jobs entries with other ids are not shown. */
    val JOB_IDS: List<String> = listOf("backup", "cleanup")

    fun verbLabel(verb: String): String = when (verb) {
        "job" -> "Run"
        else -> verb.humanize()
    }

    fun jobLabel(id: String): String = id.humanize()

    /** Services that are up, and all services. */
    fun upCount(services: List<Svc>): Pair<Int, Int> = services.count { it.up } to services.size

    /** Worst health first, then by name. */
    fun sorted(services: List<Svc>): List<Svc> =
        services.sortedWith(compareBy<Svc>({ order(it.health) }, { it.name.lowercase() }))

    private fun order(h: Health): Int = when (h) {
        Health.Bad -> 0
        Health.Warn -> 1
        Health.Unknown -> 2
        else -> 3
    }

    /** The verbs the server allows for [svc] in its state: restart or stop while up, start while down. */
    fun actionsFor(svc: Svc): List<String> = buildList {
        if (svc.up) {
            if (svc.canRestart) add("restart")
            if (svc.canStop) add("stop")
        } else if (svc.canStart) {
            add("start")
        }
    }

    /** 512.4 gives "512 MB", 2048 gives "2.0 GB"; null gives "". */
    fun mem(mb: Double?): String = when {
        mb == null -> ""
        mb >= 1024 -> "%.1f GB".format(mb / 1024)
        else -> "${mb.toInt()} MB"
    }

    /** 59 gives "59s", 3600 gives "1h", 200000 gives "2d"; null gives "". */
    fun uptime(s: Long?): String = when {
        s == null || s < 0 -> ""
        s < 60 -> "${s}s"
        s < 3600 -> "${s / 60}m"
        s < 86_400 -> "${s / 3600}h"
        else -> "${s / 86_400}d"
    }
}
