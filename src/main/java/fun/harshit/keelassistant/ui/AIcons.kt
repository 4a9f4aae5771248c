/*
 * Gathers the app's icons as Compose ImageVectors in one object. Ten glyphs are drawn here as
 * stroke-only paths on a 24-unit viewport and are built lazily, once, on first read. The rest are
 * forwarded on every read from IconSet or ExtraIcons, and Play falls back to the Material rounded
 * play arrow. Every hand-drawn glyph goes through icon, which fixes size, stroke width, caps and
 * joins, and every rectangle goes through box. A second set of lower-case properties returns the
 * same icons through renamed JVM getters.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import app.ui.ExtraIcons
import app.ui.IconSet

/**
 * Minimal custom icon set, hand-rolled as ImageVectors. The remaining glyphs are
 * taken from the shared icon sets. All hand-rolled icons use a 24dp viewport.
 */
object AIcons {

    /**
     * The lazy delegate builds the vector on first access and returns that same instance
     * afterwards, synchronized by default, so each hand-drawn glyph below is built at most once.
     */
    val Bolt: ImageVector by lazy { bolt() }
    private fun bolt(): ImageVector = icon("bolt") {
        // Lightning bolt outline.
        moveTo(13.5f, 3f); lineTo(5.5f, 13.5f); lineTo(11.5f, 13.5f)
        // close() joins the last point back to (13.5, 3), so the top tip is a rounded join rather
        // than two separate round caps.
        lineTo(10.5f, 21f); lineTo(18.5f, 10.5f); lineTo(12.5f, 10.5f); close()
    }

    val Stop: ImageVector by lazy { stop() }
    private fun stop(): ImageVector = icon("stop") {
        // Rounded-square stop glyph.
        box(6.5f, 6.5f, 17.5f, 17.5f, r = 2.5f)
    }

    val Link: ImageVector by lazy { link() }
    private fun link(): ImageVector = icon("link") {
        // Two linked chain rings with a gap — a stylised connector.
        moveTo(10f, 14f); lineTo(14f, 10f)
        // The arc runs from (6.2, 13.8) to (10.2, 17.8), a chord of about 5.66, which is under the
        // 6-unit diameter, so the radius of 3 is drawn as given.
        moveTo(8.5f, 11.5f); lineTo(6.2f, 13.8f); arcTo(3f, 3f, 0f, false, false, 10.2f, 17.8f); lineTo(12.5f, 15.5f)
        // This ring is the previous one reflected through the centre (12, 12), so (8.5, 11.5) maps
        // to (15.5, 12.5).
        moveTo(15.5f, 12.5f); lineTo(17.8f, 10.2f); arcTo(3f, 3f, 0f, false, false, 13.8f, 6.2f); lineTo(11.5f, 8.5f)
    }

    val Key: ImageVector by lazy { key() }
    private fun key(): ImageVector = icon("key") {
        // Key bow circle, shaft and one tooth.
        moveTo(12f, 16f); arcTo(4f, 4f, 0f, true, true, 4f, 16f); arcTo(4f, 4f, 0f, true, true, 12f, 16f)
        // The shaft starts about 4.1 units from the bow's centre, just outside the ring, and runs
        // along x + y = 24 at 45 degrees.
        moveTo(10.9f, 13.1f); lineTo(20.5f, 3.5f)
        // The tooth starts on the shaft, since 17.5 + 6.5 = 24, and leaves it at right angles.
        moveTo(17.5f, 6.5f); lineTo(20f, 9f)
    }

    val Pulse: ImageVector by lazy { pulse() }
    private fun pulse(): ImageVector = icon("pulse") {
        // Heartbeat line.
        moveTo(2.5f, 12f); lineTo(7f, 12f); lineTo(9.5f, 5f); lineTo(14.5f, 19f); lineTo(17f, 12f); lineTo(21.5f, 12f)
    }

    val Flow: ImageVector by lazy { flow() }
    private fun flow(): ImageVector = icon("flow") {
        // Elbow connector with a bar at each end.
        moveTo(6f, 4f); lineTo(6f, 12f); lineTo(18f, 12f); lineTo(18f, 20f)
        // Short bars of 5 units are centred on each end of the connector, at (6, 4) and at (18,
        // 20).
        moveTo(3.5f, 4f); lineTo(8.5f, 4f)
        moveTo(15.5f, 20f); lineTo(20.5f, 20f)
    }

    val Server: ImageVector by lazy { server() }
    private fun server(): ImageVector = icon("server") {
        // Two stacked rack units, each with an indicator dot and a slot.
        box(3.5f, 4f, 20.5f, 10.5f)
        box(3.5f, 13.5f, 20.5f, 20f)
        // This 0.1-unit segment, with round caps and a 1.8 stroke, renders as a dot about 1.8
        // across.
        moveTo(7.5f, 7.25f); lineTo(7.6f, 7.25f)
        moveTo(7.5f, 16.75f); lineTo(7.6f, 16.75f)
        // Slot lines start at x = 12, right of the dots, each at the height of its unit's dot.
        moveTo(12f, 7.25f); lineTo(16.5f, 7.25f)
        moveTo(12f, 16.75f); lineTo(16.5f, 16.75f)
    }

    val Qr: ImageVector by lazy { qr() }
    private fun qr(): ImageVector = icon("qr") {
        // QR finder squares + a couple of data modules.
        box(3.5f, 3.5f, 10f, 10f, r = 1.5f)
        box(14f, 3.5f, 20.5f, 10f, r = 1.5f)
        box(3.5f, 14f, 10f, 20.5f, r = 1.5f)
        // This is a round-capped 0.1-unit segment again, drawn as a single dot-sized module.
        moveTo(14f, 14f); lineTo(14f, 14.1f)
        moveTo(17f, 14f); lineTo(20.5f, 14f)
        moveTo(14f, 17.5f); lineTo(17f, 17.5f)
        moveTo(20.5f, 17.5f); lineTo(20.5f, 20.5f)
        moveTo(14f, 20.5f); lineTo(17f, 20.5f)
    }

    val Terminal: ImageVector by lazy { terminal() }
    private fun terminal(): ImageVector = icon("terminal") {
        // Window frame with a prompt chevron and a cursor line.
        box(3f, 4f, 21f, 20f, r = 2.5f)
        // The chevron's point at (10.5, 12.5) sits 3 units right of its open ends, which are 6
        // units apart.
        moveTo(7.5f, 9.5f); lineTo(10.5f, 12.5f); lineTo(7.5f, 15.5f)
        moveTo(12.5f, 15.5f); lineTo(16.5f, 15.5f)
    }

    val Undo: ImageVector by lazy { undo() }
    private fun undo(): ImageVector = icon("undo") {
        // Back arrow whose tail curves round and back.
        moveTo(9f, 14f); lineTo(4f, 9f); lineTo(9f, 4f)
        moveTo(4f, 9f); lineTo(14f, 9f)
        // The start (14, 9) and end (14, 19) are 10 apart, equal to the diameter, so this is a
        // half circle; sweep true turns it clockwise on screen, bulging right to x = 19.
        arcTo(5f, 5f, 0f, false, true, 14f, 19f)
        // The tail ends at x = 8, 4 units short of the arrowhead point at x = 4.
        lineTo(8f, 19f)
    }

    // region — builders

    /** Stroke-path icon builder (round caps/joins). */
    private fun icon(name: String, block: PathBuilder.() -> Unit): ImageVector =
        ImageVector.Builder(
            name = name,
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f
        ).apply {
            // Stroke-only path: black, 1.8 wide, round caps and joins.
            path(stroke = SolidColor(Color.Black), strokeLineWidth = 1.8f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round, pathBuilder = block)
        }.build()

    /** Rounded rect from the four corners with uniform corner radius. */
    private fun PathBuilder.box(x0: Float, y0: Float, x1: Float, y1: Float, r: Float = 2f) {
        // The path runs clockwise, starting r to the right of the top-left corner, and each corner
        // is a quadratic curve with the corner as its control point, cutting r off both edges. For
        // example, box(6.5, 6.5, 17.5, 17.5, r = 2.5) draws the top edge from x = 9 to 15. r must
        // be at most half the width and height, or the edges run backwards over the curves.
        moveTo(x0 + r, y0); lineTo(x1 - r, y0); quadTo(x1, y0, x1, y0 + r)
        lineTo(x1, y1 - r); quadTo(x1, y1, x1 - r, y1); lineTo(x0 + r, y1)
        // The last curve ends on the start point and close() joins it, so the outline is one
        // closed shape.
        quadTo(x0, y1, x0, y1 - r); lineTo(x0, y0 + r); quadTo(x0, y0, x0 + r, y0); close()
    }
    // endregion

    // region — icons from the shared icon sets

    val Shield: ImageVector get() = IconSet.shield.vector()

    /**
     * These properties have getters with no backing field, so the source expression runs on every
     * read and nothing is cached in this object.
     */
    val Speaker: ImageVector get() = ExtraIcons.Speaker

    val Music: ImageVector get() = ExtraIcons.Music

    val Pause: ImageVector get() = ExtraIcons.Pause

    val Refresh: ImageVector get() = IconSet.refresh.vector()

    val Warn: ImageVector get() = IconSet.warn.vector()

    val Check: ImageVector get() = IconSet.check.vector()

    val Close: ImageVector get() = IconSet.close.vector()

    val Lock: ImageVector get() = IconSet.lock.vector()

    val Mail: ImageVector get() = IconSet.mail.vector()

    val Chat: ImageVector get() = IconSet.chat.vector()

    val Bell: ImageVector get() = IconSet.bell.vector()

    val Calendar: ImageVector get() = IconSet.calendar.vector()

    val Clock: ImageVector get() = IconSet.clock.vector()

    val Camera: ImageVector get() = IconSet.camera.vector()

    val Gear: ImageVector get() = IconSet.gear.vector()

    val Users: ImageVector get() = IconSet.users.vector()

    val Info: ImageVector get() = IconSet.info.vector()

    val List: ImageVector get() = IconSet.list.vector()

    val Apps: ImageVector get() = IconSet.apps.vector()

    val Pencil: ImageVector get() = IconSet.pencil.vector()

    /**
     * Speaker, Music, Pause and Download come straight from ExtraIcons; the others are built
     * through IconSet.vector().
     */
    val Download: ImageVector get() = ExtraIcons.Download

    val Tray: ImageVector get() = IconSet.tray.vector()

    val Next: ImageVector get() = IconSet.next.vector()

    // Falls back to the Material rounded play arrow when no "Play" glyph is registered.
    val Play: ImageVector get() = ExtraIcons.named("Play") ?: Icons.Rounded.PlayArrow
    // endregion

    // region — lower-case names screens use for the same icons

    @get:JvmName("getAppsIcon") val apps: ImageVector get() = Apps
    /**
     * Without the JvmName annotations, bell and Bell would both compile to a JVM getter named
     * getBell, and the declarations would clash. Each alias only forwards to its capitalised
     * property, so the lazy glyphs are still built once.
     */
    @get:JvmName("getBellIcon") val bell: ImageVector get() = Bell
    @get:JvmName("getBoltIcon") val bolt: ImageVector get() = Bolt
    @get:JvmName("getCalendarIcon") val calendar: ImageVector get() = Calendar
    @get:JvmName("getCameraIcon") val camera: ImageVector get() = Camera
    @get:JvmName("getChatIcon") val chat: ImageVector get() = Chat
    @get:JvmName("getCheckIcon") val check: ImageVector get() = Check
    @get:JvmName("getClockIcon") val clock: ImageVector get() = Clock
    @get:JvmName("getCloseIcon") val close: ImageVector get() = Close
    @get:JvmName("getDownloadIcon") val download: ImageVector get() = Download
    @get:JvmName("getFlowIcon") val flow: ImageVector get() = Flow
    @get:JvmName("getGearIcon") val gear: ImageVector get() = Gear
    @get:JvmName("getInfoIcon") val info: ImageVector get() = Info
    @get:JvmName("getLinkIcon") val link: ImageVector get() = Link
    @get:JvmName("getListIcon") val list: ImageVector get() = List
    @get:JvmName("getLockIcon") val lock: ImageVector get() = Lock
    @get:JvmName("getMailIcon") val mail: ImageVector get() = Mail
    @get:JvmName("getMusicIcon") val music: ImageVector get() = Music
    @get:JvmName("getNextIcon") val next: ImageVector get() = Next
    @get:JvmName("getPauseIcon") val pause: ImageVector get() = Pause
    @get:JvmName("getPencilIcon") val pencil: ImageVector get() = Pencil
    /**
     * play inherits Play's fallback to the Material arrow when ExtraIcons has no "Play" glyph.
     */
    @get:JvmName("getPlayIcon") val play: ImageVector get() = Play
    @get:JvmName("getPulseIcon") val pulse: ImageVector get() = Pulse
    @get:JvmName("getRefreshIcon") val refresh: ImageVector get() = Refresh
    @get:JvmName("getServerIcon") val server: ImageVector get() = Server
    @get:JvmName("getShieldIcon") val shield: ImageVector get() = Shield
    @get:JvmName("getSpeakerIcon") val speaker: ImageVector get() = Speaker
    @get:JvmName("getStopIcon") val stop: ImageVector get() = Stop
    @get:JvmName("getTrayIcon") val tray: ImageVector get() = Tray
    @get:JvmName("getUndoIcon") val undo: ImageVector get() = Undo
    @get:JvmName("getWarnIcon") val warn: ImageVector get() = Warn

    /**
     * Trash has no lower-case alias in the list above and is reached only under this name.
     */
    val Trash: ImageVector get() = IconSet.trash.vector()
    // endregion
}
