package `fun`.harshit.keelassistant.flow.providers

/** Per-app readiness of an external provider. */
enum class ExternalState { READY, NOT_INSTALLED, NO_FLOW_PROVIDER, PERMISSION, ERROR }
