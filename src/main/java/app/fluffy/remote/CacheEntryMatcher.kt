package app.fluffy.remote

/** Matches cache entries whose config key contains both [text] and [number]. */
class CacheEntryMatcher(private val text: String, private val number: Int) : (Any?) -> Any? {
    /**
     * Substring tests, so number 2 also matches a key containing 22.
     */
    override fun invoke(entry: Any?): Any? {
        val (_, value) = entry as Map.Entry<*, *>
        val key = (value as Pair<*, *>).first as CharSequence
        return key.contains(text) && key.contains(number.toString())
    }
}
