/*
 * Exposes device controls to the flow engine: describe() lists the actions and triggers with their
 * fields, and invoke() routes an action name and string arguments to Android system services on
 * the IO dispatcher. Each branch parses and clamps its arguments, calls one service and returns a
 * result, and any exception other than cancellation becomes a failed result. Two pieces of state
 * persist across calls: the torch flag that "toggle" reads, and a text to speech engine created on
 * first use under a mutex. Triggers are only described here, and the battery read takes values
 * from the map returned by Rt.ambient() instead of querying the system.
 */
package `fun`.harshit.keelassistant.flow.providers

import android.app.Application
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.speech.tts.TextToSpeech
import `fun`.harshit.keelassistant.flow.engine.ActionResult
import `fun`.harshit.keelassistant.flow.engine.FieldType
import `fun`.harshit.keelassistant.flow.engine.FlowProvider
import `fun`.harshit.keelassistant.flow.engine.ProviderDescription
import `fun`.harshit.keelassistant.flow.engine.Sensitivity
import `fun`.harshit.keelassistant.flow.runtime.Rt
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * device.* - torch, volume, vibrate, do-not-disturb, speech, clipboard and a battery read,
 * plus triggers for device events.
 */
class DeviceProvider(private val app: Application) : FlowProvider {
    /**
     * The same value is passed as the description's id when describe() returns.
     */
    override val id = "device"
    private val displayName = "Device"

    // Torch state as last set by this provider; "toggle" flips it.
    private var torchOn: Boolean = false

    /**
     * Builds metadata only, with new lists on every call and no system service access, so it is
     * cheap to call repeatedly.
     */
    override fun describe(): ProviderDescription {
        val actions = listOf(
            act(
                "flashlight", "Flashlight", "Torch on, off or toggle", Sensitivity.NORMAL,
                fields = listOf(
                    f("state", type = FieldType.ENUM, required = true, enumValues = listOf("on", "off", "toggle"))
                )
            ),
            act(
                "set_volume", "Set volume", "Percent of the stream's range", Sensitivity.NORMAL,
                fields = listOf(
                    f("stream", type = FieldType.ENUM, required = true, enumValues = listOf("music", "ring", "alarm", "notification")),
                    f("percent", type = FieldType.NUMBER, required = true)
                )
            ),
            act(
                "vibrate", "Vibrate", "Up to 2 seconds", Sensitivity.SAFE,
                fields = listOf(f("ms", label = "Milliseconds", type = FieldType.DURATION, sample = "300"))
            ),
            act(
                "do_not_disturb", "Do not disturb", "Needs the Do Not Disturb access switch", Sensitivity.NORMAL,
                fields = listOf(
                    f("mode", type = FieldType.ENUM, required = true, enumValues = listOf("off", "priority", "alarms", "total"))
                ),
                requires = listOf("dnd")
            ),
            act(
                "speak", "Speak text", "Text to speech on the phone speaker", Sensitivity.NORMAL,
                fields = listOf(f("text", required = true))
            ),
            act(
                "set_clipboard", "Copy to clipboard",
                "Writes only; Android does not let background apps read the clipboard",
                Sensitivity.NORMAL,
                fields = listOf(f("text", required = true))
            ),
            act(
                "get_battery", "Read battery", "Level and charging state", Sensitivity.SAFE,
                outputs = listOf(
                    f("level", sample = "80"),
                    f("charging", sample = "false")
                ),
                readOnly = true
            )
        )
        // The positional calls for battery_low and bluetooth_connected pass description, params,
        // fields and the listener flag in that order, matching the named arguments used elsewhere;
        // boot_completed, timezone_changed and app_updated leave the listener argument at its
        // default.
        val triggers = listOf(
            trig(
                "battery_low", "Battery drops below", "Fires once when the level crosses the threshold on the way down (not while charging).",
                listOf(f("below", label = "Percent", type = FieldType.NUMBER, required = true, sample = "15")),
                listOf(f("level"), f("threshold"), f("charging")),
                true
            ),
            trig(
                "battery_changed", "Battery level or charging changed",
                fields = listOf(f("level"), f("charging")),
                listener = true
            ),
            trig("charging_started", "Charger connected", listener = true),
            trig("charging_stopped", "Charger disconnected", listener = true),
            trig("screen_on", "Screen turns on", listener = true),
            trig("screen_off", "Screen turns off", listener = true),
            trig("user_present", "Phone unlocked", listener = true),
            trig(
                "connectivity_changed", "Connection changed",
                fields = listOf(
                    f("type", enumValues = listOf("wifi", "cellular", "ethernet", "other", "none")),
                    f("vpn"),
                    f("previous")
                ),
                listener = true
            ),
            trig("wifi_connected", "Wi-Fi connected", listener = true),
            trig("wifi_disconnected", "Wi-Fi disconnected", listener = true),
            trig("vpn_connected", "VPN connected", listener = true),
            trig("vpn_disconnected", "VPN disconnected", listener = true),
            trig(
                "bluetooth_connected", "Bluetooth device connected", "The device name needs the Nearby devices permission.",
                listOf(f("name", label = "Device name contains", hint = "empty = any")),
                listOf(f("name"), f("address")),
                true
            ),
            trig(
                "bluetooth_disconnected", "Bluetooth device disconnected",
                params = listOf(f("name", label = "Device name contains")),
                fields = listOf(f("name"), f("address")),
                listener = true
            ),
            trig(
                "headset_plugged", "Wired headset plugged",
                fields = listOf(
                    f("name")
                ),
                listener = true
            ),
            trig("headset_unplugged", "Wired headset unplugged", listener = true),
            trig(
                "airplane_mode_changed", "Airplane mode changed",
                fields = listOf(f("state")),
                listener = true
            ),
            trig(
                "power_save_changed", "Battery saver changed",
                fields = listOf(f("state")),
                listener = true
            ),
            trig("boot_completed", "Phone started"),
            trig("timezone_changed", "Time zone changed", fields = listOf(f("timezone"))),
            trig("app_updated", "Keel Flow was updated")
        )
        return ProviderDescription(id, displayName, triggers = triggers, actions = actions)
    }

    /**
     * Every branch runs inside one try, so a service error in any action is returned as a failed
     * result rather than thrown to the caller.
     */
    override suspend fun invoke(action: String, args: Map<String, String>): ActionResult =
        withContext(Dispatchers.IO) {
            try {
                when (action) {
                    "flashlight" -> {
                        val cm = app.getSystemService(Context.CAMERA_SERVICE) as CameraManager
                        // Pick a camera that has a flash unit.
                        val cameraId = cm.cameraIdList.firstOrNull {
                            // The characteristic can be null, and comparing with true treats null
                            // as no flash unit.
                            cm.getCameraCharacteristics(it).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
                        } ?: return@withContext fail("No flashlight on this phone")
                        // Any state other than "on" or "off", including a missing one, toggles
                        // against the remembered flag.
                        val want = when (args["state"]) {
                            "on" -> true
                            "off" -> false
                            else -> !torchOn
                        }
                        cm.setTorchMode(cameraId, want)
                        // The flag is updated only after setTorchMode returns, so if that call
                        // throws, the remembered state stays unchanged.
                        torchOn = want
                        ok("Torch ${if (want) "on" else "off"}")
                    }
                    "set_volume" -> {
                        val am = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        // An unknown or missing stream name falls back to the music stream.
                        val stream = when (args["stream"]) {
                            "music" -> AudioManager.STREAM_MUSIC
                            "ring" -> AudioManager.STREAM_RING
                            "alarm" -> AudioManager.STREAM_ALARM
                            "notification" -> AudioManager.STREAM_NOTIFICATION
                            else -> AudioManager.STREAM_MUSIC
                        }
                        // A value such as "150" is clamped to 100 and "-5" to 0, while text that
                        // does not parse fails the action.
                        val pct = args["percent"]?.toDoubleOrNull()?.coerceIn(0.0, 100.0)
                            ?: return@withContext fail("percent must be a number")
                        val max = am.getStreamMaxVolume(stream)
                        // The percentage is scaled to the stream's own maximum and rounded; with a
                        // maximum of 15 and 50 percent, 7.5 rounds to 8.
                        val target = (max * pct / 100.0).let { Math.round(it).toInt() }
                        // Flags of 0 set the volume without showing the system volume UI or
                        // playing a sound.
                        am.setStreamVolume(stream, target, 0)
                        // The message truncates the percentage, so 33.7 is reported as 33%.
                        ok("Volume ${pct.toInt()}%")
                    }
                    "vibrate" -> {
                        // A missing or non-numeric value falls back to 300 ms. Clamping then maps
                        // 5000 to 2000 and 0 to 10.
                        val ms = args["ms"]?.toLongOrNull() ?: 300L
                        val clamped = ms.coerceIn(10L, 2000L)
                        val vibrator = app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        vibrator.vibrate(VibrationEffect.createOneShot(clamped, VibrationEffect.DEFAULT_AMPLITUDE))
                        ok("Vibrated ${clamped} ms")
                    }
                    "do_not_disturb" -> {
                        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        // The access check runs first so the missing grant is reported with a
                        // specific message instead of as a generic SecurityException from
                        // setInterruptionFilter.
                        if (!nm.isNotificationPolicyAccessGranted) {
                            return@withContext fail("Do Not Disturb access is not granted (Providers > Device > grant)")
                        }
                        // An unknown mode falls back to allowing all interruptions, while the
                        // success message still echoes the raw mode text.
                        val filter = when (args["mode"]) {
                            "off" -> NotificationManager.INTERRUPTION_FILTER_ALL
                            "priority" -> NotificationManager.INTERRUPTION_FILTER_PRIORITY
                            "alarms" -> NotificationManager.INTERRUPTION_FILTER_ALARMS
                            "total" -> NotificationManager.INTERRUPTION_FILTER_NONE
                            else -> NotificationManager.INTERRUPTION_FILTER_ALL
                        }
                        nm.setInterruptionFilter(filter)
                        ok("Do not disturb ${args["mode"]}")
                    }
                    "speak" -> {
                        // The engine initialises asynchronously; speak() waits for it and fails if it cannot start.
                        speak(args["text"].orEmpty().take(500))
                    }
                    "set_clipboard" -> withContext(Dispatchers.Main) {
                        // Runs on the main dispatcher; the text is capped at 5000 characters and
                        // labelled "Keel Flow".
                        val cm = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        cm.setPrimaryClip(ClipData.newPlainText("Keel Flow", args["text"].orEmpty().take(5000)))
                        ok("Copied")
                    }
                    "get_battery" -> {
                        val market = Rt.ambient()
                        // A missing key becomes an empty string, and the summary text is left
                        // empty because the data travels in the two outputs.
                        ok("", "level" to market["device.battery"].orEmpty(), "charging" to market["device.charging"].orEmpty())
                    }
                    else -> fail("Unknown action $action")
                }
            } catch (e: CancellationException) {
                // Rethrown so that coroutine cancellation propagates normally instead of being
                // caught by the generic handler below and reported as a failure.
                throw e
            } catch (e: SecurityException) {
                // Permission denials get a fixed prefix, with the system message cut to 100
                // characters.
                fail("Not allowed by Android: ${e.message?.take(100)}")
            } catch (e: Exception) {
                // Any other error is reported by its message, or its class name when the message
                // is null, cut to 160 characters.
                fail((e.message ?: e::class.java.simpleName).take(160))
            }
        }

    // Text to speech engine, created on the first speak() and reused afterwards.
    @Volatile
    private var tts: android.speech.tts.TextToSpeech? = null
    /**
     * Serialises engine creation so that concurrent speak calls build at most one engine.
     */
    private val ttsLock = Mutex()

    /**
     * Lazily creates a shared engine with double-checked locking, then queues the text and returns
     * without waiting for playback to finish.
     */
    private suspend fun speak(text: String): ActionResult {
        // Blank text is rejected before any engine is created.
        if (text.isBlank()) return fail("Nothing to say")
        // Fast path: the engine field is read without taking the lock once an engine exists.
        var ready = tts
        if (ready == null) ttsLock.withLock {
            // The field is read again inside the lock, because another caller may have finished
            // creating the engine while this one waited.
            ready = tts
            if (ready == null) {
                // Suspends until the init listener reports a status; on failure the engine is shut
                // down and null is resumed.
                ready = suspendCancellableCoroutine { cont ->
                    var engine: android.speech.tts.TextToSpeech? = null
                    engine = android.speech.tts.TextToSpeech(app) { status ->
                        if (status != android.speech.tts.TextToSpeech.SUCCESS) engine?.shutdown()
                        cont.resumeWith(Result.success(if (status == android.speech.tts.TextToSpeech.SUCCESS) engine else null))
                    }
                }
                // Only a working engine is cached, so a failed start is retried on the next speak
                // call.
                if (ready != null) tts = ready
            }
        }
        val engine = ready ?: return fail("Text to speech is not available")
        // QUEUE_ADD appends the text after any speech already queued. The nanoTime suffix gives
        // each utterance a distinct id.
        engine.speak(text, android.speech.tts.TextToSpeech.QUEUE_ADD, null, "flow-${System.nanoTime()}")
        return ok("Speaking")
    }
}
