/*
 * Fills the dialog with a Release control button above an embedded WebView where the user drives
 * the page directly. The AndroidView factory builds the WebView with restrictive settings and a
 * TakeoverWebClient. releaseWebView tears it down when Compose disposes the view.
 */
package `fun`.harshit.keelassistant.flow.ui

import android.content.Context
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.DialogWindowProvider
import `fun`.harshit.keelassistant.flow.engine.TakeoverGuard
import app.ui.AppComponents
import app.ui.ButtonVariant
import app.ui.Dimens

@Composable
internal fun TakeoverDialogContent(
    releasing: Boolean,
    onRelease: () -> Unit,
    url: String
) {
    Column(modifier = Modifier.fillMaxSize()) {
        // This runs on each composition, but it only changes the window when this content is
        // hosted in a dialog window.
        keepDialogAboveKeyboard()
        AppComponents.AppButton(
            text = "Release control",
            onClick = onRelease,
            modifier = Modifier.fillMaxWidth().padding(Dimens.spacingMd),
            style = ButtonVariant.Danger,
            enabled = !releasing
        )
        TakeoverWebViewContainer(url)
    }
}

@Composable
private fun keepDialogAboveKeyboard() {
    // Outside a dialog the parent is not a DialogWindowProvider, and nothing is changed.
    val provider = LocalView.current.parent as? DialogWindowProvider ?: return
    // ADJUST_RESIZE shrinks the dialog when the keyboard opens, so fields on the page stay
    // visible.
    provider.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
}

@Composable
private fun ColumnScope.TakeoverWebViewContainer(url: String) {
    // The factory runs once per view, so a later change to url does not reload the page. onRelease
    // runs when the view leaves composition.
    AndroidView(
        factory = { takeoverWebView(it, url) },
        modifier = Modifier.weight(1f).fillMaxWidth(),
        onRelease = { releaseWebView(it) }
    )
}

/** Builds a locked-down WebView and loads the URL only when TakeoverGuard allows it. */
@Suppress("DEPRECATION")
private fun takeoverWebView(context: Context, url: String): WebView {
    val view = WebView(context)
    view.layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    val settings = view.settings
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
    settings.allowFileAccess = false
    settings.allowContentAccess = false
    settings.allowFileAccessFromFileURLs = false
    settings.allowUniversalAccessFromFileURLs = false
    settings.savePassword = false
    settings.saveFormData = false
    settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
    settings.setSupportMultipleWindows(false)
    settings.javaScriptCanOpenWindowsAutomatically = false
    settings.setGeolocationEnabled(false)
    settings.cacheMode = WebSettings.LOAD_NO_CACHE
    settings.builtInZoomControls = false
    // Third-party cookies are refused for this view only.
    CookieManager.getInstance().setAcceptThirdPartyCookies(view, false)
    view.isFocusable = true
    view.isFocusableInTouchMode = true
    view.webViewClient = TakeoverWebClient()
    // A URL the guard rejects leaves the view blank. Later navigations and subresources are
    // checked by TakeoverWebClient.
    if (TakeoverGuard.allowed(url)) {
        view.loadUrl(url)
    }
    // Requesting focus sends keyboard input to the page.
    view.requestFocus()
    return view
}

private fun releaseWebView(view: WebView) {
    view.stopLoading()
    // Loading about:blank before destroy drops the current page, and clearCache(true) also removes
    // cached disk files.
    view.loadUrl("about:blank")
    view.clearCache(true)
    view.destroy()
}
