package `fun`.harshit.keelassistant.flow.engine

/** Normalises a string value into a closed Kotlin enum. Unknown strings map to OTHER. */
enum class AwaitType {
    NONE, VAULT, APPROVAL, HUMAN, CREDENTIAL_MISSING, OTHER;

    companion object {
        /**
         * Input is trimmed and lowercased, so " Vault " gives VAULT; null or blank give NONE, not
         * OTHER.
         */
        fun of(s: String?): AwaitType = when (s?.trim()?.lowercase()) {
            null, "" -> NONE
            "vault" -> VAULT
            "approval" -> APPROVAL
            "human" -> HUMAN
            "credential_missing" -> CREDENTIAL_MISSING
            else -> OTHER
        }
    }
}
