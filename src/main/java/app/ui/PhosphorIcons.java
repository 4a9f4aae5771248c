/*
 * Maps app-level icon names to Phosphor glyph definitions and resolves a name to a built image.
 * The static block fills a 57-entry pair array, which a2.H_2.U turns into the icons object, and
 * findIcon reads that object as a Map. A lookup goes from the app name to an IconDefinition, then
 * by glyph name to a PhosphorIcon in IconRegistry.iconMap, then to one of that icon's four images
 * chosen by the definition's variant. The method returns null wherever that chain breaks.
 */
package app.ui;

import java.util.Map;

public abstract class PhosphorIcons {
    // Icon name -> definition; entries with a null definition have no Phosphor glyph.
    public static final Object icons;

    static {
        // The array length must equal the highest index plus one; a new entry needs both a larger
        // size and the next index, or its assignment throws ArrayIndexOutOfBoundsException.
        Z1.j_2[] pairArr = new Z1.j_2[57];
        pairArr[0] = new Z1.j_2("Search", new IconDefinition("magnifying-glass"));
        pairArr[1] = new Z1.j_2("Settings", new IconDefinition("gear"));
        pairArr[2] = new Z1.j_2("Refresh", new IconDefinition("arrow-clockwise"));
        pairArr[3] = new Z1.j_2("More", new IconDefinition("dots-three"));
        pairArr[4] = new Z1.j_2("Menu", new IconDefinition("list"));
        pairArr[5] = new Z1.j_2("Add", new IconDefinition("plus"));
        pairArr[6] = new Z1.j_2("Close", new IconDefinition("x"));
        // Back and ChevronLeft both map to caret-left with Mirrored, and Clock and Snooze both map
        // to clock, so several app names can resolve to the same PhosphorIcon and image.
        pairArr[7] = new Z1.j_2("Back", new IconDefinition("caret-left", IconVariant.Mirrored));
        pairArr[8] = new Z1.j_2("Check", new IconDefinition("check"));
        pairArr[9] = new Z1.j_2("Edit", new IconDefinition("pencil-simple"));
        pairArr[10] = new Z1.j_2("Delete", new IconDefinition("trash"));
        pairArr[11] = new Z1.j_2("Share", new IconDefinition("share-network"));
        pairArr[12] = new Z1.j_2("Send", new IconDefinition("paper-plane-tilt", IconVariant.Mirrored));
        pairArr[13] = new Z1.j_2("Lock", new IconDefinition("lock"));
        pairArr[14] = new Z1.j_2("Bell", new IconDefinition("bell"));
        pairArr[15] = new Z1.j_2("Info", new IconDefinition("info"));
        pairArr[16] = new Z1.j_2("Warning", new IconDefinition("warning-circle"));
        pairArr[17] = new Z1.j_2("Person", new IconDefinition("user"));
        pairArr[18] = new Z1.j_2("Star", new IconDefinition("star", IconVariant.Fill));
        pairArr[19] = new Z1.j_2("Calendar", new IconDefinition("calendar-blank"));
        pairArr[20] = new Z1.j_2("ChevronDown", new IconDefinition("caret-down"));
        // ChevronUp has no glyph of its own; it reuses caret-down with Rotated180, which
        // IconVectorFactory draws turned half a revolution about the viewport centre.
        pairArr[21] = new Z1.j_2("ChevronUp", new IconDefinition("caret-down", IconVariant.Rotated180));
        pairArr[22] = new Z1.j_2("ChevronRight", new IconDefinition("caret-right", IconVariant.Mirrored));
        pairArr[23] = new Z1.j_2("ChevronLeft", new IconDefinition("caret-left", IconVariant.Mirrored));
        // Filled and outline pairs such as Home and HomeOutline name the same glyph and differ
        // only in variant, so both come from one PhosphorIcon.
        pairArr[24] = new Z1.j_2("Home", new IconDefinition("house", IconVariant.Fill));
        pairArr[25] = new Z1.j_2("HomeOutline", new IconDefinition("house"));
        pairArr[26] = new Z1.j_2("Book", new IconDefinition("book-open", IconVariant.Fill));
        pairArr[27] = new Z1.j_2("BookOutline", new IconDefinition("book-open"));
        pairArr[28] = new Z1.j_2("Chart", new IconDefinition("chart-line-up", IconVariant.Fill));
        pairArr[29] = new Z1.j_2("ChartOutline", new IconDefinition("chart-line-up"));
        pairArr[30] = new Z1.j_2("Mic", new IconDefinition("microphone", IconVariant.Fill));
        pairArr[31] = new Z1.j_2("Clock", new IconDefinition("clock"));
        pairArr[32] = new Z1.j_2("Remove", new IconDefinition("minus"));
        pairArr[33] = new Z1.j_2("Snooze", new IconDefinition("clock"));
        pairArr[34] = new Z1.j_2("Bookmark", new IconDefinition("bookmark-simple"));
        // From this entry to the end every definition is null, so findIcon returns null for these
        // names, just as it does for names that are not in the map at all.
        pairArr[35] = new Z1.j_2("Play", null);
        pairArr[36] = new Z1.j_2("Paw", null);
        pairArr[37] = new Z1.j_2("PawOutline", null);
        pairArr[38] = new Z1.j_2("Dish", null);
        pairArr[39] = new Z1.j_2("DishOutline", null);
        pairArr[40] = new Z1.j_2("Toolbox", null);
        pairArr[41] = new Z1.j_2("ToolboxOutline", null);
        pairArr[42] = new Z1.j_2("Sparkle", null);
        pairArr[43] = new Z1.j_2("SparkleOutline", null);
        pairArr[44] = new Z1.j_2("Expand", null);
        pairArr[45] = new Z1.j_2("SkipNext", null);
        pairArr[46] = new Z1.j_2("SkipPrevious", null);
        pairArr[47] = new Z1.j_2("PlayPause", null);
        pairArr[48] = new Z1.j_2("VolumeUp", null);
        pairArr[49] = new Z1.j_2("VolumeDown", null);
        pairArr[50] = new Z1.j_2("VolumeMute", null);
        pairArr[51] = new Z1.j_2("Pause", null);
        pairArr[52] = new Z1.j_2("Headphones", null);
        pairArr[53] = new Z1.j_2("HeadphonesOutline", null);
        pairArr[54] = new Z1.j_2("Download", null);
        pairArr[55] = new Z1.j_2("Rewind", null);
        pairArr[56] = new Z1.j_2("Forward", null);
        icons = a2.H_2.U(pairArr);
    }

    // Returns null when icons are not ready or no glyph is known for the name.
    public static t0.g_2 findIcon(String name) {
        IconDefinition definition;
        t0.g_2 imageVector;
        // The readiness check comes first, so the map is read only once
        // AppComponents.isIconsReady() is true; definition is assigned inside the condition and
        // used only when it is non-null.
        if (!AppComponents.isIconsReady() || (definition = (IconDefinition) ((Map) icons).get(name)) == null) {
            return null;
        }
        // The registry key is the glyph name, such as "caret-down", not the app name, such as
        // "ChevronUp"; a definition whose glyph is not in the registry also gives null.
        PhosphorIcon icon = (PhosphorIcon) ((Map) IconRegistry.iconMap.getValue()).get(definition.name);
        if (icon == null) {
            return null;
        }
        // The choice goes by the constant's position in IconVariant, not by its name: positions 0
        // to 3 give regular, filled, mirrored and rotated, so reordering the enum would swap which
        // image each definition gets.
        int ordinal = definition.variant.ordinal();
        if (ordinal == 0) {
            imageVector = icon.getRegularIcon();
        } else if (ordinal == 1) {
            imageVector = icon.getFilledIcon();
        } else if (ordinal == 2) {
            imageVector = (t0.g_2) icon.mirroredIcon.getValue();
        } else if (ordinal == 3) {
            imageVector = (t0.g_2) icon.rotated180Icon.getValue();
        } else {
            // Any ordinal above 3 ends here with a thrown C2.y_2 rather than a null return.
            throw new C2.y_2();
        }
        return imageVector;
    }
}
