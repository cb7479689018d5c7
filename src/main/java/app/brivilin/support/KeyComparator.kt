package app.brivilin.support

import android.app.ApplicationExitInfo
import java.io.File

/**
 * Comparator whose ordering is selected by [kind].
 */
class KeyComparator(private val kind: Int) : Comparator<Any?> {
    /**
     * Every element must have the type that kind expects, or the cast throws. Kind 2 and kinds
     * above 3 swap arguments for descending order: values 9, 5 and null sort as 9, 5, null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun compare(first: Any?, second: Any?): Int = when (kind) {
        // by file name
        0 -> compareValues((first as File).name, (second as File).name)
        // by exit timestamp
        1 -> compareValues(
            (first as android.app.ApplicationExitInfo).timestamp,
            (second as android.app.ApplicationExitInfo).timestamp
        )
        // descending by lastModified
        2 -> compareValues((second as BookFile).lastModified, (first as BookFile).lastModified)
        // by the "name" entry of a map
        3 -> compareValues(
            (first as Map<String, Any?>)["name"] as String,
            (second as Map<String, Any?>)["name"] as String
        )
        // descending by entry value
        else -> compareValues(
            (second as Map.Entry<String, Long?>).value,
            (first as Map.Entry<String, Long?>).value
        )
    }
}
