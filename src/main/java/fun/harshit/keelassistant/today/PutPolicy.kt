/*
 * Sends the given JSON body as a policy write through TodayApi.
 */
package `fun`.harshit.keelassistant.today

import kotlinx.serialization.json.JsonObject

internal suspend fun putPolicy(body: JsonObject) {
    TodayApi.write(TodayWrites.policy(body))
}
