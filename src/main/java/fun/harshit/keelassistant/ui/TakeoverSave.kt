package `fun`.harshit.keelassistant.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun takeoverSave(
    ctx: Context,
    uri: Uri,
    result: MutableState<String?>,
    ok: MutableState<Boolean?>,
) {
    // saveMessage runs on Dispatchers.IO. Its text is kept whether or not the save succeeded.
    val s = withContext(Dispatchers.IO) { saveMessage(ctx, uri) }
    result.value = s
    // A message starting with "Could not" means the save failed.
    ok.value = !s.startsWith("Could not")
}
