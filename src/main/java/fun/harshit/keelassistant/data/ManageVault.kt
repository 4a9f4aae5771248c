package `fun`.harshit.keelassistant.data

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.outbox.PrefsStore
import `fun`.harshit.keelassistant.AssistantEnv
import java.lang.ref.WeakReference

/**
 * The server manager's token, kept in this app's private storage and usable only for a while
 * after the person unlocks it with the device's biometric or screen-lock prompt.
 */
object ManageVault {
    private const val KEY = "manage_token"
    private val store by lazy { PrefsStore(AssistantEnv.app, "manage_vault") }
    @Volatile private var unlockedAt = 0L
    private var activity: WeakReference<FragmentActivity>? = null

    /** The activity that shows the prompt. */
    fun attach(a: FragmentActivity) {
        activity = WeakReference(a)
    }

    fun hasToken(): Boolean = !store.get(KEY).isNullOrBlank()

    fun gate(): GateState = ManageGate.state(hasToken(), unlockedAt, System.currentTimeMillis())

    /** The token while the gate is open, else null. */
    fun usableToken(): String? = ManageGate.usable(gate(), store.get(KEY))

    /** Unlocked a very short while ago, so a change needs no new prompt. */
    fun fresh(): Boolean = ManageGate.freshEnough(unlockedAt, System.currentTimeMillis())

    fun lock() {
        unlockedAt = 0L
    }

    fun clear() {
        lock()
        store.put(KEY, null)
    }

    /** Stores [token], which counts as an unlock; false when it could not be written. */
    fun save(token: String): Boolean {
        val ok = store.prefs.edit().putString(KEY, token).commit()
        if (ok) unlockedAt = System.currentTimeMillis()
        return ok
    }

    fun canAuthenticate(): Boolean =
        BiometricManager.from(AssistantEnv.app).canAuthenticate(AUTHENTICATORS) == BiometricManager.BIOMETRIC_SUCCESS

    /** Asks for the biometric or screen lock with [reason]; [done] hears whether it was given. */
    fun authenticate(reason: String, done: (Boolean) -> Unit) {
        val a = activity?.get()
        if (a == null || a.isFinishing || !canAuthenticate()) return done(false)
        val prompt = BiometricPrompt(a, ContextCompat.getMainExecutor(a), object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                unlockedAt = System.currentTimeMillis()
                done(true)
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) = done(false)
        })
        prompt.authenticate(
            BiometricPrompt.PromptInfo.Builder().setTitle(reason).setAllowedAuthenticators(AUTHENTICATORS).build()
        )
    }

    private const val AUTHENTICATORS = BIOMETRIC_WEAK or DEVICE_CREDENTIAL
}
