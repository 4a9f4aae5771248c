/*
 * Shows the app list as a grid: a summary header, a detail panel for the selected app, one cell
 * per app, and a footer. AppsScreen loads rows with rememberLoad, passes the result through
 * LoadGate, and keeps the selected app id in saveable state; each tap on a cell toggles that id.
 * AppsBody sorts the rows, finds the selected one, and puts its detail panel between the header
 * and the cells. Cell icons come from the package manager on the IO dispatcher and are kept in a
 * process-wide cache that every cell shares.
 */
package `fun`.harshit.keelassistant.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.core.graphics.drawable.toBitmap
import app.ui.AppShapes
import app.ui.IconAction
import app.ui.Panel
import app.ui.Pill
import app.ui.Sizes
import app.ui.Spacing
import app.ui.appColors
import app.ui.pressable
import app.ui.surfaceTone
import app.ui.typeScale
import `fun`.harshit.keelassistant.data.AppLogic
import `fun`.harshit.keelassistant.data.AppRow
import `fun`.harshit.keelassistant.data.AppState
import `fun`.harshit.keelassistant.data.AppsRepo
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import platform.AppLauncher

/**
 * Keyed by package name and shared by all cells for the life of the process. Only icons that
 * loaded successfully are stored, and the shown code never removes entries. It is a concurrent map
 * because writes happen on the IO dispatcher.
 */
private val iconCache = ConcurrentHashMap<String, ImageBitmap>()

@Composable
private fun rememberAppIcon(pkg: String, installed: Boolean): ImageBitmap? {
    val ctx = LocalContext.current
    // State is keyed on pkg only and seeded from the cache, so a cached icon appears on the first
    // composition without waiting for the effect.
    val bmp = remember(pkg) { mutableStateOf(iconCache[pkg]) }
    // Restarts when pkg or installed changes. Nothing is loaded for apps that are not installed,
    // or when a bitmap is already present.
    LaunchedEffect(pkg, installed) {
        if (!installed || bmp.value != null) return@LaunchedEffect
        val loaded = withContext(Dispatchers.IO) {
            // getApplicationIcon throws for a package it cannot find. runCatching turns that into
            // null, so the cell keeps its letter placeholder.
            val img = runCatching { ctx.packageManager.getApplicationIcon(pkg).toBitmap().asImageBitmap() }.getOrNull()
            if (img != null) iconCache[pkg] = img
            img
        }
        // Assigning the state after withContext recomposes the cell. A null result leaves the
        // placeholder in place.
        bmp.value = loaded
    }
    return bmp.value
}

@Composable
private fun AppCell(row: AppRow, selected: Boolean, onClick: () -> Unit) {
    // Every state except NotInstalled counts as installed here, including Unknown.
    val installed = row.state != AppState.NotInstalled
    val icon = rememberAppIcon(row.app.pkg, installed = installed)
    Column(
        modifier = Modifier.fillMaxWidth()
            .pressable(onClick, shape = AppShapes.cell, onClickLabel = "Details", pressedScale = 0.985f)
            .background(surfaceTone(if (selected) 1 else 0), AppShapes.cell)
            .padding(Spacing.gap)
            .semantics(mergeDescendants = true) {
                // Both UpToDate and Unknown are announced as "installed". mergeDescendants makes a
                // screen reader treat the whole cell as one element.
                contentDescription = "${row.app.name}, ${when (row.state) { AppState.NotInstalled -> "not installed"; AppState.UpdateAvailable -> "update available"; else -> "installed" }}"
            },
        verticalArrangement = Arrangement.spacedBy(Spacing.inner),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(Modifier.size(Sizes.appIcon)) {
            if (icon != null) {
                Image(
                    bitmap = icon,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize().alpha(if (installed) 1f else 0.4f),
                )
            } else {
                Box(
                    Modifier.fillMaxSize().background(surfaceTone(2), AppShapes.icon),
                    contentAlignment = Alignment.Center,
                ) {
                    // The placeholder shows the first character of the name. An empty name gives
                    // an empty label.
                    Text(
                        row.app.name.take(1),
                        color = if (installed) appColors().accent else appColors().textFaint,
                        style = typeScale().titleMedium,
                    )
                }
            }
            if (row.state == AppState.UpdateAvailable) {
                Pill("New", Modifier.align(Alignment.TopEnd))
            }
        }
        Text(
            row.app.name,
            color = if (installed) appColors().text else appColors().textFaint,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = typeScale().labelMedium,
        )
        // The installed version, or "not installed" when there is no installed record.
        Text(
            row.installed?.version ?: "not installed",
            color = if (row.state == AppState.UpdateAvailable) appColors().accent else appColors().textMuted,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = typeScale().labelSmall,
        )
    }
}

/** The open-app detail panel (tap a cell to reveal it). */
@Composable
private fun AppDetail(row: AppRow, onClose: () -> Unit) {
    val ctx = LocalContext.current
    Panel(Modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(row.app.name, style = typeScale().titleSmall)
                Text(
                    when (row.state) {
                        // When latest is null, only "Not installed" is shown.
                        AppState.NotInstalled -> "Not installed" + (row.latest?.let { " · store has ${it.version}" } ?: "")
                        AppState.UpdateAvailable -> "Installed ${row.installed?.version} · update to ${row.latest?.version}"
                        AppState.UpToDate -> "Up to date · ${row.installed?.version}"
                        AppState.Unknown -> "Installed ${row.installed?.version} · store version unknown"
                    },
                    color = if (row.state == AppState.UpdateAvailable) appColors().accent else appColors().textMuted,
                    style = typeScale().labelLarge
                )
            }
            // AppsBody passes a callback that re-selects the same id, and that toggle clears the
            // selection.
            IconAction(onClose, "Close details", icon = AIcons.close)
        }
        // Release notes appear only for updates, and only when they are not null or blank.
        if (row.state == AppState.UpdateAvailable && !row.latest?.notes.isNullOrBlank()) {
            Text(
                row.latest?.notes ?: "",
                Modifier.padding(top = Spacing.inner),
                color = appColors().textMuted,
                overflow = TextOverflow.Ellipsis,
                maxLines = 4,
                style = typeScale().labelMedium
            )
        }
        // Per-app actions as tiles.
        Row(
            Modifier.padding(top = Spacing.gap),
            horizontalArrangement = Arrangement.spacedBy(Spacing.edge)
        ) {
            // Open and App info appear only for states that count as installed.
            if (row.state != AppState.NotInstalled) {
                ActionTile(
                    icon = AIcons.play,
                    label = "Open",
                    onClick = { launchApp(ctx, row) },
                    description = "Open ${row.app.name}"
                )
            }
            // This tile is shown in every state. Only its label and spoken description change with
            // the state.
            ActionTile(
                icon = AIcons.download,
                label = when (row.state) {
                    AppState.NotInstalled -> "Install"
                    AppState.UpdateAvailable -> "Update"
                    else -> "Store"
                },
                onClick = { openKeelStore(ctx) },
                description = "Open Keel Store to ${
                    if (row.state == AppState.UpdateAvailable) "update" else "install"
                } ${row.app.name}"
            )
            if (row.state != AppState.NotInstalled) {
                ActionTile(
                    icon = AIcons.info,
                    label = "App info",
                    onClick = { openAppSettings(ctx, row) },
                    description = "System settings for ${row.app.name}"
                )
            }
        }
    }
}

/**
 * AppLauncher.launch returns false when it cannot start the store package. openInBrowser is called
 * only in that case.
 */
private fun openKeelStore(ctx: Context) {
    if (!AppLauncher.launch(ctx, "com.example.keelstore"))
        openInBrowser(ctx, "https://apps.example/")
}

private fun launchApp(ctx: Context, row: AppRow) {
    // The launch result is ignored, so a failed launch gives no feedback.
    AppLauncher.launch(ctx, row.app.pkg)
}

private fun openAppSettings(ctx: Context, row: AppRow) {
    // runCatching swallows any failure to start the settings screen. FLAG_ACTIVITY_NEW_TASK lets
    // the activity start from a context that is not an Activity.
    runCatching {
        ctx.startActivity(Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.parse("package:" + row.app.pkg))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

@Composable
fun AppsBody(rows: List<AppRow>, selected: String?, onSelect: (String) -> Unit) {
    // Sorting runs again only when a different rows list arrives.
    val sortedRows = remember(rows) { AppLogic.sorted(rows) }
    // Null when nothing is selected or the selected id is missing from the rows, for example after
    // a reload. In that case no detail panel is shown.
    val driving = sortedRows.firstOrNull { it.app.id == selected }
    LazyVerticalGrid(
        columns = GridCells.Adaptive(Sizes.gridCell),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = Spacing.edge, vertical = Spacing.gap),
        verticalArrangement = Arrangement.spacedBy(Spacing.gap),
        horizontalArrangement = Arrangement.spacedBy(Spacing.gap),
    ) {
        // Spans the full row. For example, 5 installed of 8 with 1 update reads "5 of 8 installed
        // · 1 update ready". With 0 updates it reads "· all up to date".
        item(key = "head", span = { GridItemSpan(maxLineSpan) }) {
            val updates = AppLogic.updates(sortedRows)
            val installed = AppLogic.installedCount(sortedRows)
            Text(
                "$installed of ${sortedRows.size} installed" + if (updates > 0) " · $updates update${if (updates == 1) "" else "s"} ready" else " · all up to date",
                color = if (updates > 0) appColors().accent else appColors().textMuted,
                style = typeScale().labelLarge
            )
        }
        // The detail panel sits between the header and the cells and spans the full width.
        if (driving != null) item(key = "sel", span = { GridItemSpan(maxLineSpan) }) {
            AppDetail(driving) { onSelect(driving.app.id) }
        }
        // Lazy grid keys must be unique, so duplicate ids would fail. distinctBy keeps the first
        // row for each id.
        val distinctRows = sortedRows.distinctBy { it.app.id }
        items(distinctRows, key = { it.app.id }) { row ->
            AppCell(row, selected = row.app.id == selected) { onSelect(row.app.id) }
        }
        // The footer spans the full width and gets its content from appsLambda1, called with the
        // grid item scope.
        item(key = "foot", span = { GridItemSpan(maxLineSpan) }) { appsLambda1(this) }
    }
}


@Composable
fun AppsScreen(reloadKey: Int, modifier: Modifier = Modifier) {
    // A new reloadKey runs the load again.
    val result = rememberLoad("the app list", true, reloadKey) { AppsRepo.rows() }
    // Saveable state keeps the selection across configuration changes. Null means nothing is
    // selected.
    var selected by rememberSaveable { mutableStateOf<String?>(null) }
    // Tapping the selected id again clears it. Tapping any other id selects that one instead.
    LoadGate(result, "the app list", modifier) { rows ->
        AppsBody(rows, selected) { id -> selected = if (selected == id) null else id }
    }
}
