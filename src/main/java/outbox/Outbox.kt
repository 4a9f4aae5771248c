package outbox

import app.outbox.IdentityService

/** The sync engine's token: read from the sign-in now, which also keeps it as the last known. */
object Outbox {
    fun save(identity: IdentityService): String? = identity.token()
}
