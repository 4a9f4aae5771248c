/*
 * Compose screens for the management pages: saving and sharing a full backup, importing and
 * exporting single flows, building flows from templates, and several info pages, plus a table of
 * permission rows, each with its own check function. Every screen is wrapped in the private Page,
 * which stacks a TopBar above the content in a scrolling column. Backup and flow text comes from
 * BackupExport, FlowJson and ShareText. It then goes either to a document written through the
 * content resolver or to a plain-text share chooser. Imported and template flows are saved with
 * Rt.db.save, and their id is handed to the caller's callback.
 */
package `fun`.harshit.keelassistant.flow.ui

import android.content.Context
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.NotificationManagerCompat
import app.ui.ActionButton
import app.ui.AppTheme
import app.ui.ButtonStyle
import app.ui.ClickableCard
import app.ui.InputField
import app.ui.LabelText
import app.ui.ListRow
import app.ui.MenuItem
import app.ui.OverflowMenu
import app.ui.Section
import app.ui.TopBar
import app.ui.spacingLg
import `fun`.harshit.keelassistant.flow.data.BackupExport
import `fun`.harshit.keelassistant.flow.engine.FlowFormatException
import `fun`.harshit.keelassistant.flow.engine.FlowJson
import `fun`.harshit.keelassistant.flow.engine.ShareText
import `fun`.harshit.keelassistant.flow.runtime.Rt
import `fun`.harshit.keelassistant.flow.runtime.Scheduler

/**
 * Each row pairs a key, a title and an explanation with a function that takes a Context and
 * reports whether that grant is present. Rows appear in the order listed here.
 */
internal val PERMS: List<PermRow> = listOf(
    PermRow("notifications", "Notifications", "To show approvals, safety alerts and the notifications your flows post.", ::isNotificationPermissionGranted),
    PermRow("exact", "Alarms and reminders (exact alarms)", "So schedules run on time. Without it Android may delay them by minutes.", ::isExactAlarmAllowed),
    PermRow("listener", "Notification access", "Only for flows that react to other apps' notifications. If the switch is greyed out: App info, three dots, Allow restricted settings.", ::isNotificationListenerEnabled),
    PermRow("dnd", "Do Not Disturb access", "Only for the 'Do not disturb' action.", ::isDndAccessGranted),
    PermRow("calendar", "Calendar (read)", "Only for 'event starting' triggers and the agenda action.", ::isCalendarGranted),
    PermRow("bluetooth", "Nearby devices", "Only to read the Bluetooth device name in Bluetooth triggers.", ::isBluetoothConnectGranted),
)

@Composable
fun ImportExportScreen(onBack: () -> Unit, onImported: (String) -> Unit) {
    Page("Import and export", onBack) {
        val ctx = LocalContext.current
        // The pasted text uses rememberSaveable, so it survives activity recreation. The two
        // result messages use plain remember, so they are cleared when the screen is rebuilt from
        // saved state.
        var text by rememberSaveable { mutableStateOf("") }
        var msg by remember { mutableStateOf("") }
        var backupMsg by remember { mutableStateOf("") }
        // The callback receives a null uri when the user cancels the picker, and then nothing is
        // written. The backup is built only after a location has been chosen, so it reflects the
        // data at that moment, not when the button was pressed.
        val save = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
            if (uri != null) try {
                val b = BackupExport.build()
                // Mode "wt" opens the file for writing and truncates it, so overwriting a longer
                // existing backup leaves no old bytes at the end.
                ctx.contentResolver.openOutputStream(uri, "wt")?.use { it.write(b.text.toByteArray()) }
                backupMsg = "Saved ${b.flows} flows and ${b.runs} runs."
            } catch (e: Exception) { backupMsg = "Could not save: ${e.message}" }
        }
        Section("Back up everything", subtitle = "One JSON file with all flows (with their switches and modes), triggers, run history and settings. Tokens and secrets are never included. Save it somewhere safe or share it.") {
            BackupExport.lastNote()?.let { Text("Last backup: $it", color = AppTheme.tokens().muted, style = AppTheme.tokens().typography.caption) }
            // The suggested name stamps year, month and day, then hour and minute. The US locale
            // keeps the digits ASCII whatever the device language.
            ActionButton("Save backup file", onClick = {
                save.launch("keelflow-backup-" + java.text.SimpleDateFormat("yyyyMMdd-HHmm", java.util.Locale.US).format(java.util.Date()) + ".json")
            })
            ActionButton("Share backup", onClick = {
                val b = BackupExport.build()
                // Large backups are not sent through the share sheet; the user is pointed to the file option.
                if (b.text.length > 200_000) backupMsg = "The backup is large (${b.runs} runs). Use Save backup file instead." else share(ctx, b.text)
            }, style = ButtonStyle.Tonal)
            if (backupMsg.isNotBlank()) LabelText(backupMsg)
        }
        Section("Import", subtitle = "Paste a flow as JSON or a keelflow:v1: line. Imported flows are always off and in dry-run, and get a new secret token.") {
            InputField(text, { text = it }, label = "Flow JSON or share text", maxLines = 4)
            ActionButton("Import", onClick = {
                msg = try {
                    // The flow gets a freshly generated id and the current time. It is saved
                    // before onImported is called, so the callback can look it up by id. The
                    // success message is the value of the try block.
                    val f = FlowJson.import(text, newId(), System.currentTimeMillis()); Rt.db.save(f); onImported(f.id); "Imported ${f.name}"
                } catch (e: FlowFormatException) { e.message ?: "Not a flow" }
            })
            if (msg.isNotBlank()) LabelText(msg)
        }
        Section("Export", subtitle = "Exports never contain tokens or the real-mode confirmation.") {
            // One row per flow from Rt.flows(). The overflow menu offers the compact line encoding
            // and the JSON text, and both go through the same share chooser.
            Rt.flows().forEach { f ->
                ListRow(f.name, subtitle = "${f.triggers.size} triggers, ${f.steps.size} steps", trailing = {
                    OverflowMenu(listOf(
                        MenuItem("Share as text line", onClick = { share(ctx, ShareText.encode(f)) }),
                        MenuItem("Share as JSON", onClick = { share(ctx, FlowJson.toText(f, false)) }),
                    ))
                })
            }
        }
    }
}

@Composable fun ProvidersScreen(onBack: () -> Unit) = Page("Providers", onBack) {
    Text("Providers are connected from a flow's detail screen.", color = AppTheme.tokens().muted, style = AppTheme.tokens().typography.body)
}

@Composable fun PythonScreen(onBack: () -> Unit) = Page("Python triggers", onBack) {
    Text("You write the check. If it returns true the trigger fires; errors count as false. Add one with '+ Add a trigger' on the flow's detail screen.", color = AppTheme.tokens().muted, style = AppTheme.tokens().typography.body)
}

@Composable fun SafetyScreen(onBack: () -> Unit) = Page("Safety", onBack) {
    // Static text only. The sections below it come from ManageUiSections.
    Text("Rules run before every real action. Built-in rules cannot be edited while on; you can add your own on any flow's detail screen, see the Safety engine record in the app log, or reset the engine at any time (a reset flow stays paused until you review it, with a per-affected-run confirmation). Approval holders get three buttons (Approve once, then 5 min, then 30 min) so promptness uses less of your set-aside fingerprint than background actions. Biometrics can be rotated, or requiring them turned off, from the flow's detail screen.", color = AppTheme.tokens().muted, style = AppTheme.tokens().typography.body)
    ManageUiSections()
}

@Composable fun TemplatesScreen(onBack: () -> Unit, onCreated: (String) -> Unit) = Page("Templates", onBack) {
    LabelText("Each template creates a switched-off, dry-run flow you can edit. Nothing runs until you switch it on, and nothing sensitive runs for real until you confirm.")
    // A card click builds a new flow from the preset each time, so tapping twice saves two
    // separate flows with different ids.
    PRESETS.forEach { p ->
        ClickableCard(onClick = { val f = p.build(); Rt.db.save(f); onCreated(f.id) }) {
            Text(p.title, color = AppTheme.tokens().text, style = AppTheme.tokens().typography.title)
            Text(p.blurb, color = AppTheme.tokens().muted, style = AppTheme.tokens().typography.body)
            Text("Needs: ${p.needs}", color = AppTheme.tokens().accent, style = AppTheme.tokens().typography.caption)
        }
    }
}

@Composable
fun NumberField(label: String, value: Int, onChange: (Int) -> Unit) {
    // The saved text is keyed by label, so it resets to value only when the label changes. A new
    // value passed in for the same label does not replace what is typed.
    var text by rememberSaveable(label) { mutableStateOf(value.toString()) }
    // onChange fires only when the text parses as an Int. Clearing the field or typing a lone
    // minus sign is not forwarded, so the caller keeps the last valid number, for example 12.
    InputField(text, { text = it; it.toIntOrNull()?.let(onChange) }, label = label, singleLine = true, numberOnly = true, autoCorrect = false)
}

@Composable
private fun Page(title: String, onBack: () -> Unit, content: @Composable () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(spacingLg),
        verticalArrangement = Arrangement.spacedBy(spacingLg),
        horizontalAlignment = Alignment.Start,
    ) {
        TopBar(title, onBack = onBack)
        content()
    }
}

private fun isNotificationPermissionGranted(context: Context): Boolean {
    // The POST_NOTIFICATIONS runtime permission exists only from API 33. Earlier versions have no
    // such grant to check, so they count as allowed.
    if (android.os.Build.VERSION.SDK_INT < 33) return true
    return context.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) ==
        android.content.pm.PackageManager.PERMISSION_GRANTED
}

/**
 * Delegates to Scheduler.exactOk, so this row reflects whatever that check decides.
 */
private fun isExactAlarmAllowed(context: Context): Boolean = Scheduler.exactOk(context)

private fun isNotificationListenerEnabled(context: Context): Boolean =
    NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)

private fun isDndAccessGranted(context: Context): Boolean {
    // Do Not Disturb access is a special grant read from NotificationManager, not a runtime
    // permission, so checkSelfPermission would not report it.
    val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
    return nm.isNotificationPolicyAccessGranted
}

private fun isCalendarGranted(context: Context): Boolean =
    context.checkSelfPermission(android.Manifest.permission.READ_CALENDAR) ==
        android.content.pm.PackageManager.PERMISSION_GRANTED

private fun isBluetoothConnectGranted(context: Context): Boolean =
    android.os.Build.VERSION.SDK_INT < 31 ||
        context.checkSelfPermission(android.Manifest.permission.BLUETOOTH_CONNECT) ==
        android.content.pm.PackageManager.PERMISSION_GRANTED

private fun share(ctx: android.content.Context, text: String) {
    // Wraps an ACTION_SEND with plain-text type in a chooser titled Share, so the user picks the
    // target app every time.
    ctx.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), "Share"))
}
