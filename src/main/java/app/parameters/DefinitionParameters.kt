/*
 * Pulls typed values out of a mutable list of parameters, either by scanning for the first
 * instance of a class or by walking the list in order with a cursor. The indexed walk and the scan
 * are chosen per call from useIndexedValues, with null meaning try the cursor first and fall back
 * to the scan.
 */
package app.parameters

import kotlin.reflect.KClass

open class DefinitionParameters(
    val _values: MutableList<Any?> = mutableListOf()
) {
    private var index: Int = 0

    val useIndexedValues: Boolean? = null

    fun <T : Any> findFirst(clazz: KClass<*>): T? {
        return _values.firstOrNull { clazz.isInstance(it) } as? T
    }

    private fun <T : Any> nextMatch(clazz: KClass<*>): T? {
        // Reads only the element under the cursor, and advances only on a match that is not the
        // last element, so the last value can be returned again.
        val element = _values[index].takeIf { clazz.isInstance(it) } as? T

        // Increment index if:
            // 1) Element is not null and
            // 2) Element is not the last element in the list
        if (element != null && index < _values.lastIndex) index += 1

        return element
    }

    open fun <T : Any> getOfType(clazz: KClass<*>): T? {
        // This guard keeps nextMatch from indexing an empty list.
        if (_values.isEmpty()) return null
        return when (useIndexedValues) {
            null -> nextMatch(clazz) ?: findFirst(clazz)
            true -> nextMatch(clazz)
            false -> findFirst(clazz)
        }
    }

    final override fun toString() = "DefinitionParameters" + _values.toList()
}
