/*
 * Single-argument adapter that casts its argument to Map and passes it to
 * CalendarProvider$invoke$2.eventLabel.
 */
package fun.harshit.keelassistant.flow.providers;

import java.util.Map;

import functions.OneArgFunction;

public final class CalendarInvokeLambda implements OneArgFunction {
  @Override
  public final Object invoke(Object value) {
    return CalendarProvider$invoke$2.eventLabel((Map) value);
  }
}
