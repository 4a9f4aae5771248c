/*
 * Captures the inputs for one of three render functions and forwards them, with the two invoke
 * arguments appended, when invoke runs. The first constructor serves the audit card and row
 * (selectors 0 and 1) with an Audit and a ZoneId. The second fixes selector 2 and stores two
 * Strings for TilesKt.renderInfoTile, so subject and zoneOrText change type with the selector.
 */
package fun.harshit.keelassistant.today;

import fun.harshit.keelassistant.ui.TilesKt;

import java.io.Serializable;
import java.time.ZoneId;

/** Anonymous callback class for operator card composables in the Today screen. */
public final class OperatorAuditCallback implements m2.e_2 {
  public final Object subject;
  public final long timestamp;
  public final Serializable zoneOrText;
  public final g0.q_2 state;
  public final int firstMode;
  public final int secondMode;
  public final int selector;

  public OperatorAuditCallback(Audit subject, long timestamp, ZoneId zone, g0.q_2 state,
      int firstMode, int secondMode, int selector) {
    this.selector = selector;
    this.subject = subject;
    this.timestamp = timestamp;
    this.zoneOrText = zone;
    this.state = state;
    this.firstMode = firstMode;
    this.secondMode = secondMode;
  }

  /**
   * Reuses timestamp for the long value and the two int fields for the header values, so
   * renderInfoTile receives them in the same positions as the audit renderers.
   */
  public OperatorAuditCallback(String titleContentDescription, String body,
      g0.q_2 state, long extra, int headerFrame, int headerPixel) {
    this.selector = 2;
    this.subject = titleContentDescription;
    this.zoneOrText = body;
    this.state = state;
    this.timestamp = extra;
    this.firstMode = headerFrame;
    this.secondMode = headerPixel;
  }

  @Override
  public final Object invoke(Object arg0, Object arg1) {
    // The first constructor must be given 0 or 1; any other selector routes to renderInfoTile,
    // whose String casts reject an Audit.
    switch (selector) {
      case 0:
        return OperatorUiKt.renderAuditCard(
            (Audit) subject, timestamp, (ZoneId) zoneOrText, state, firstMode, secondMode,
            (U.n_2) arg0, ((Integer) arg1).intValue());
      case 1:
        return OperatorUiKt.renderAuditRow(
            (Audit) subject, timestamp, (ZoneId) zoneOrText, state, firstMode, secondMode,
            (U.n_2) arg0, ((Integer) arg1).intValue());
      default:
        return TilesKt.renderInfoTile(
            (String) subject, (String) zoneOrText, state, timestamp, firstMode, secondMode,
            (U.n_2) arg0, ((Integer) arg1).intValue());
    }
  }
}
