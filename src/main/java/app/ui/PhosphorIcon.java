/*
 * Holds one icon's name and its regular and filled SVG path strings, plus four image fields made
 * by Z0.d_2.d0 over IconVectorFactory ids 0 to 3. The regular and filled images are read through
 * the getters. PhosphorIcons.findIcon reads the mirrored and rotated fields directly through
 * getValue().
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public final class PhosphorIcon {
    public final Z1.q_2 filledIcon;
    public final String fillPath;
    public final String name;
    public final Z1.q_2 regularIcon;
    /**
     * Field initializers run before the constructor body, so these two factories are created while
     * name and the paths are still null; this works only because IconVectorFactory reads the
     * icon's fields inside invoke, not when it is constructed.
     */
    public final Z1.q_2 mirroredIcon = Z0.d_2.d0(new IconVectorFactory(this, 2));
    public final Z1.q_2 rotated180Icon = Z0.d_2.d0(new IconVectorFactory(this, 3));
    public final String regularPath;

    public PhosphorIcon(String name, String regularPath, String filledPath) {
        this.name = name;
        this.regularPath = regularPath;
        this.fillPath = filledPath;
        this.regularIcon = Z0.d_2.d0(new IconVectorFactory(this, 0));
        this.filledIcon = Z0.d_2.d0(new IconVectorFactory(this, 1));
    }

    public final t0.g_2 getRegularIcon() {
        return (t0.g_2) this.regularIcon.getValue();
    }

    public final t0.g_2 getFilledIcon() {
        return (t0.g_2) this.filledIcon.getValue();
    }

    // Builds a 24dp icon on a 256x256 viewport from a single SVG path.
    public static t0.g_2 buildIcon(boolean autoMirror, String name, String path) {
        float width;
        float height = width = 24;
        // autoMirror is passed straight through; among the calls shown, only IconVectorFactory id
        // 2 passes true.
        t0.e_2 builder = new t0.e_2(name, width, height, 256.0F, 256.0F, autoMirror, 96);
        J.v_2 parser = new J.v_2(24);
        parser.G(path);
        List nodes = (ArrayList) parser.b;
        // When the parser leaves b null, a2.A_2.c is passed instead, so the path call always
        // receives a list value.
        List pathData = nodes == null ? a2.A_2.c : nodes;
        long fillColor = n0.B_2.b;
        t0.e_2.a(builder, pathData, 0, null, new n0.s0_2(fillColor), 0.0F, null, 0.0F, 0.0F, 0, 0, 0.0F, 16374);
        return builder.b();
    }
}
