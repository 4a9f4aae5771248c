/*
 * Enforces TakeoverGuard inside the WebView. Every resource request is checked with hostOk, and
 * each navigation is checked with allowed. Blocked requests get an empty 403 response, and blocked
 * navigations are cancelled.
 */
package `fun`.harshit.keelassistant.flow.ui

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import `fun`.harshit.keelassistant.flow.engine.TakeoverGuard

/** WebView client that blocks requests and navigations that TakeoverGuard does not allow. */
class TakeoverWebClient : WebViewClient() {
    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        val allowed = TakeoverGuard.hostOk(request.url.toString())
        // Returning null lets the WebView fetch the resource normally.
        return if (allowed) null else blockedResourceResponse()
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean = !TakeoverGuard.allowed(request.url.toString())
}

private fun blockedResourceResponse(): WebResourceResponse {
    // The empty body means the page receives no content for a blocked request.
    val content = ByteArray(0).inputStream()
    return WebResourceResponse("text/plain", "utf-8", 403, "Blocked", emptyMap(), content)
}
