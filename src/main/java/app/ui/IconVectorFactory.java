/*
 * Builds one of four vector images for a PhosphorIcon, picked by classId: 0 uses the regular path,
 * 1 the fill path, 2 the regular path with autoMirror set to true, and any other value draws the
 * regular path inside a rotated group. Cases 0 to 2 hand off to PhosphorIcon.buildIcon. The last
 * case repeats that build step by step so it can push a group before adding the path and pop it
 * afterwards. PhosphorIcon creates one instance per id and reads the result only inside invoke.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public final class IconVectorFactory implements m2.a_2 {
    public final int classId;
    public final PhosphorIcon icon;

    public IconVectorFactory(PhosphorIcon icon, int classId) {
        this.classId = classId;
        this.icon = icon;
    }

    @Override
    public final Object invoke() {
        PhosphorIcon icon = this.icon;
        // Only the name suffix and path change between cases 0 to 2: for a glyph named "gear",
        // case 0 yields "ph-gear", case 1 "ph-gear-fill" and case 2 "ph-gear-rtl".
        switch (this.classId) {
            case 0:
                return PhosphorIcon.buildIcon(false, "ph-".concat(icon.name), icon.regularPath);
            case 1:
                return PhosphorIcon.buildIcon(false, "ph-" + icon.name + "-fill", icon.fillPath);
            case 2:
                return PhosphorIcon.buildIcon(true, "ph-" + icon.name + "-rtl", icon.regularPath);
            default:
                {
                    // Regular glyph inside a group rotated 180 degrees around the viewport centre.
                    String name = "ph-" + icon.name + "-180";
                    float width;
                    float height = width = 24;
                    t0.e_2 builder = new t0.e_2(name, width, height, 256.0F, 256.0F, false, 224);
                    int vectorDefault = t0.I_2.a;
                    a2.A_2 emptyList = a2.A_2.c;
                    // The k check runs before the group is pushed and again before it is popped,
                    // and each failing check ends in a throw, so no image comes from a builder
                    // whose k flag is already set.
                    if (builder.k) {
                        a.a_2.E("ImageVector.Builder is single use, create a new instance to create a new ImageVector");
                        throw null;
                    }
                    // The pivot 128,128 is the centre of the 256x256 viewport, so a half turn maps
                    // (x, y) to (256 - x, 256 - y); for example (0, 0) goes to (256, 256) and the
                    // glyph stays inside the bounds.
                    t0.d_2 rotatedGroup = new t0.d_2("", 180.0F, 128.0F, 128.0F, 1.0F, 1.0F, 0.0F, 0.0F, emptyList, 512);
                    ArrayList groups = builder.i;
                    groups.add(rotatedGroup);
                    J.v_2 parser = new J.v_2(24);
                    parser.G(icon.regularPath);
                    ArrayList nodes = (ArrayList) parser.b;
                    List pathData = nodes != null ? nodes : emptyList;
                    long fillColor = n0.B_2.b;
                    t0.e_2.a(builder, pathData, 0, null, new n0.s0_2(fillColor), 0.0F, null, 0.0F, 0.0F, 0, 0, 0.0F, 16374);
                    if (builder.k) {
                        a.a_2.E("ImageVector.Builder is single use, create a new instance to create a new ImageVector");
                        throw null;
                    }
                    // Close the rotated group and attach it to its parent.
                    t0.d_2 finished = (t0.d_2) groups.remove(groups.size() - 1);
                    // After the pop, get(size - 1) needs at least one entry left, so this relies
                    // on builder.i holding an entry before rotatedGroup was added; that entry
                    // becomes the parent.
                    List parentChildren = ((t0.d_2) groups.get(groups.size() - 1)).j;
                    // The ten fields of the finished group are copied into a t0.H_2 in the same
                    // order before builder.b() runs, so the rotated group is already in the tree
                    // when the image is built.
                    parentChildren.add(new t0.H_2(finished.a, finished.b, finished.c, finished.d, finished.e, finished.f, finished.g, finished.h, finished.i, finished.j));
                    return builder.b();
                }
        }
    }
}
