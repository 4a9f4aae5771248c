/*
 * Captures the full argument set for ServerScreenKt.showServerBoard at construction. Each time it
 * is invoked with a U.n_2 argument and an Integer, it replays those fields plus the two arguments
 * into that single call. There is no case index, so every invocation reaches the same target with
 * the same captured values, and only the last two arguments change between calls.
 */
package fun.harshit.keelassistant.ui;

import fun.harshit.keelassistant.data.GateState;
import fun.harshit.keelassistant.data.HostHealth;
import fun.harshit.keelassistant.data.ManageApi;

import java.util.List;

public final class ServerScreenInvoker implements m2.e_2 {
    /**
     * Kept as a boxed Boolean, so it may be null, and it is passed to showServerBoard as is.
     */
    public final Boolean ready;
    public final ManageApi.ManageResult.Err error;
    public final Z1.j_2 hostHealth;
    public final HostHealth health;
    public final List items;
    public final String text;
    public final m2.a_2 first;
    public final m2.a_2 second;
    public final m2.a_2 third;
    public final m2.c_2 fourth;
    public final m2.a_2 fifth;
    public final m2.a_2 sixth;
    public final m2.a_2 seventh;
    public final m2.c_2 eighth;
    public final m2.e_2 ninth;
    public final m2.c_2 tenth;
    public final int width;
    public final int rows;
    public final int columns;
    public final boolean enabled;
    public final GateState gate;
    /**
     * Holds the constructor's modifier parameter, which invoke passes to showServerBoard right
     * after text.
     */
    public final g0.q_2 state;

    /**
     * addUnit through addByName are stored in slots first to tenth in declaration order, and
     * invoke passes those slots in the same order. Adding or reordering one of these parameters
     * therefore means changing the constructor and invoke together.
     */
    public ServerScreenInvoker(GateState gate, Boolean ready, boolean enabled, ManageApi.ManageResult.Err error, Z1.j_2 hostHealth, HostHealth health, List items, String text, g0.q_2 modifier, m2.a_2 addUnit, m2.a_2 removeAuto, m2.a_2 unlockWithBiometrics, m2.c_2 runStoreCheck, m2.a_2 refreshHost, m2.a_2 removeHost, m2.a_2 pairContinue2, m2.c_2 removeRegion, m2.e_2 setRegion, m2.c_2 addByName, int width, int rows, int columns) {
        this.ready = ready;
        this.error = error;
        this.gate = gate;
        this.hostHealth = hostHealth;
        this.health = health;
        this.items = items;
        this.text = text;
        this.width = width;
        this.rows = rows;
        this.first = addUnit;
        this.second = removeAuto;
        this.third = unlockWithBiometrics;
        this.fourth = runStoreCheck;
        this.fifth = refreshHost;
        this.sixth = removeHost;
        this.seventh = pairContinue2;
        this.eighth = removeRegion;
        this.ninth = setRegion;
        this.tenth = addByName;
        this.state = modifier;
        this.columns = columns;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        U.n_2 composer = (U.n_2) composerArg;
        int changed = (Integer) changedArg;
        int rows = this.rows;
        int columns = this.columns;
        return ServerScreenKt.showServerBoard(this.gate, this.ready, this.enabled, this.error, this.hostHealth, this.health, this.items, this.text, this.state, this.first, this.second, this.third, this.fourth, this.fifth, this.sixth, this.seventh, this.eighth, this.ninth, this.tenth, this.width, rows, columns, composer, changed);
    }
}
