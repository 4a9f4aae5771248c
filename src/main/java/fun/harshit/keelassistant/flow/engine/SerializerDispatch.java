/*
 * Single-argument function whose kind, fixed at construction, picks one of twenty targets: JSON
 * builder configuration, byte and number formatting, field and element mapping, run-record keys,
 * descriptor building, map-entry handling, or a context-element filter. Each call casts the
 * argument to the type its target takes.
 */
package fun.harshit.keelassistant.flow.engine;

import coroutines.ContextElement;

import fun.harshit.keelassistant.flow.sync.FlowIngest;
import fun.harshit.keelassistant.flow.sync.SyncKeys;

import java.util.Map;

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.json.JsonBuilder;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementSerializer;
import kotlinx.serialization.json.JsonObject;

import functions.OneArgFunction;

import text.TemplateSource;

import state.StateElement;

///
/// Applies the function selected by `kind` to its argument.
///

public final class SerializerDispatch implements OneArgFunction {
  public final int kind;

  public SerializerDispatch(int kind) {
    this.kind = kind;
  }

  @Override
  public final Object invoke(Object value) {
    switch (kind) {
      case 0: return Executor.mapField((FieldSpec) value);
      // Kinds 1, 3, 4, 5, 8 and 10 all take a JsonBuilder, so the same builder type can be handed
      // to several separate configure methods.
      case 1: return FlowBackup.configureJson((JsonBuilder) value);
      // Kinds 2, 6 and 14 cast to Byte, so an Integer argument throws ClassCastException rather
      // than being narrowed.
      case 2: return FlowBackup.formatByte((Byte) value);
      case 3: return FlowBackup.configureJsonFormat((JsonBuilder) value);
      case 4: return FlowJson.configureJson((JsonBuilder) value);
      case 5: return FlowJson.configureJsonFormat((JsonBuilder) value);
      case 6: return FlowRules.formatByte((Byte) value);
      case 7: return Schedules.formatNumber((Integer) value);
      case 8: return ServerCatalog.configureJson((JsonBuilder) value);
      case 9: return ServerJson.mapElement((JsonElement) value);
      case 10: return ServerJson.configureJson((JsonBuilder) value);
      case 11: return Templates.extractPath((TemplateSource) value);
      case 12: return FlowIngest.startedAtKey((RunRecord) value);
      case 13: return FlowIngest.runId((RunRecord) value);
      case 14: return SyncKeys.toHex((Byte) value);
      case 15: return SerialDescriptorsKt.a((ClassSerialDescriptorBuilder) value);
      case 16: return SerialDescriptorsKt.b((ClassSerialDescriptorBuilder) value);
      case 17: return JsonElementSerializer.a((ClassSerialDescriptorBuilder) value);
      case 18: return JsonObject.a((Map.Entry) value);
      // Any kind above 18 or below 0 lands here.
      default: {
        ContextElement element = (ContextElement) value;
        // Returns the element as a StateElement when it is one, else null; a null element also
        // yields null because instanceof is false for null.
        return element instanceof StateElement ? (StateElement) element : null;
      }
    }
  }
}
