/*
 * Turns TypeSpec values into N0.U_2 text styles scaled by fontScale. The constructor builds twelve
 * styles once from the Typography constants. styleFor builds a fresh style from a role name on
 * each call. Both go through buildStyle, which swaps in a FontVariationCache font when the family
 * is the cached variable one.
 */
package app.ui;

public final class TextStyles {

    public final float fontScale;
    public final N0.U_2 largeTitleStyle;
    public final N0.U_2 title1Style;
    public final N0.U_2 title2Style;
    public final N0.U_2 title3Style;
    public final N0.U_2 headlineStyle;
    public final N0.U_2 bodyLStyle;
    public final N0.U_2 calloutStyle;
    public final N0.U_2 subheadStyle;
    public final N0.U_2 footnoteStyle;
    public final N0.U_2 caption1Style;
    public final N0.U_2 caption2Style;
    public final N0.U_2 sectionHeaderStyle;

    public final S0.r_2 brandFont;

    public final S0.r_2 plainFont;

    public final S0.r_2 buttonFont;

    public TextStyles(S0.r_2 family, S0.r_2 srFamily, S0.r_2 proFamily, float f) {
        this.brandFont = family;
        this.plainFont = srFamily;
        this.buttonFont = proFamily;
        this.fontScale = f;
        // Title-level specs use the first family, text specs the second, and only caption2 the
        // third.
        this.largeTitleStyle = buildStyle(Typography.largeTitle, family);
        this.title1Style = buildStyle(Typography.title1, family);
        this.title2Style = buildStyle(Typography.title2, family);
        this.title3Style = buildStyle(Typography.title3, family);
        this.headlineStyle = buildStyle(Typography.headline, family);
        this.bodyLStyle = buildStyle(Typography.bodyL, srFamily);
        this.calloutStyle = buildStyle(Typography.callout, srFamily);
        this.subheadStyle = buildStyle(Typography.subhead, srFamily);
        this.footnoteStyle = buildStyle(Typography.footnote, srFamily);
        this.caption1Style = buildStyle(Typography.caption1, srFamily);
        this.caption2Style = buildStyle(Typography.caption2, proFamily);
        this.sectionHeaderStyle = buildStyle(Typography.sectionHeader, srFamily);
    }

    public final N0.U_2 styleFor(String role) {
        TypeSpec spec;
        // A null role makes this switch throw NullPointerException, and an unknown role returns
        // null. label and button use specs defined only here, while secondary and bodySmall share
        // footnote.
        switch (role) {
            case "title":
                spec = Typography.title3;
                break;
            case "heading":
                spec = Typography.headline;
                break;
            case "body":
                spec = Typography.callout;
                break;
            case "secondary":
            case "bodySmall":
                spec = Typography.footnote;
                break;
            case "caption":
                spec = Typography.caption1;
                break;
            case "label":
                spec = new TypeSpec(13.0f, 18.0f, -0.04f, 500);
                break;
            case "button":
                spec = new TypeSpec(16.0f, 20.0f, -0.18f, 600);
                break;
            case "display":
                spec = Typography.title1;
                break;
            default:
                spec = null;
                break;
        }
        TypeSpec spec2 = spec;
        if (spec2 == null) {
            return null;
        }
        S0.r_2 family;
        // The roles that fall to the default branch (body, secondary, bodySmall and caption) use
        // plainFont.
        switch (role) {
            case "title":
            case "heading":
                family = this.brandFont;
                break;
            case "display":
                family = this.brandFont;
                break;
            case "label":
                family = this.buttonFont;
                break;
            case "button":
                family = this.buttonFont;
                break;
            default:
                family = this.plainFont;
                break;
        }
        return this.buildStyle(spec2, family);
    }

    public final N0.U_2 buildStyle(TypeSpec spec, S0.r_2 family) {
        float baseLetterSpacing = spec.letterSpacing;
        int sizeBucket = Typography.fontSizeBucket(spec.fontSize);
        // Size, line height and letter spacing all scale by fontScale: title3 at a scale of 1.5
        // gives 30 and 37.5.
        long fontSize = Z0.d_2.g0(spec.fontSize * this.fontScale, 4294967296L);
        long lineHeight = Z0.d_2.g0(spec.lineHeight * this.fontScale, 4294967296L);
        S0.K_2 weight = new S0.K_2(spec.weight);
        // Sizes above the smallest bucket get half the letter spacing
        long letterSpacing = Z0.d_2.g0((sizeBucket > 14 ? baseLetterSpacing * 0.5f : baseLetterSpacing) * this.fontScale, 4294967296L);
        S0.r_2 finalFamily = family;
        // The variant path is chosen by identity rather than equals, and a null family skips it.
        // getFontForWeight receives the size bucket, not spec.weight. A throw whose value ends up
        // as a Z1.m_2 keeps the family that was passed in.
        if (family != null && family == (S0.r_2) FontVariationCache.variableFamily.getValue()) {
            Object variant;
            try {
                variant = FontVariationCache.getFontForWeight(Typography.fontSizeBucket(spec.fontSize));
            } catch (Throwable e) {
                variant = Z.r_2.D(e);
            }
            finalFamily = variant instanceof Z1.m_2 ? family : (S0.r_2) variant;
        }
        return new N0.U_2(0L, fontSize, weight, finalFamily, null, letterSpacing, 0, lineHeight, 16645977);
    }
}
