/*
 * Supplies an HTTP client on demand from BrowserApi, HttpProvider or ServerApi, calling the chosen
 * method on every invoke().
 */
package fun.harshit.keelassistant.flow.providers;

import functions.NoArgFunction;

///
/// Returns the shared client selected by `kind`.
///

public final class ProviderDispatch implements NoArgFunction {
  public final int kind;

  public ProviderDispatch(int kind) {
    this.kind = kind;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0: return BrowserApi.sharedHttpClient();
      case 1: return HttpProvider.getSharedClient();
      // Kinds 2 and above, and negatives, use ServerApi.
      default: return ServerApi.httpClient();
    }
  }
}
