/*
 * Passes the given write spec straight to TodayApi.write, returning its result.
 */
package `fun`.harshit.keelassistant.today

private suspend fun writeSpec(spec: WriteSpec) =
    TodayApi.write(spec)
