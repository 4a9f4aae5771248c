/*
 * Builds font families keyed by optical size and keeps them in a static map, so each size is built
 * at most once per process. A lookup under the map's lock either returns the stored family or
 * makes four fonts for weights 400, 500, 600 and 700. Each font carries variation settings for its
 * weight and the requested 'opsz' value, and the new family is stored before it is returned. A
 * second static holds the result of Z0.d_2.d0 applied to LazyInitializer kind 10.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class FontVariationCache {
    public static final HashMap fontCache = new HashMap();
    public static final Z1.q_2 lazyDefaultFamily = Z0.d_2.d0(new LazyInitializer(10));

    // Builds (once per optical size) a family with weights 400 to 700.
    public static S0.r_2 getFontForWeight(int opticalSize) {
        HashMap cache = FontVariationCache.fontCache;
        S0.r_2 family;
        // Because the whole check, build and store runs inside this block, two threads asking for
        // the same size cannot both build it.
        synchronized (cache) {
            Integer key = opticalSize;
            Object cached = cache.get(key);
            if (cached == null) {
                Iterable weights = a2.r_2.t0(new Integer[]{400, 500, 600, 700});
                int capacity = a2.s_2.z0(weights, 10);
                ArrayList list = new ArrayList<>(capacity);
                for (Number number : (Iterable<Number>) weights) {
                    int weight = number.intValue();
                    S0.K_2 fontWeight = new S0.K_2(weight);
                    // The range check runs after the weight object is made; with the fixed weights
                    // 400 to 700 it never throws.
                    if (1 > weight || weight >= 1001) {
                        String s = ("'wght' value must be in [1, 1000]. Actual: " + weight).toString();
                        throw new IllegalArgumentException(s);
                    }
                    S0.F_2[] settings = {new S0.H_2(weight), new S0.G_2("opsz", opticalSize)};
                    S0.I_2 variationSettings = new S0.I_2(settings);
                    S0.C_2.Companion.getClass();
                    S0.A_2.Companion.getClass();
                    list.add(new S0.S_2(fontWeight, 0, variationSettings, 0));
                }
                cached = new S0.u_2(list);
                cache.put(key, cached);
            }
            family = (S0.r_2) cached;
        }
        return family;
    }
}
