package `fun`.harshit.keelassistant.flow.engine

/** Plain registry backed by a list. */
class SimpleRegistry(private val list: List<FlowProvider>) : ProviderRegistry {
    /**
     * With duplicate ids, the first in list order wins; an unknown id gives null.
     */
    override fun provider(id: String): FlowProvider? = list.firstOrNull { it.id == id }
    override fun all(): List<FlowProvider> = list
}
