/*
 * Casts its two arguments to Svc and String and passes them to ServerScreenKt.doNothingServiceTap,
 * returning that method's result.
 */
package fun.harshit.keelassistant.ui;

import fun.harshit.keelassistant.data.Svc;

public final class ServiceStringFunction implements m2.e_2 {
    @Override
    public final Object invoke(Object service, Object text) {
        Svc svc = (Svc) service;
        String value = (String) text;
        return ServerScreenKt.doNothingServiceTap(svc, value);
    }
}
