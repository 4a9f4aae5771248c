/*
 * Declares a location provider whose arrive and leave geofence triggers can still be described,
 * while it reports itself unavailable and refuses every action.
 */
package `fun`.harshit.keelassistant.flow.providers

import `fun`.harshit.keelassistant.flow.engine.ActionResult
import `fun`.harshit.keelassistant.flow.engine.FieldType
import `fun`.harshit.keelassistant.flow.engine.FlowProvider
import `fun`.harshit.keelassistant.flow.engine.ProviderDescription

/**
 * Location triggers (arrive at / leave a place). Geofencing is not part of this build,
 * so the provider reports itself unavailable and its actions fail.
 */
object LocationProvider : FlowProvider {
    override val id = "location"

    /**
     * Fixed text, returned the same on every call.
     */
    override fun unavailableReason(): String =
        "Geofencing needs the Google Play services location library, which is not part of this build"

    /**
     * Both triggers take the same params: required lat and lon, and an optional radius in metres
     * that defaults to "150".
     */
    override fun describe() = ProviderDescription(
        id, "Location", triggers = listOf(
            trig("geofence_enter", "Arrive at a place", params = listOf(
                f("lat", type = FieldType.NUMBER, required = true),
                f("lon", type = FieldType.NUMBER, required = true),
                f("radius", "Radius (m)", FieldType.NUMBER, default = "150"),
            )),
            trig("geofence_exit", "Leave a place", params = listOf(
                f("lat", type = FieldType.NUMBER, required = true),
                f("lon", type = FieldType.NUMBER, required = true),
                f("radius", "Radius (m)", FieldType.NUMBER, default = "150"),
            )),
        )
    )

    /**
     * Returns the same failure whatever the action and args are, so no location work is ever done
     * here.
     */
    override suspend fun invoke(action: String, args: Map<String, String>): ActionResult =
        fail("Location is not available in this build")
}
