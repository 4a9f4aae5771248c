/*
 * Builds one value on demand, with the int chosen at construction selecting what invoke produces.
 * Cases 0 to 6 build icons, 7 and 10 load fonts and turn failures into null, 8 maps catalog icons
 * by name, 11 builds a default ThemeColors, 14 an HTTP client and 15 a random id. The remaining
 * cases delegate to init and executor methods elsewhere. No result is stored here, so each invoke
 * runs its case again.
 */
package app.ui;

import android.graphics.Typeface;

import fun.harshit.keelassistant.AssistantEnv;
import fun.harshit.keelassistant.flow.engine.Executor;
import fun.harshit.keelassistant.flow.engine.FlowEngine;
import fun.harshit.keelassistant.flow.sync.FlowIngest;

import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kotlin.Result.Failure;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.OkHttpClient;

/**
 * Lazy value factories selected by kind.
 */
public final class DefaultsProvider implements Function0 {

    /**
     * Any value outside 0 to 28, negatives included, falls to the default branch and returns
     * FlowIngest.initFifth().
     */
    public final int kind;

    public DefaultsProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            // Cases 0 to 6 differ in name, path data and flags. Only case 0 passes a second path
            // string and 24 as the last argument; the others pass null and 56.
            case 0: return IconBuilder.create("DsMic", "M12 14a3 3 0 0 0 3-3V6a3 3 0 0 0-6 0v5a3 3 0 0 0 3 3z", true, false, 0.0f, "M7 11a5 5 0 0 0 10 0 M12 16v4 M9 20h6", 24);
            case 1: return IconBuilder.create("DsClock", "M12 3a9 9 0 1 0 0.01 0z M12 7v5l3 2", false, false, 0.0f, null, 56);
            case 2: return IconBuilder.create("DsExpand", "M14 4h6v6 M10 20H4v-6 M20 4l-6.5 6.5 M4 20l6.5-6.5", false, false, 0.0f, null, 56);
            case 3: return IconBuilder.create("DsRemove", "M6 12h12", false, false, 0.0f, null, 56);
            case 4: return IconBuilder.create("DsSnooze", "M12 4a8 8 0 1 0 0.01 0z M12 8v4l2.5 1.5", false, false, 0.0f, null, 56);
            case 5: return IconBuilder.create("DsSkipNext", "M6 6l8.5 6L6 18z M16 6h2.5v12H16z", true, false, 0.0f, null, 56);
            case 6: return IconBuilder.create("DsSkipPrev", "M18 6l-8.5 6L18 18z M5.5 6H8v12H5.5z", true, false, 0.0f, null, 56);
            case 7: {
                // Rounded sans-serif font family, or null when it cannot be created.
                Object coerceKey;
                // Any Throwable from creating the typeface is caught and replaced by the value of
                // Z.r_2.D. If that value is a Result.Failure, null is returned; otherwise it is
                // cast to S0.r_2.
                try {
                    // The style argument 0 is Typeface.NORMAL.
                    Typeface typeface = Typeface.create("sans-serif-rounded", 0);
                    coerceKey = new S0.N(new C.I_2(typeface));
                } catch (Throwable th) {
                    coerceKey = Z.r_2.D(th);
                }
                return (S0.r_2) (coerceKey instanceof Failure ? null : coerceKey);
            }
            case 8: {
                // Entries keyed by their name, in declaration order.
                Iterable entries = a2.r_2.t0(new IconEntry[]{IconCatalog.icon0, IconCatalog.icon1, IconCatalog.icon2, IconCatalog.icon3, IconCatalog.icon4, IconCatalog.icon5, IconCatalog.icon6, IconCatalog.icon7, IconCatalog.icon8, IconCatalog.icon9, IconCatalog.icon10, IconCatalog.icon11, IconCatalog.icon12, IconCatalog.icon13, IconCatalog.icon14, IconCatalog.icon15, IconCatalog.icon16, IconCatalog.icon17, IconCatalog.icon18, IconCatalog.icon19, IconCatalog.icon20, IconCatalog.icon21, IconCatalog.icon22, IconCatalog.icon23, IconCatalog.icon24, IconCatalog.icon25, IconCatalog.icon26, IconCatalog.icon27, IconCatalog.icon28, IconCatalog.icon29, IconCatalog.icon30, IconCatalog.icon31, IconCatalog.icon32, IconCatalog.icon33, IconCatalog.icon34, IconCatalog.icon35, IconCatalog.icon36, IconCatalog.icon37, IconCatalog.icon38, IconCatalog.icon39, IconCatalog.icon40, IconCatalog.icon41, IconCatalog.icon42, IconCatalog.icon43, IconCatalog.icon44});
                // The initial capacity is a2.H_2.S applied to a2.s_2.z0(entries, 10), raised to 16
                // when smaller.
                LinkedHashMap linkedHashMap = new LinkedHashMap(a2.H_2.S(a2.s_2.z0(entries, 10)) < 16 ? 16 : a2.H_2.S(a2.s_2.z0(entries, 10)));
                // LinkedHashMap keeps insertion order, so iteration follows the array. If two
                // entries share a name, the later one replaces the value while the key keeps its
                // first position.
                for (Object next : entries) {
                    IconEntry icon = (IconEntry) next;
                    IconEntry icon2 = icon;
                    linkedHashMap.put(icon2.name, next);
                }
                return linkedHashMap;
            }
            case 9: {
                U.i1_2 local = AppLocals.local;
                return LocalDefaults.value;
            }
            case 10: {
                Object coerceKey2;
                try {
                    // This uses the same null-on-failure handling as case 7, applied to the font
                    // for weight 14.
                    coerceKey2 = FontVariationCache.getFontForWeight(14);
                } catch (Throwable th2) {
                    coerceKey2 = Z.r_2.D(th2);
                }
                return (S0.r_2) (coerceKey2 instanceof Failure ? null : coerceKey2);
            }
            case 11: {
                // Colours are long literals converted with n0.k0_2.d. The first a2.r_2.t0 list
                // wraps eight of them in n0.B_2 and the second wraps three.
                return new ThemeColors("default", true, n0.k0_2.d(4278979090L), n0.k0_2.d(4279570719L), n0.k0_2.d(4279965224L), n0.k0_2.d(4281083202L), n0.k0_2.d(4293782008L), n0.k0_2.d(4288320437L), n0.k0_2.d(4287267750L), n0.k0_2.d(4285228165L), n0.k0_2.d(4280951616L), n0.k0_2.d(4287331574L), n0.k0_2.d(4284173252L), n0.k0_2.d(4283096704L), n0.k0_2.d(4294472049L), n0.k0_2.d(4294288676L), n0.k0_2.d(4281908728L), a2.r_2.t0(new n0.B_2[]{new n0.B_2(n0.k0_2.d(4287331574L)), new n0.B_2(n0.k0_2.d(4281193663L)), new n0.B_2(n0.k0_2.d(4294668677L)), new n0.B_2(n0.k0_2.d(4281908728L)), new n0.B_2(n0.k0_2.d(4288931381L)), new n0.B_2(n0.k0_2.d(4294677052L)), new n0.B_2(n0.k0_2.d(4293425657L)), new n0.B_2(n0.k0_2.d(4294626325L))}), n0.k0_2.d(4280723098L), n0.k0_2.d(4293874512L), n0.B_2.c, new CornerRadii(4, 8, 12, 16, 28, null), new Spacing(4, 8, 12, 16, 24, 32), new ButtonConfig(null, null, null, null, null, 1.0f, false), 1.0f, 0, false, false, ContrastMode.Full, a2.r_2.t0(new n0.B_2[]{new n0.B_2(n0.k0_2.d(4278518794L)), new n0.B_2(n0.k0_2.d(4278913299L)), new n0.B_2(n0.k0_2.d(4279438628L))}), 1.0f, ThemeTypography.defaults);
            }
            case 12: {
                // Case 12 produces no value and only returns Unit.
                return Unit.INSTANCE;
            }
            case 13: {
                Y1.o_2 holder = Y1.n_2.a;
                // Returns the constant "unknown" whatever the state.
                return "unknown";
            }
            case 14: {
                // Each call builds a new client. callTimeout bounds the whole call at 90 s, so a
                // response whose individual reads each stay under 60 s can still be cut off.
                return new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).callTimeout(90, TimeUnit.SECONDS).build();
            }
            case 15: {
                // randomUUID gives a fresh type-4 id string on every call.
                return UUID.randomUUID().toString();
            }
            case 16: {
                // Case numbers do not follow the method names: 16 calls initThird, 17 initSecond,
                // 18 initFourth and 19 initFirst.
                return AssistantEnv.initThird();
            }
            case 17: {
                return AssistantEnv.initSecond();
            }
            case 18: {
                return AssistantEnv.initFourth();
            }
            case 19: {
                return AssistantEnv.initFirst();
            }
            case 20: {
                // Cases 20 and 21 return the IO executor and the main executor respectively.
                return Executor.ioExecutor();
            }
            case 21: {
                return Executor.mainExecutor();
            }
            case 22: {
                return FlowEngine.initFirst();
            }
            case 23: {
                return FlowEngine.initSecond();
            }
            case 24: {
                return FlowEngine.initThird();
            }
            case 25: {
                // As with AssistantEnv, FlowIngest's order is shuffled: 25 calls initFirst, 26
                // initThird, 27 initSecond, 28 initFourth, and the default calls initFifth.
                return FlowIngest.initFirst();
            }
            case 26: {
                return FlowIngest.initThird();
            }
            case 27: {
                return FlowIngest.initSecond();
            }
            case 28: {
                return FlowIngest.initFourth();
            }
            default: {
                return FlowIngest.initFifth();
            }
        }
    }
}
