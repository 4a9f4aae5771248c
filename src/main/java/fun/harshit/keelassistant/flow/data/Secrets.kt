package `fun`.harshit.keelassistant.flow.data

import android.app.Application
import android.content.Context
import java.security.SecureRandom
import java.util.Base64

/** Per-flow secret tokens for the external fire trigger, kept in private preferences. */
class Secrets(app: Application) {
    private val prefs = app.getSharedPreferences("flow_secrets", Context.MODE_PRIVATE)

    /** The token of flow [id], or null before one was made. */
    fun flowToken(id: String): String? = prefs.getString("token.$id", null)

    /** Makes a fresh token for flow [id]; the old one stops working. */
    fun newFlowToken(id: String): String {
        val bytes = ByteArray(24).also { SecureRandom().nextBytes(it) }
        val token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
        prefs.edit().putString("token.$id", token).commit()
        return token
    }
}
