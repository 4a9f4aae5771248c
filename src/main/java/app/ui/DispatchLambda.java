/*
 * Runs one of thirteen single-argument operations chosen by kind, with the captured target as
 * receiver or first operand. Kinds 0 and 3 pass elements to C0.V_2.f at computed offsets. Kind 1
 * sets values on a layer from a progress reading, and kind 2 derives a pair of sizes. Kinds 4 to 7
 * forward to app helpers, and kind 8 onward to kotlinx.serialization helpers, with the target
 * first and the argument second. The target and the argument must have the types each kind casts
 * them to.
 */
package app.ui;

import fun.harshit.keelassistant.InstagramHandoffActivity;
import fun.harshit.keelassistant.data.Qr;
import fun.harshit.keelassistant.flow.engine.PythonTrigger;
import fun.harshit.keelassistant.flow.engine.WatchSpec;
import fun.harshit.keelassistant.flow.providers.FakeServerGateway;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.descriptors.SerialDescriptorImpl;
import kotlinx.serialization.internal.ObjectSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.TripleSerializer;
import kotlinx.serialization.modules.SerializersModuleCollector;

public final class DispatchLambda implements m2.c_2 {
    public final int kind;
    public final Object target;

    public DispatchLambda(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                C0.V_2 scope = (C0.V_2)obj;
                // Passes 0 for both int arguments, the same slots kind 3 fills with 0 and a
                // running total.
                C0.V_2.f(scope, (C0.W_2)target, 0, 0);
                return Z1.G_2.a;

            case 1:
                n0.m0_2 layer = (n0.m0_2)obj;
                // The target's d() value is read again on every call, so the result follows its
                // current value.
                float progress = ((Number)((u.c_2)target).d()).floatValue();
                // For a helper result h, scale is 0.92 + 0.08h: h of 0 gives 0.92, and h of 1
                // gives 1.0.
                float scale = 0.92F + 
                        Z.r_2.x(progress, 0.0F, 1.05F) * 0.08F;
                // The same scale goes to both l and m, while a separate Z.r_2.x result with bounds
                // 0 and 1 goes to a.
                layer.l(scale);
                layer.m(scale);
                layer.a(Z.r_2.x(progress, 0.0F, 1.0F));
                return Z1.G_2.a;

            case 2:
                float size = ((Number)obj).floatValue();
                float baseSize = Tokens.baseSize;
                // The first bound is the larger of the converted base size and 40% of size, and
                // the second is 95% of size; for size 100 and a converted base of 30 this passes
                // 40 and 95, and for a base of 50 it passes 50 and 95.
                final float basePx = ((Z0.e_2)target).I(baseSize);
                return Z.r_2.u(Math.max(basePx, size * 0.4F), size * 0.95F);

            case 3:
                // Stacks the placeables vertically.
                C0.V_2 columnScope = (C0.V_2)obj;
                Iterator iterator = ((ArrayList<C0.W_2>)target).iterator();
                // currentY grows by each element's d, so d values 10, 20 and 5 give y offsets 0,
                // 10 and 30.
                int currentY = 0;
                while (iterator.hasNext()) {
                    C0.W_2 placeable = (C0.W_2)iterator.next();
                    C0.V_2.f(columnScope, placeable, 0, currentY);
                    currentY += placeable.d;
                }
                return Z1.G_2.a;

            case 4:
                // Kinds 4 to 7 return whatever the static helper returns; kinds 6 and 7 pass two
                // specs of the same type, with the target first.
                return InstagramHandoffActivity.goIfConfirmed((InstagramHandoffActivity) target,
                        ((Boolean) obj).booleanValue());

            case 5:
                Object matrixRow = Qr.Matrix.formatRow((Qr.Matrix) target,
                        ((Integer) obj).intValue());
                return matrixRow;

            case 6:
                return FakeServerGateway.sameWatchId((WatchSpec) target, (WatchSpec) obj);

            case 7:
                return FakeServerGateway.samePythonName((PythonTrigger) target, (PythonTrigger) obj);

            case 8:
                // Kinds 8 and 10 unbox an Integer argument and pass it with the descriptor.
                Object element = SerialDescriptorImpl.b((SerialDescriptorImpl) target,
                        ((Integer) obj).intValue());
                return element;

            case 9:
                return ObjectSerializer.a((ObjectSerializer) target, (ClassSerialDescriptorBuilder) obj);

            case 10:
                Object elementName = PluginGeneratedSerialDescriptor.a((PluginGeneratedSerialDescriptor) target,
                        ((Integer) obj).intValue());
                return elementName;

            case 11:
                return TripleSerializer.a((TripleSerializer) target, (ClassSerialDescriptorBuilder) obj);

            default:
                // Any kind not matched above, negatives included, lands here and treats the
                // argument as a list of type arguments.
                KSerializer serializer = (KSerializer) target;
                List typeArguments = (List) obj;
                return SerializersModuleCollector.DefaultImpls.a(serializer, typeArguments);
        }
    }
}
