/*
 * Deferred no-argument call whose target is chosen by kind; arg is cast to the type that target
 * expects, so a mismatched kind and arg pair throws ClassCastException only when invoke() runs,
 * not at construction.
 */
package fun.harshit.keelassistant;

import fun.harshit.keelassistant.data.AutoReply;
import fun.harshit.keelassistant.flow.engine.FlowEngine;

import java.util.List;

import kotlinx.serialization.descriptors.SerialDescriptorImpl;

import functions.NoArgFunction;

///
/// Runs the target selected by `kind`, passing it `arg`.
///

public final class AssistantDispatch implements NoArgFunction {
  public final int kind;
  public final Object arg;

  public AssistantDispatch(int kind, Object arg) {
    this.kind = kind;
    this.arg = arg;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      // The cast to List does not check the element type.
      case 0: return AssistantIsland.runProposalSync((List) arg);
      case 1: return AssistantIsland.runAutoReplySync((AutoReply) arg);
      case 2: return MainActivity.recreateActivity((MainActivity) arg);
      case 3: return FlowEngine.breakerFailureLimit((FlowEngine) arg);
      // Every kind other than 0 to 3 routes here, so arg must then be a SerialDescriptorImpl.
      default: return SerialDescriptorImpl.a((SerialDescriptorImpl) arg);
    }
  }
}
