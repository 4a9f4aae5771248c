/*
 * Returns a default value or an icon for each kind when invoked with no arguments. Kinds 0 to 6
 * return fixed values: 0, FALSE, TRUE or the empty string. Some of them first read a static field
 * into an unused local, which makes the JVM initialise that field's class before returning. Kinds
 * 7 onward each build a named icon through IconBuilder.build.
 */
package app.ui;

public final class IconProvider implements m2.a_2 {
    public final int kind;

    public IconProvider(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Kinds 0, 1, 2, 5 and 6 read a static field of ContentSlots, FlagDefaults,
            // MotionSpecs or CompositionDefaults before returning a constant; kinds 3 and 4 read
            // nothing.
            case 0:
                U.A_2 localValue = ContentSlots.defaultValue;
                return 0;
                
            case 1:
                U.A_2 localValue5 = FlagDefaults.defaultValue;
                return Boolean.FALSE;
                
            case 2:
                u.A_2 easing = MotionSpecs.standardEasing;
                return 0;
                
            case 3:
                return Boolean.TRUE;
                
            case 4:
                return Boolean.FALSE;
                
            // Kind 5 is the supplier passed into CompositionDefaults.defaultFlag, and kind 6 the
            // one passed into defaultLabel.
            case 5:
                U.A_2 localValue4 = CompositionDefaults.defaultFlag;
                return Boolean.FALSE;
                
            case 6:
                U.A_2 localValue3 = CompositionDefaults.defaultFlag;
                return "";
                
            case 7:
                // Each icon call passes a name, a primary path, two booleans, a float, an optional
                // second path or null, and a final int; DsBook and DsBookO share the outer
                // rectangle, but only DsBook passes true for both booleans.
                return IconBuilder.build("DsBook", "M6 3h12a2 2 0 0 1 2 2v14a2 2 0 0 1-2 2H6a2 2 0 0 1-2-2V5a2 2 0 0 1 2-2z M9 7h7v2H9z M9 11h7v2H9z", true, true, 0.0f, null, 48);
                
            case 8:
                return IconBuilder.build("DsPlayPause", "M3.5 6l7.5 6-7.5 6z M13.5 6H16v12h-2.5z M18 6h2.5v12H18z", true, false, 0.0f, null, 56);
                
            case 9:
                return IconBuilder.build("DsBookO", "M6 3h12a2 2 0 0 1 2 2v14a2 2 0 0 1-2 2H6a2 2 0 0 1-2-2V5a2 2 0 0 1 2-2z M9 8h7 M9 12h7", false, false, 0.0f, null, 56);
                
            case 10:
                // The three volume icons in kinds 10 to 12 share one primary path and pass 24
                // last; they differ only in the second path.
                return IconBuilder.build("DsVolUp", "M3.5 9.5H7l4.5-4v13L7 14.5H3.5z", true, false, 0.0f, "M15.5 9a4 4 0 0 1 0 6 M18.2 6.2a8 8 0 0 1 0 11.6", 24);
                
            case 11:
                return IconBuilder.build("DsVolDown", "M3.5 9.5H7l4.5-4v13L7 14.5H3.5z", true, false, 0.0f, "M15.5 9a4 4 0 0 1 0 6", 24);
                
            case 12:
                return IconBuilder.build("DsVolMute", "M3.5 9.5H7l4.5-4v13L7 14.5H3.5z", true, false, 0.0f, "M15.5 9.5l5 5 M20.5 9.5l-5 5", 24);
                
            case 13:
                return IconBuilder.build("DsPause", "M7 5h3.5v14H7z M13.5 5H17v14h-3.5z", true, false, 0.0f, null, 56);
                
            case 14:
                // DsHeadphones and DsHeadphonesO use identical paths; the O variant passes 1.5 for
                // the float and 8 instead of 24 as the last argument.
                return IconBuilder.build("DsHeadphones", "M4 15v-3a8 8 0 0 1 16 0v3", false, false, 0.0f, "M4 14h3v6H5a1 1 0 0 1-1-1z M20 14h-3v6h2a1 1 0 0 0 1-1z", 24);
                
            case 15:
                return IconBuilder.build("DsHeadphonesO", "M4 15v-3a8 8 0 0 1 16 0v3", false, false, 1.5f, "M4 14h3v6H5a1 1 0 0 1-1-1z M20 14h-3v6h2a1 1 0 0 0 1-1z", 8);
                
            case 16:
                return IconBuilder.build("DsDownload", "M12 4v11 M7.5 11l4.5 4.5 4.5-4.5 M5 20h14", false, false, 0.0f, null, 56);
                
            case 17:
                return IconBuilder.build("DsBookmark", "M7 4h10a1 1 0 0 1 1 1v15l-6-4-6 4V5a1 1 0 0 1 1-1z", false, false, 0.0f, null, 56);
                
            case 18:
                // DsSpark and the default-case DsSparkO share one path; DsSparkO passes false, 1.5
                // and 40 where DsSpark passes true, 0 and 56.
                return IconBuilder.build("DsSpark", "M12 3c.6 4.6 2.4 6.4 7 7-4.6.6-6.4 2.4-7 7-.6-4.6-2.4-6.4-7-7 4.6-.6 6.4-2.4 7-7z M19 14.5c.3 1.8.9 2.4 2.7 2.7-1.8.3-2.4.9-2.7 2.7-.3-1.8-.9-2.4-2.7-2.7 1.8-.3 2.4-.9 2.7-2.7z", true, false, 0.0f, null, 56);
                
            case 19:
                // DsRewind and DsForward pass the same arguments apart from the path.
                return IconBuilder.build("DsRewind", "M11 6L3 12l8 6z M21 6l-8 6 8 6z", true, false, 0.0f, null, 56);
                
            case 20:
                return IconBuilder.build("DsForward", "M3 6l8 6-8 6z M13 6l8 6-8 6z", true, false, 0.0f, null, 56);
                
            case 21:
                // DsPaw and DsPawO share one path, and the O variant makes the same swap as the
                // spark pair: false for true, 1.5 for 0 and 40 for 56.
                return IconBuilder.build("DsPaw", "M5 10a2 2 0 1 0 4 0a2 2 0 1 0-4 0z M8.5 6.5a2 2 0 1 0 4 0a2 2 0 1 0-4 0z M11.5 6.5a2 2 0 1 0 4 0a2 2 0 1 0-4 0z M15 10a2 2 0 1 0 4 0a2 2 0 1 0-4 0z M12 12c-2.8 0-5 2.4-5 4.6C7 18.9 8.6 20 10 20c.8 0 1.3-.3 2-.3s1.2.3 2 .3c1.4 0 3-1.1 3-3.4C17 14.4 14.8 12 12 12z", true, false, 0.0f, null, 56);
                
            case 22:
                return IconBuilder.build("DsPawO", "M5 10a2 2 0 1 0 4 0a2 2 0 1 0-4 0z M8.5 6.5a2 2 0 1 0 4 0a2 2 0 1 0-4 0z M11.5 6.5a2 2 0 1 0 4 0a2 2 0 1 0-4 0z M15 10a2 2 0 1 0 4 0a2 2 0 1 0-4 0z M12 12c-2.8 0-5 2.4-5 4.6C7 18.9 8.6 20 10 20c.8 0 1.3-.3 2-.3s1.2.3 2 .3c1.4 0 3-1.1 3-3.4C17 14.4 14.8 12 12 12z", false, false, 1.5f, null, 40);
                
            case 23:
                // DsChart and DsChartO share one path and differ only in the first boolean.
                return IconBuilder.build("DsChart", "M5 12.5a1 1 0 0 1 1-1h2.5a1 1 0 0 1 1 1V20H5z M10.25 5a1 1 0 0 1 1-1h1.5a1 1 0 0 1 1 1v15h-3.5z M15.5 9.5a1 1 0 0 1 1-1H18a1 1 0 0 1 1 1V20h-3.5z", true, false, 0.0f, null, 56);
                
            case 24:
                return IconBuilder.build("DsChartO", "M5 12.5a1 1 0 0 1 1-1h2.5a1 1 0 0 1 1 1V20H5z M10.25 5a1 1 0 0 1 1-1h1.5a1 1 0 0 1 1 1v15h-3.5z M15.5 9.5a1 1 0 0 1 1-1H18a1 1 0 0 1 1 1V20h-3.5z", false, false, 0.0f, null, 56);
                
            case 25:
                // DsDish passes three subpaths and DsDishO two, so this pair differs in path as
                // well as in the other arguments.
                return IconBuilder.build("DsDish", "M12 3a9 9 0 1 0 0.01 0z M12 5.5a6.5 6.5 0 1 1-0.01 0z M12 8a4 4 0 1 0 0.01 0z", true, true, 0.0f, null, 48);
                
            case 26:
                return IconBuilder.build("DsDishO", "M12 3a9 9 0 1 0 0.01 0z M12 7a5 5 0 1 0 0.01 0z", false, false, 0.0f, null, 56);
                
            case 27:
                // DsTool and DsToolO share both paths; they differ in the two booleans and in the
                // last argument, 16 against 24.
                return IconBuilder.build("DsTool", "M4 9h16a1 1 0 0 1 1 1v9a2 2 0 0 1-2 2H5a2 2 0 0 1-2-2v-9a1 1 0 0 1 1-1z M10.5 13h3v2h-3z", true, true, 0.0f, "M9 9V6a1 1 0 0 1 1-1h4a1 1 0 0 1 1 1v3", 16);
                
            case 28:
                return IconBuilder.build("DsToolO", "M4 9h16a1 1 0 0 1 1 1v9a2 2 0 0 1-2 2H5a2 2 0 0 1-2-2v-9a1 1 0 0 1 1-1z M10.5 13h3v2h-3z", false, false, 0.0f, "M9 9V6a1 1 0 0 1 1-1h4a1 1 0 0 1 1 1v3", 24);
                
            default:
                // Any kind not matched above, including values past 28 or below 0, yields
                // DsSparkO.
                return IconBuilder.build("DsSparkO", "M12 3c.6 4.6 2.4 6.4 7 7-4.6.6-6.4 2.4-7 7-.6-4.6-2.4-6.4-7-7 4.6-.6 6.4-2.4 7-7z M19 14.5c.3 1.8.9 2.4 2.7 2.7-1.8.3-2.4.9-2.7 2.7-.3-1.8-.9-2.4-2.7-2.7 1.8-.3 2.4-.9 2.7-2.7z", false, false, 1.5f, null, 40);
        }
    }
}
