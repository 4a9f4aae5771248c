/*
 * Holds twelve fixed TypeSpec constants that TextStyles reads, plus fontSizeBucket, which
 * TextStyles.buildStyle uses to pick letter spacing and the FontVariationCache lookup.
 */
package app.ui;

public abstract class Typography {
    public static final TypeSpec largeTitle = new TypeSpec(34.0f, 41.0f, -0.74f, 700);
    public static final TypeSpec title1 = new TypeSpec(28.0f, 34.0f, -0.58f, 700);
    public static final TypeSpec title2 = new TypeSpec(22.0f, 28.0f, -0.4f, 700);
    public static final TypeSpec title3 = new TypeSpec(20.0f, 25.0f, -0.33f, 600);
    /**
     * headline and bodyL differ only in their last argument, so TextStyles tells them apart by
     * that value and by font family. The inline label spec in TextStyles.styleFor likewise matches
     * footnote except for its last argument.
     */
    public static final TypeSpec headline = new TypeSpec(17.0f, 22.0f, -0.22f, 600);
    public static final TypeSpec bodyL = new TypeSpec(17.0f, 22.0f, -0.22f, 400);
    public static final TypeSpec callout = new TypeSpec(16.0f, 21.0f, -0.18f, 400);
    public static final TypeSpec subhead = new TypeSpec(15.0f, 20.0f, -0.14f, 400);
    public static final TypeSpec footnote = new TypeSpec(13.0f, 18.0f, -0.04f, 400);
    public static final TypeSpec caption1 = new TypeSpec(12.0f, 16.0f, 0.0f, 400);
    public static final TypeSpec caption2 = new TypeSpec(11.0f, 14.0f, 0.05f, 500);
    public static final TypeSpec sectionHeader = new TypeSpec(13.0f, 18.0f, 0.0f, 400);

    static {
        kotlin.Pair[] entries = {
                new kotlin.Pair("largeTitle", largeTitle),
                new kotlin.Pair("title1", title1),
                new kotlin.Pair("title2", title2),
                new kotlin.Pair("title3", title3),
                new kotlin.Pair("headline", headline),
                new kotlin.Pair("bodyL", bodyL),
                new kotlin.Pair("callout", callout),
                new kotlin.Pair("subhead", subhead),
                new kotlin.Pair("footnote", footnote),
                new kotlin.Pair("caption1", caption1),
                new kotlin.Pair("caption2", caption2),
                new kotlin.Pair("sectionHeader", sectionHeader)
        };
        kotlin.collections.MapsKt.mapOf(entries);
    }

    /**
     * Sizes fall into four buckets, with upper bounds 17, 22 and 30 each excluded: 16.9 gives 14,
     * 17 gives 18, 22 gives 24 and 34 gives 32. Negative sizes give 14, and NaN fails every
     * comparison and gives 32.
     */
    public static int fontSizeBucket(float f) {
        return f < 17.0f ? 14 : f < 22.0f ? 18 : f < 30.0f ? 24 : 32;
    }
}
