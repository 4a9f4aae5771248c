/*
 * Maps string names and roles to Material icon vectors so that screens never import icon packages
 * themselves. A string-keyed table, built on the first lookup, serves namedIcon, findIcon and
 * ExtraIcons.named. Objects grouped by role (IconBuilder, AppIcons, NavIcons, IconSet, ExtraIcons)
 * and a few top-level getters expose fixed vectors. IconPair bundles an outlined and a filled
 * vector, and the filled one defaults to the outlined one. The lazy table is the only stored
 * state; the objects' getters look up the library vector on each read, while IconPair vals are
 * created once, when their object is first used.
 */
package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.Chat
import androidx.compose.material.icons.automirrored.rounded.HelpOutline
import androidx.compose.material.icons.automirrored.rounded.List
import androidx.compose.material.icons.automirrored.rounded.MenuBook
import androidx.compose.material.icons.automirrored.rounded.Send
import androidx.compose.material.icons.automirrored.rounded.ShowChart
import androidx.compose.material.icons.automirrored.rounded.VolumeDown
import androidx.compose.material.icons.automirrored.rounded.VolumeOff
import androidx.compose.material.icons.automirrored.rounded.VolumeUp
import androidx.compose.material.icons.outlined.Bookmark
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Error
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.HourglassEmpty
import androidx.compose.material.icons.outlined.Pets
import androidx.compose.material.icons.outlined.Restaurant
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material.icons.outlined.Handyman
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Headphones
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Apps
import androidx.compose.material.icons.rounded.CameraAlt
import androidx.compose.material.icons.rounded.Group
import androidx.compose.material.icons.rounded.Mail
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.Shield
import androidx.compose.material.icons.rounded.Speaker
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.AutoMode
import androidx.compose.material.icons.rounded.Bookmark
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Checklist
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Error
import androidx.compose.material.icons.rounded.EventBusy
import androidx.compose.material.icons.rounded.ExpandLess
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.material.icons.rounded.FastForward
import androidx.compose.material.icons.rounded.FastRewind
import androidx.compose.material.icons.rounded.Handyman
import androidx.compose.material.icons.rounded.Headphones
import androidx.compose.material.icons.rounded.History
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.HourglassEmpty
import androidx.compose.material.icons.rounded.Inbox
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material.icons.rounded.MoreHoriz
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.OpenInFull
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Pets
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Remove
import androidx.compose.material.icons.rounded.Restaurant
import androidx.compose.material.icons.rounded.Schedule
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material.icons.rounded.Snooze
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material.icons.rounded.Today
import androidx.compose.material.icons.rounded.Warning
import androidx.compose.ui.graphics.vector.ImageVector

/** A glyph in its two weights. */
class IconPair(val outlined: ImageVector, val filled: ImageVector = outlined) {
    /**
     * Both accessors return outlined and never filled, so a caller that wants the filled weight
     * must read filled directly.
     */
    fun vector(): ImageVector = outlined
    fun image(): ImageVector = outlined
}

/**
 * The glyphs PhosphorIcons names (Search, Settings, Refresh …), each as its material-icons
 * counterpart; names PhosphorIcons lists without a glyph map to their nearest material icon.
 */
private val named: Map<String, ImageVector> by lazy {
    // Keys are exact and case-sensitive: "search" or "Search " finds nothing, and the lookup
    // returns null. Several keys share one vector, so an "Outline" key does not always look
    // different. Book and BookOutline both give MenuBook, Chart and ChartOutline both give
    // ShowChart, and Play and PlayPause both give PlayArrow.
    mapOf(
        "Search" to Icons.Rounded.Search, "Settings" to Icons.Rounded.Settings, "Refresh" to Icons.Rounded.Refresh,
        "More" to Icons.Rounded.MoreHoriz, "Menu" to Icons.Rounded.Menu, "Add" to Icons.Rounded.Add,
        "Close" to Icons.Rounded.Close, "Back" to Icons.AutoMirrored.Rounded.ArrowBack, "Check" to Icons.Rounded.Check,
        "Edit" to Icons.Rounded.Edit, "Delete" to Icons.Rounded.Delete, "Share" to Icons.Rounded.Share,
        "Send" to Icons.AutoMirrored.Rounded.Send, "Lock" to Icons.Rounded.Lock, "Bell" to Icons.Rounded.Notifications,
        "Info" to Icons.Rounded.Info, "Warning" to Icons.Rounded.Warning, "Person" to Icons.Rounded.Person,
        "Star" to Icons.Rounded.Star, "Calendar" to Icons.Rounded.CalendarMonth, "ChevronDown" to Icons.Rounded.ExpandMore,
        "ChevronUp" to Icons.Rounded.ExpandLess, "ChevronRight" to Icons.Rounded.ChevronRight,
        "ChevronLeft" to Icons.Rounded.ChevronLeft, "Home" to Icons.Rounded.Home, "HomeOutline" to Icons.Outlined.Home,
        "Book" to Icons.AutoMirrored.Rounded.MenuBook, "BookOutline" to Icons.AutoMirrored.Rounded.MenuBook,
        "Chart" to Icons.AutoMirrored.Rounded.ShowChart, "ChartOutline" to Icons.AutoMirrored.Rounded.ShowChart,
        "Mic" to Icons.Rounded.Mic, "Clock" to Icons.Rounded.Schedule, "Remove" to Icons.Rounded.Remove,
        "Snooze" to Icons.Rounded.Snooze, "Bookmark" to Icons.Rounded.Bookmark, "Play" to Icons.Rounded.PlayArrow,
        "Paw" to Icons.Rounded.Pets, "PawOutline" to Icons.Outlined.Pets, "Dish" to Icons.Rounded.Restaurant,
        "DishOutline" to Icons.Outlined.Restaurant, "Toolbox" to Icons.Rounded.Handyman, "ToolboxOutline" to Icons.Outlined.Handyman,
        "Sparkle" to Icons.Rounded.AutoAwesome, "SparkleOutline" to Icons.Outlined.AutoAwesome, "Expand" to Icons.Rounded.OpenInFull,
        "SkipNext" to Icons.Rounded.SkipNext, "SkipPrevious" to Icons.Rounded.SkipPrevious, "PlayPause" to Icons.Rounded.PlayArrow,
        "VolumeUp" to Icons.AutoMirrored.Rounded.VolumeUp, "VolumeDown" to Icons.AutoMirrored.Rounded.VolumeDown,
        "VolumeMute" to Icons.AutoMirrored.Rounded.VolumeOff, "Pause" to Icons.Rounded.Pause,
        "Headphones" to Icons.Rounded.Headphones, "HeadphonesOutline" to Icons.Outlined.Headphones,
        "Download" to Icons.Rounded.Download, "Rewind" to Icons.Rounded.FastRewind, "Forward" to Icons.Rounded.FastForward,
    )
}

/** The glyph for a PhosphorIcons name, or null for a name it does not list. */
fun namedIcon(name: String): ImageVector? = named[name]
/**
 * Same lookup as namedIcon. Whichever of the two runs first triggers the one-time build of the
 * table.
 */
fun findIcon(name: String): ImageVector? = named[name]

/** Icons by role. */
object IconBuilder {
    /**
     * Plus and add return the same vector, as do Remove and minus. removeIcon() differs from the
     * Remove property: it returns the Delete (bin) glyph, not the minus glyph. These are getters,
     * so each read fetches the library vector again rather than storing it.
     */
    val Plus: ImageVector get() = Icons.Rounded.Add
    val add: ImageVector get() = Icons.Rounded.Add
    val Remove: ImageVector get() = Icons.Rounded.Remove
    val minus: ImageVector get() = Icons.Rounded.Remove
    fun removeIcon(): ImageVector = Icons.Rounded.Delete
    fun refresh(): ImageVector = Icons.Rounded.Refresh
    val back: ImageVector get() = Icons.AutoMirrored.Rounded.ArrowBack
    val more: ImageVector get() = Icons.Rounded.MoreHoriz
    val chevron: ImageVector get() = Icons.Rounded.ChevronRight
    val expand: ImageVector get() = Icons.Rounded.ExpandMore
    val collapse: ImageVector get() = Icons.Rounded.ExpandLess
}

/** Status and navigation glyphs, with outlined and filled weights. */
object AppIcons {
    /**
     * question, send and Tasks pass only one vector, so their outlined and filled weights are
     * identical. check and done are built from the same two vectors and draw the same. noPlan is a
     * bare ImageVector, not an IconPair, so it has no weight choice.
     */
    val history = IconPair(Icons.Outlined.History, Icons.Rounded.History)
    val question = IconPair(Icons.AutoMirrored.Rounded.HelpOutline)
    val check = IconPair(Icons.Outlined.CheckCircle, Icons.Rounded.CheckCircle)
    val error = IconPair(Icons.Outlined.Error, Icons.Rounded.Error)
    val waiting = IconPair(Icons.Outlined.HourglassEmpty, Icons.Rounded.HourglassEmpty)
    val done = IconPair(Icons.Outlined.CheckCircle, Icons.Rounded.CheckCircle)
    val send = IconPair(Icons.AutoMirrored.Rounded.Send)
    val noPlan: ImageVector get() = Icons.Rounded.EventBusy
    val Tasks = IconPair(Icons.Rounded.Checklist)
}
/**
 * Returns the AppIcons object itself, so Glyph.check and AppIcons.check are the same IconPair.
 */
val Glyph get() = AppIcons

/**
 * More uses the same MoreHoriz vector as IconBuilder.more and the "More" table key.
 */
object NavIcons {
    val Today: ImageVector get() = Icons.Rounded.Today
    val Autopilot: ImageVector get() = Icons.Rounded.AutoMode
    val Inbox: ImageVector get() = Icons.Rounded.Inbox
    val More: ImageVector get() = Icons.Rounded.MoreHoriz
}

/**
 * DismissIcon and closeIcon are both the Close vector. Refresh here is a top-level getter and is
 * separate from IconSet.refresh, which is an IconPair.
 */
val AddIcon: ImageVector get() = Icons.Rounded.Add
val DismissIcon: ImageVector get() = Icons.Rounded.Close
val closeIcon: ImageVector get() = Icons.Rounded.Close
val micIcon: ImageVector get() = Icons.Rounded.Mic
val Refresh: ImageVector get() = Icons.Rounded.Refresh

/** The shared glyph set screens draw their icons from. */
object IconSet {
    /**
     * Every entry is built from a single vector, so outlined and filled are the same; only the
     * outlined side differs from entry to entry.
     */
    val shield = IconPair(Icons.Rounded.Shield)
    val refresh = IconPair(Icons.Rounded.Refresh)
    val warn = IconPair(Icons.Rounded.Warning)
    val check = IconPair(Icons.Rounded.Check)
    val close = IconPair(Icons.Rounded.Close)
    val lock = IconPair(Icons.Rounded.Lock)
    val mail = IconPair(Icons.Rounded.Mail)
    val chat = IconPair(Icons.AutoMirrored.Rounded.Chat)
    val bell = IconPair(Icons.Rounded.Notifications)
    val calendar = IconPair(Icons.Rounded.CalendarMonth)
    val clock = IconPair(Icons.Rounded.Schedule)
    val camera = IconPair(Icons.Rounded.CameraAlt)
    val gear = IconPair(Icons.Rounded.Settings)
    val users = IconPair(Icons.Rounded.Group)
    val info = IconPair(Icons.Rounded.Info)
    val list = IconPair(Icons.AutoMirrored.Rounded.List)
    val apps = IconPair(Icons.Rounded.Apps)
    val pencil = IconPair(Icons.Rounded.Edit)
    val tray = IconPair(Icons.Rounded.Inbox)
    val next = IconPair(Icons.Rounded.ChevronRight)
    val trash = IconPair(Icons.Rounded.Delete)
}

/** Media and transfer glyphs, and lookup by PhosphorIcons name. */
object ExtraIcons {
    /**
     * named delegates to namedIcon, so it returns the same vector for a known name and null for an
     * unknown one.
     */
    val Speaker: ImageVector get() = Icons.Rounded.Speaker
    val Music: ImageVector get() = Icons.Rounded.MusicNote
    val Pause: ImageVector get() = Icons.Rounded.Pause
    val Download: ImageVector get() = Icons.Rounded.Download
    fun named(name: String): ImageVector? = namedIcon(name)
}
