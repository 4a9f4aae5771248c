/*
 * Stores four untyped captured values with a case index and, when invoked with one argument, casts
 * the captures and the argument to the types the chosen target needs before passing them on. What
 * each capture means depends only on the index, so a caller of the constructor must pass them in
 * the order the matching case casts them.
 */
package fun.harshit.keelassistant.ui;

import C.A_2;

import X1.f2_2;

import android.content.Context;
import android.net.Uri;

import fun.harshit.keelassistant.data.AppRow;

import java.util.List;

public final class CallbackDispatcher implements m2.c_2 {
    public final int caseIndex;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public CallbackDispatcher(Object first, Object second, Object third, Object fourth, int initialIndex) {
        this.caseIndex = initialIndex;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke(Object argument) {
        // A capture of the wrong type shows up only here, as a ClassCastException, and not at
        // construction. Case 0 builds the apps list, case 1 saves a takeover backup to the given
        // Uri, and any other index builds the trash content.
        switch (this.caseIndex) {
            case 0:
                A_2 receiver = (A_2) argument;
                List groups = (List) this.second;
                m2.c_2 onSelect = (m2.c_2) this.third;
                return AppsScreenKt.buildAppsList((AppRow) this.first, groups, onSelect, (String) this.fourth, receiver);
            case 1:
                Uri uri = (Uri) argument;
                return FlowsScreenKt.saveTakeoverBackup((C2.c_2) this.first, (Context) this.second, (U.g0_2) this.third, (U.g0_2) this.fourth, uri);
            default:
                B.x_2 scope = (B.x_2) argument;
                f2_2 onChanged = (f2_2) this.second;
                m2.a_2 onTrash = (m2.a_2) this.third;
                return FlowsScreenKt.buildTrashContent((U.g0_2) this.first, onChanged, onTrash, (U.d0_2) this.fourth, scope);
        }
    }
}
