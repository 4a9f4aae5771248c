/*
 * Single-argument function whose target, fixed at construction by kind, is one of fourteen static
 * methods; the argument is cast to the type that target takes.
 */
package fun.harshit.keelassistant.data;

import rows.DataRow;

import functions.OneArgFunction;

///
/// Applies the function selected by `kind` to its argument.
///

public final class RepoDispatch implements OneArgFunction {
  public final int kind;

  public RepoDispatch(int kind) {
    this.kind = kind;
  }

  @Override
  public final Object invoke(Object value) {
    switch (kind) {
      // Kinds 0, 11, 12 and the default expect a String; any other type fails with
      // ClassCastException when invoked.
      case 0: return AppsRepo$rows$2.installedFor((String) value);
      case 1: return AppLogic.stateSortKey((DataRow) value);
      case 2: return AppLogic.keySortKey((DataRow) value);
      case 3: return ConnectorLogic.orderSortKey((Connector) value);
      case 4: return ConnectorLogic.nameSortKey((Connector) value);
      case 5: return Generic.describeRow((GenericRow) value);
      case 6: return ManageLogic.healthSortKey((Svc) value);
      case 7: return ManageLogic.nameSortKey((Svc) value);
      case 8: return PauseAll.lowerTitleForSummary((PauseScope) value);
      case 9: return PauseAll.lowerTitle((PauseScope) value);
      case 10: return PauseAll.scopeId((PauseScope) value);
      case 11: return Reads.parsePublicJson((String) value);
      case 12: return Reads.parseRepoJson((String) value);
      // Any kind above 12, or a negative one, maps a day code to a label.
      default: return RoutineJson.dayCodeToLabel((String) value);
    }
  }
}
