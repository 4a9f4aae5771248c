/*
 * Shows the connector list from the assistant server and lets the user expand one card at a time
 * to fix or manage that connector. ConnectorsScreen loads the list and owns the selected id,
 * ConnectorsBody lays out the cards, and each ConnectorCard picks a panel by connector id. The
 * WhatsApp panel runs two polling loops, one for the pairing-code countdown and one that watches
 * for the link to complete, and can also show a live QR that WhatsAppQr refetches every two
 * seconds. The other panels mostly hand off to a browser through openInBrowser. Panels report
 * changes through onChanged, which ends in the list's reload.
 */
package `fun`.harshit.keelassistant.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import `fun`.harshit.keelassistant.data.AssistantApi
import `fun`.harshit.keelassistant.data.Connector
import `fun`.harshit.keelassistant.data.ConnectorLogic
import `fun`.harshit.keelassistant.data.Health
import `fun`.harshit.keelassistant.data.Net
import `fun`.harshit.keelassistant.data.PairingCode
import `fun`.harshit.keelassistant.data.PairingLogic
import `fun`.harshit.keelassistant.data.Qr
import `fun`.harshit.keelassistant.data.TimeFmt
import `fun`.harshit.keelassistant.data.WaQr
import http.HttpError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ui.AColor
import app.ui.ADimens
import app.ui.AShape
import app.ui.ASpace
import app.ui.AType
import app.ui.AppIcon
import app.ui.EmptyState
import app.ui.LoadingSpinner
import app.ui.LocalSnack

@Composable
fun ConnectorsScreen(pull: Int, focus: String?, modifier: Modifier = Modifier) {
    // The loaded state is passed to LoadGate, which renders the body only with loaded data, and
    // its reload becomes the onChange callback that every panel uses.
    val list = rememberLoad("connectors", true, pull) { AssistantApi.connectors() }
    // Saved across configuration changes, so the open card survives rotation; it starts from the
    // focus argument.
    var selected by rememberSaveable { mutableStateOf(focus) }
    // Keyed on focus so a new focus from outside reopens that card, while a null focus leaves the
    // user's current choice alone.
    LaunchedEffect(focus) {
        if (focus != null) selected = focus
    }
    LoadGate(
        state = list,
        name = "connectors",
        modifier = modifier,
    ) {
        // Tapping the open card collapses it and tapping another replaces the selection, so at
        // most one card is expanded.
        ConnectorsBody(it, selected, { id -> selected = if (selected == id) null else id }, list::reload)
    }
}

/**
 * Stateless layout: selection and refresh come from the caller, and previewCode is handed down to
 * the WhatsApp panel.
 */
@Composable
fun ConnectorsBody(
    connectors: List<Connector>,
    selected: String?,
    onSelect: (String) -> Unit,
    onChange: () -> Unit,
    previewCode: PairingCode? = null,
) {
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = ASpace.gap, vertical = ASpace.stack)
                .padding(bottom = ASpace.tail),
        verticalArrangement = Arrangement.spacedBy(ASpace.stack),
    ) {
        // The summary counts connectors that ConnectorLogic says need action: zero shows the
        // all-connected line, 1 gives "1 needs your attention", 3 gives "3 need your attention".
        val waiting = ConnectorLogic.needingAction(connectors)
        Text(
            text =
                if (waiting.isEmpty()) "Everything is connected."
                else "${waiting.size} need${if (waiting.size == 1) "s" else ""} your attention.",
            color = if (waiting.isEmpty()) AColor.good else AColor.coral,
            style = AType.body,
        )
        // The list position is passed to each Tile as its index.
        connectors.forEachIndexed { index, connector ->
            ConnectorCard(
                index = index,
                connector = connector,
                expanded = selected == connector.id,
                onToggle = { onSelect(connector.id) },
                onChanged = onChange,
                previewCode = previewCode,
            )
        }
        // With an empty list only the summary line and this empty state appear, since the loop
        // draws nothing.
        if (connectors.isEmpty()) {
            EmptyState(
                "",
                "No connectors listed",
                sub = "The server did not list any connectors.",
            )
        }
    }
}

/**
 * One tappable tile per connector with a header row of icon, name, headline and health; when
 * expanded it adds the panel chosen by connector id.
 */
@Composable
private fun ConnectorCard(
    index: Int,
    connector: Connector,
    expanded: Boolean,
    onToggle: () -> Unit,
    onChanged: () -> Unit,
    previewCode: PairingCode? = null,
) {
    val health = connector.health
    // The accessibility label joins the name with the health word, for example "WhatsApp, "
    // followed by healthWord's text.
    Tile(
        index = index,
        key = "conn-${connector.id}",
        label = "${connector.name}, ${healthWord(health)}",
        modifier = Modifier.fillMaxWidth(),
        onClick = onToggle,
        onClickLabel = if (expanded) "Hide" else "Open ${connector.name}",
        content = {
            Column(verticalArrangement = Arrangement.spacedBy(ASpace.stack)) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(ASpace.gap),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    val dark = AColor.isDark
                    val surface =
                        when (1.coerceIn(0, 2)) {
                            0 -> AColor.card
                            1 -> if (dark) AColor.cardDark else AColor.card
                            else -> if (dark) lerp(AColor.cardDark, AColor.ink, 0.065f) else AColor.raised
                        }
                    Box(
                        modifier = Modifier.size(ADimens.icon).background(surface, AShape.icon),
                        contentAlignment = Alignment.Center,
                    ) {
                        AppIcon(connectorIcon(connector.id), null)
                    }
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            connector.name,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = AType.title,
                        )
                        // Falls back to the status label when the server's detail is blank, so the
                        // second line is never empty.
                        val headline =
                            connector.detail.ifBlank { ConnectorLogic.label(connector) }
                        Text(
                            text = headline,
                            color = AColor.textSecondary,
                            maxLines = if (expanded) 4 else 1,
                            style = AType.small,
                        )
                    }
                    StatusDot(health)
                    Text(
                        ConnectorLogic.label(connector),
                        color = if (health != Health.Unknown) healthColor(health) else AColor.textSecondary,
                        style = AType.small,
                    )
                }
                if (expanded) {
                    // Ids other than whatsapp, instagram and google all get the generic
                    // web-console panel.
                    when (connector.id) {
                        "whatsapp" -> WhatsAppPanel(connector, onChanged, previewCode)
                        "instagram" -> InstagramPanel(connector)
                        "google" -> GooglePanel(connector, onChanged)
                        else -> WebPanel(connector)
                    }
                }
            }
        },
    )
}

/**
 * Pairing flow for WhatsApp. A non-null previewCode freezes the countdown and shows that code
 * without any server call.
 */
@Composable
private fun WhatsAppPanel(
    connector: Connector,
    onChanged: () -> Unit,
    previewCode: PairingCode? = null,
) {
    val scope = rememberCoroutineScope()
    val snack = LocalSnack.current
    val onScreen by rememberVisible()
    var code by remember { mutableStateOf(previewCode) }
    // In preview mode the clock is set 42,000 ms before the preview code's expiry, so the
    // countdown is frozen near 42 seconds; a preview without an expiry uses 0.
    var now by remember {
        mutableLongStateOf(
            if (previewCode != null) previewCode.expiresMs?.minus(42_000L) ?: 0L
            else System.currentTimeMillis(),
        )
    }
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    // Only the QR toggle is saveable; the code, errors and busy flags reset when the panel leaves
    // composition.
    var showQr by rememberSaveable { mutableStateOf(false) }
    // Once set, this stops the link-watch loop and keeps the panel in its linked layout even
    // before the status reload returns.
    var justConnected by remember { mutableStateOf(false) }
    // Shared by both Reconnect buttons, so only one reconnect request runs at a time.
    var working by remember { mutableStateOf(false) }
    val status = rememberLoad("WhatsApp status", true) { AssistantApi.waStatus() }
    val wa = status.data

    // Requests a fresh pairing code and resets the countdown clock to the moment it arrived.
    fun ask() {
        // The busy guard stops a second request while one is in flight; the button is also
        // disabled through the same flag.
        if (busy) return
        busy = true
        error = null
        scope.launch {
            try {
                val fresh = AssistantApi.waPairingCode()
                code = fresh
                now = System.currentTimeMillis()
                if (fresh == null) error = "The server did not send a code."
            } catch (e: CancellationException) {
                // Cancellation is rethrown so leaving the screen still stops the coroutine instead
                // of being shown as an error.
                throw e
            } catch (failure: Throwable) {
                error =
                    if (failure is HttpError && failure.status == 409) {
                        "WhatsApp is already linked."
                    } else {
                        Net.friendly(failure, "the WhatsApp pairing code")
                    }
            }
            busy = false
        }
    }

    // Tick the countdown once a second while a live code is shown and the screen is visible.
    LaunchedEffect(code, onScreen) {
        // Keyed on the code object, so each new code restarts the tick; the loop stops when the
        // code is cleared, the screen is hidden, or a preview is shown.
        while (code != null && onScreen && previewCode == null) {
            now = System.currentTimeMillis()
            delay(1_000)
        }
    }
    // Watch the link actually complete after a code or QR has been shown.
    LaunchedEffect(code != null || showQr, onScreen) {
        while ((code != null || showQr) && onScreen && !justConnected) {
            delay(2_000)
            // A failed status check counts as not connected yet and the loop simply tries again
            // after the next two-second wait.
            val confirmed = runCatching { AssistantApi.waStatusLive() }.getOrNull()
            if (confirmed?.connected == true) {
                // On success the code and QR are cleared, the user is told, the parent list
                // reloads through onChanged, and this panel's own status reloads too.
                justConnected = true
                code = null
                showQr = false
                snack.show("WhatsApp is linked", null, null)
                onChanged()
                status.reload()
            }
        }
    }

    // Linked when this panel has just seen the link complete, or when the last loaded status says
    // connected.
    val linked = justConnected || wa?.connected == true
    Column(verticalArrangement = Arrangement.spacedBy(ASpace.stack)) {
        if (wa != null) {
            // Builds the status line from whichever of the masked phone and last-connected time
            // exist, for example "phone · last connected 5 min ago"; with neither, the raw state
            // text is shown.
            val meta =
                listOfNotNull(
                    wa.phoneMasked?.takeIf { it.isNotBlank() },
                    wa.lastConnectedMs?.let { "last connected ${TimeFmt.ago(it)}" },
                )
            Text(
                text = meta.joinToString(" · ").ifBlank { wa.state },
                color = AColor.textSecondary,
                style = AType.body,
            )
        }

        if (linked) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(ASpace.gap),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ActionTile(
                    icon = AIcons.Refresh,
                    label = if (working) "Working" else "Reconnect",
                    onClick = {
                        if (!working) {
                            working = true
                            scope.launch {
                                // Success refreshes the parent list; failure is reported only
                                // through a snackbar, and working is cleared in both cases.
                                runCatching { AssistantApi.waReconnect() }
                                    .onSuccess { onChanged() }
                                    .onFailure { snack.show(Net.friendly(it, "the WhatsApp reconnect"), null, null) }
                                working = false
                            }
                        }
                    },
                    enabled = !working,
                    description = "Reconnect WhatsApp, keeps the saved login",
                )
                Text(
                    "Reconnect keeps the saved login. It does not unlink anything.",
                    modifier = Modifier.weight(1f),
                    color = AColor.textSecondary,
                    style = AType.small,
                )
            }
        } else {
            Text(
                "Open WhatsApp > Linked devices > Link with phone number, then type this code.",
                style = AType.body,
            )

            // The remaining seconds come from the code's expiry and the current tick value, so
            // they change only when now is updated.
            val remaining = PairingLogic.secondsLeft(code?.expiresMs, now)
            // Expired needs a code to exist; with no code neither the countdown nor the expiry
            // warning is drawn.
            val expired = code != null && remaining <= 0
            if (code != null && !expired) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(ASpace.gap),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    TileRing(
                        PairingLogic.fraction(code?.expiresMs, now),
                        ADimens.ring,
                        fill = if (remaining <= 10) AColor.coral else AColor.accent,
                    ) {
                        Text(remaining.toString(), style = AType.body)
                    }
                    Text(
                        text = PairingLogic.format(code?.code.orEmpty()),
                        modifier =
                            Modifier.weight(1f).semantics {
                                // Spells the code one character per word so screen readers read it
                                // character by character, for example "AB12" becomes "Pairing code
                                // A B 1 2".
                                contentDescription =
                                    "Pairing code " + code?.code.orEmpty().toList().joinToString(" ")
                            },
                        fontFamily = FontFamily.Monospace,
                        style = AType.display,
                    )
                }
                // trim drops the trailing space when the code has no how text.
                Text(
                    "Expires in ${PairingLogic.clock(remaining)}. ${code?.how.orEmpty()}".trim(),
                    color = AColor.textSecondary,
                    style = AType.small,
                )
            } else if (expired) {
                Text("That code ran out. Ask for a new one.", color = AColor.coral, style = AType.body)
            }

            error?.let { Text(it, color = AColor.coral, style = AType.body) }

            Row(horizontalArrangement = Arrangement.spacedBy(ASpace.gap)) {
                // "Asking" while a request runs, "New code" while a live code is shown, and "Get
                // code" when there is none or it has expired.
                val askLabel =
                    if (busy) "Asking"
                    else if (code != null && !expired) "New code" else "Get code"
                ActionTile(
                    icon = AIcons.Key,
                    label = askLabel,
                    onClick = { ask() },
                    enabled = !busy,
                    description = "Get a WhatsApp pairing code",
                )

                ActionTile(
                    icon = AIcons.Qr,
                    label = if (showQr) "Hide QR" else "QR",
                    onClick = { showQr = !showQr },
                    description = "Show the QR code, to scan from another device",
                )

                // Same reconnect action as in the linked layout, sharing the working flag and its
                // error snackbar.
                ActionTile(
                    icon = AIcons.Refresh,
                    label = "Reconnect",
                    onClick = {
                        if (!working) {
                            working = true
                            scope.launch {
                                runCatching { AssistantApi.waReconnect() }
                                    .onSuccess { onChanged() }
                                    .onFailure { snack.show(Net.friendly(it, "the WhatsApp reconnect"), null, null) }
                                working = false
                            }
                        }
                    },
                    enabled = !working,
                    description = "Reconnect WhatsApp",
                )
            }

            if (showQr) {
                // Visibility is passed on so the QR polling stops whenever the screen is hidden.
                WhatsAppQr(visible = onScreen)
            }
        }
    }
}

/**
 * Fetches the WhatsApp QR payload every two seconds while visible and draws it with QrImage, with
 * loading, error and no-QR states.
 */
@Composable
private fun WhatsAppQr(visible: Boolean) {
    var payload by remember { mutableStateOf<WaQr?>(null) }
    var loadError by remember { mutableStateOf<String?>(null) }
    // Polled only while visible, and the loop exits once the screen is no longer
    // visible, so it does not spin in the background.
    LaunchedEffect(visible) {
        // visible is the value captured when the effect starts; a change cancels this loop and
        // starts a new effect, so a false value never enters the loop.
        while (visible) {
            try {
                payload = AssistantApi.waQr()
                // A successful fetch clears an earlier error; a failed fetch keeps the last
                // payload and records the error.
                loadError = null
            } catch (e: CancellationException) {
                // Rethrown so cancellation ends the loop instead of being recorded as a load
                // error.
                throw e
            } catch (failure: Throwable) {
                loadError = Net.friendly(failure, "the QR code")
            }
            delay(2_000)
        }
    }
    val qrText = payload?.payload
    // Re-encoded only when the payload text changes, not on every poll; level L is the lowest QR
    // error-correction level.
    val matrix = remember(qrText) { qrText?.let { Qr.encode(it, Qr.Level.L) } }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(ASpace.tight),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A drawn QR wins over an error, so a failed refresh keeps the last good code on screen.
        if (matrix != null) {
            QrImage(
                matrix,
                Modifier.size(ADimens.tile * 2.5f).semantics {
                    contentDescription = "WhatsApp QR code. Scan it from another phone or tablet."
                },
            )
        } else if (loadError != null) {
            Text(loadError.orEmpty(), color = AColor.coral, style = AType.body)
        } else if (payload != null && qrText == null) {
            Text(
                text =
                    if (payload?.state == "connected") "Already linked." else "No QR right now.",
                color = AColor.textSecondary,
                style = AType.body,
            )
        } else {
            LoadingSpinner("Getting the QR code", 48)
        }
        Text(
            "A phone cannot scan its own screen. Show this on another device, then scan it from WhatsApp > Linked devices > Link a device. It renews about every 20 seconds.",
            color = AColor.textSecondary,
            textAlign = TextAlign.Center,
            style = AType.small,
        )
    }
}

/**
 * Draws a QR matrix as black squares on a white card, using the canvas width for the cell size.
 */
@Composable
fun QrImage(matrix: Qr.Matrix, modifier: Modifier = Modifier) {
    Canvas(modifier.background(Color.White, AColor.shapes.card)) {
        // Leaves a four-module quiet zone around the code.
        val cell = size.width / (matrix.size + 8)
        for (y in 0 until matrix.size) {
            for (x in 0 until matrix.size) {
                if (matrix.dark(x, y)) {
                    drawRect(
                        Color.Black,
                        Offset((x + 4) * cell, (y + 4) * cell),
                        Size(cell + 0.5f, cell + 0.5f),
                    )
                }
            }
        }
    }
}

@Composable
private fun InstagramPanel(connector: Connector) {
    val context = LocalContext.current
    // Checked once per entry into composition; getPackageInfo throws when the package is missing,
    // which maps to false.
    val browserInstalled =
        remember {
            try {
                context.packageManager.getPackageInfo(BROWSER_PKG, 0)
                true
            } catch (e: Throwable) {
                false
            }
        }
    Column(verticalArrangement = Arrangement.spacedBy(ASpace.stack)) {
        // The server's how text is used when present; the built-in wording appears only when it is
        // blank.
        Text(
            connector.action.how.ifBlank {
                "Log in to Instagram in Keel Browser (Keel Vault fills your login), then " +
                    "tap Send session to my server there. Your password never goes through " +
                    "this app."
            },
            style = AType.body,
        )
        Text(
            if (browserInstalled) {
                "Step 1: log in. Step 2: in Keel Browser tap Send session to my server."
            } else {
                "Keel Browser is not installed here. You can use the web console instead."
            },
            color = AColor.textSecondary,
            style = AType.small,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(ASpace.gap)) {
            ActionTile(
                icon = AIcons.Lock,
                label = "Log in",
                onClick = { openInBrowser(context, connector.action.url ?: IG_LOGIN, preferKeel = true) },
                enabled = true,
                description = "Log in on Instagram in Keel Browser",
            )
            ActionTile(
                icon = AIcons.Link,
                label = "Web console",
                onClick = {
                    openInBrowser(context, connector.action.fallbackUrl ?: WEB_CONSOLE, preferKeel = false)
                },
                description = "Use the web console instead",
            )
        }
    }
}

@Composable
private fun GooglePanel(connector: Connector, onChanged: () -> Unit) {
    val scope = rememberCoroutineScope()
    val snack = LocalSnack.current
    val context = LocalContext.current
    // The MutableState object is kept so the same holder the button reads can be handed to
    // connectGoogle, not just its current value.
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState
    Column(verticalArrangement = Arrangement.spacedBy(ASpace.stack)) {
        Text(
            connector.action.how.ifBlank {
                // With no server text, the message depends on whether the connector needs action.
                if (connector.needsAction) {
                    "Google needs you to allow access again. This opens Google's own page in your browser."
                } else {
                    "Google is connected. You can open the consent page again to change access."
                }
            },
            style = AType.body,
        )
        ActionTile(
            icon = AIcons.Link,
            label = if (busy) "Asking" else "Connect",
            onClick = {
                if (!busy) {
                    busy = true
                    // connectGoogle gets the snackbar, context, refresh callback and busy state;
                    // nothing in this panel sets busy back to false.
                    scope.launch { connectGoogle(snack, context, onChanged, busyState) }
                }
            },
            enabled = !busy,
            description = "Connect Google, opens the consent page",
        )
    }
}

@Composable
private fun WebPanel(connector: Connector) {
    val context = LocalContext.current
    Column(verticalArrangement = Arrangement.spacedBy(ASpace.stack)) {
        Text(
            connector.action.how.ifBlank {
                if (connector.needsAction) "Fix this in the web console." else "Nothing to do."
            },
            style = AType.body,
        )
        // The button appears when the connector needs action or the server gave any action kind
        // other than "none".
        if (connector.needsAction || connector.action.kind != "none") {
            ActionTile(
                icon = AIcons.Link,
                label = "Web console",
                onClick = {
                    openInBrowser(context, connector.action.url ?: WEB_CONSOLE, preferKeel = false)
                },
                description = "Open the web console for ${connector.name}",
            )
        }
    }
}

private const val BROWSER_PKG = "com.example.keelbrowser"
private const val IG_LOGIN = "https://www.instagram.com/accounts/login/"
/**
 * Public, unlike the two constants above it, so other files can use the web console address.
 */
const val WEB_CONSOLE = "https://console.example/"

/** Opens a link, in Keel Browser first when [preferKeel] is set and it is installed. */
fun openInBrowser(ctx: Context, url: String, preferKeel: Boolean = false) {
    // FLAG_ACTIVITY_NEW_TASK lets the view intent start from a context that is not an Activity.
    val uri = Uri.parse(url)
    val plain =
        Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    if (preferKeel) {
        // Prefer Keel Browser when it is installed; otherwise fall back to whatever
        // handles the link.
        val keelInstalled =
            try {
                // Throws when the package is not installed, which the catch turns into false.
                ctx.packageManager.getPackageInfo(BROWSER_PKG, 0)
                true
            } catch (e: Throwable) {
                false
            }
        if (keelInstalled) {
            val targeted =
                runCatching {
                    // The intent is copied before setPackage, so the untargeted intent stays
                    // intact for the fallback.
                    ctx.startActivity(Intent(plain).setPackage(BROWSER_PKG))
                }.isSuccess
            // Returns only when the targeted start succeeded; a failure there falls through to the
            // untargeted intent.
            if (targeted) return
        }
    }
    // The result is ignored, so if no app can open the link the call fails silently with no
    // message to the user.
    runCatching { ctx.startActivity(plain) }
}
