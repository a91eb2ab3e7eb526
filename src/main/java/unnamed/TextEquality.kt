/*
 * Provides a static string comparison where case sensitivity is chosen per call.
 */
package unnamed

internal open class TextEquality : BaseHelper() {
    companion object {
        @JvmStatic
        fun equalsMaybeIgnoreCase(
            one: String?,
            other: String?,
            ignoreCase: Boolean
        ): Boolean {
            // A null value equals only another null; for example, (null, "a", true) gives false.
            if (one == null) return other == null
            if (!ignoreCase) return one == other
            return one.equals(other, ignoreCase = true)
        }
    }
}
