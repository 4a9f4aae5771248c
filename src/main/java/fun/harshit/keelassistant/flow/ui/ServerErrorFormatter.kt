package `fun`.harshit.keelassistant.flow.ui

// Reference to the screen's friendly text for a server error.
internal object ServerErrorFormatter : (Exception) -> String {
    /**
     * Lets friendly be passed wherever an exception formatter is expected.
     */
    override fun invoke(e: Exception): String = friendly(e)
}
