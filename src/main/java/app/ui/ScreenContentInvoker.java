/*
 * Holds the arguments of one AppComponents.renderScreenContent call so the call can be replayed
 * later with a composer. invoke passes the stored title, modifier, footer action, content and
 * defaultFlags, transforms only changedFlags, and returns Z1.G_2.a.
 */
package app.ui;

public final class ScreenContentInvoker implements m2.e_2 {
    public final int classId;
    /**
     * changedFlags goes through U.d_2.Z on every invoke, while defaultFlags is passed through as
     * stored.
     */
    public final int changedFlags;
    public final int defaultFlags;
    public final m2.a_2 footerAction;
    public final g0.q_2 modifier;
    public final m2.f_2 screenContent;
    public final String title;

    public ScreenContentInvoker(String title, g0.q_2 modifier, m2.a_2 footerAction, m2.f_2 screenContent, int changedFlags, int defaultFlags, int classId) {
        this.classId = classId;
        this.title = title;
        this.modifier = modifier;
        this.footerAction = footerAction;
        this.screenContent = screenContent;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    // Both ids re-invoke the same composable with the forced-recompose bit set.
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // changedArg is never read, so the flags come only from the fields; OR-ing 1 changes only
        // bit 0, so a stored 6 becomes 7 and a stored 7 stays 7.
        switch (this.classId) {
            case 0:
                {
                    U.n_2 composer = (U.n_2) composerArg;
                    int changed = U.d_2.Z(this.changedFlags | 1);
                    m2.f_2 screenContent = this.screenContent;
                    AppComponents.renderScreenContent(this.title, this.modifier, this.footerAction, screenContent, composer, changed, this.defaultFlags);
                    return Z1.G_2.a;
                }
            default:
                {
                    U.n_2 composer = (U.n_2) composerArg;
                    int changed = U.d_2.Z(this.changedFlags | 1);
                    m2.f_2 screenContent = this.screenContent;
                    AppComponents.renderScreenContent(this.title, this.modifier, this.footerAction, screenContent, composer, changed, this.defaultFlags);
                    return Z1.G_2.a;
                }
        }
    }
}
