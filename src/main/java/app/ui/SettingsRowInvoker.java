/*
 * Holds the arguments of one AppComponents.renderSettingsRow call and replays it when invoked with
 * a composer, returning Z1.G_2.a. The title, icons, texts, enabled flag and extra content pass
 * through unchanged, and only changedFlags is rewritten through U.d_2.Z. The second invoke
 * argument is never read, and both classId branches run the same code.
 */
package app.ui;

public final class SettingsRowInvoker implements m2.e_2 {
    public final int classId;
    public final int changedFlags;
    public final int defaultFlags;
    public final m2.f_2 additionalContent;
    public final String hint;
    public final boolean isEnabled;
    public final m2.a_2 leadingIcon;
    public final m2.a_2 trailingIcon;
    public final String value;
    public final String subtitle;
    public final String title;

    /**
     * Parameters follow the order renderSettingsRow takes them, with the composer placed before
     * the two flag words; classId comes last and only picks the branch.
     */
    public SettingsRowInvoker(String title, m2.a_2 leadingIcon, String subtitle, m2.a_2 trailingIcon, String hint, String value, boolean isEnabled, m2.f_2 additionalContent, int changedFlags, int defaultFlags, int classId) {
        this.classId = classId;
        this.title = title;
        this.leadingIcon = leadingIcon;
        this.subtitle = subtitle;
        this.trailingIcon = trailingIcon;
        this.hint = hint;
        this.value = value;
        this.isEnabled = isEnabled;
        this.additionalContent = additionalContent;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    // Both ids re-invoke the same composable with the forced-recompose bit set.
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.classId) {
            case 0:
                {
                    U.n_2 composer = (U.n_2) composerArg;
                    // changedFlags is final and never updated, so each invoke starts from the
                    // value given at construction; a stored 4 reaches U.d_2.Z as 5 every time.
                    int changed = U.d_2.Z(this.changedFlags | 1);
                    String str = this.subtitle;
                    m2.f_2 additionalContent = this.additionalContent;
                    AppComponents.renderSettingsRow(this.title, this.leadingIcon, str, this.trailingIcon, this.hint, this.value, this.isEnabled, additionalContent, composer, changed, this.defaultFlags);
                    return Z1.G_2.a;
                }
            default:
                {
                    U.n_2 composer = (U.n_2) composerArg;
                    int changed = U.d_2.Z(this.changedFlags | 1);
                    String str = this.subtitle;
                    m2.f_2 additionalContent = this.additionalContent;
                    AppComponents.renderSettingsRow(this.title, this.leadingIcon, str, this.trailingIcon, this.hint, this.value, this.isEnabled, additionalContent, composer, changed, this.defaultFlags);
                    return Z1.G_2.a;
                }
        }
    }
}
