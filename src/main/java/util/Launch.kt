/*
 * Delegates to AppLauncher.launch and returns whether the app started.
 */
package util

import android.content.Context
import platform.AppLauncher

fun launchPackage(ctx: Context, pkg: String): Boolean = AppLauncher.launch(ctx, pkg)
