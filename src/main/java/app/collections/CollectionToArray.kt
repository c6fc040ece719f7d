/*
 * Copies a collection into an Object array while tolerating a size that changes during iteration:
 * the result is first sized from collection.size, grown if the iterator yields more and trimmed if
 * it yields fewer. The one-argument form always allocates or returns the shared EMPTY array. The
 * two-argument form fills the caller's array when it is big enough, marks the end with a null, and
 * otherwise allocates an array of the caller's component type. Both forms use the same growth and
 * trim steps.
 */
@file:JvmName("CollectionToArray")

package app.collections

import java.util.Arrays

/**
 * Shared zero-length result, so every empty input returns this same instance instead of
 * allocating.
 */
@JvmField
val EMPTY: Array<Any?> = arrayOfNulls<Any>(0)

/**
 * The reported size is only a first guess; the iterator decides how many elements end up in the
 * result.
 */
fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size != 0) {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            var result: Array<Any?> = arrayOfNulls<Any>(size)
            var i = 0
            while (true) {
                result[i++] = iterator.next()
                // The array is full; more elements mean the collection grew after size was read.
                if (i >= result.size) {
                    if (!iterator.hasNext()) {
                        return result
                    }
                    // Grows by about half, capped just below Int.MAX_VALUE
                    var newSize = (i * 3 + 1) ushr 1
                    // Catches Int overflow in i * 3 + 1. The ushr keeps newSize non-negative but
                    // can leave it at or below i. Example: i = 10 gives newSize = 31 ushr 1 = 15.
                    if (newSize <= i) {
                        if (i >= 2147483645) {
                            throw OutOfMemoryError()
                        }
                        newSize = 2147483645
                    }
                    result = Arrays.copyOf(result, newSize)
                } else if (!iterator.hasNext()) {
                    // The iterator ran out early, so the array is trimmed to the i elements
                    // actually read.
                    return Arrays.copyOf(result, i)
                }
            }
        }
    }
    return EMPTY
}

/**
 * Like toArray(collection), but fills the given array when it is big enough. Otherwise it makes a
 * new array of the same component type. A null array throws.
 */
fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        // An empty collection still writes a null into slot 0 to mark that no elements follow.
        if (array.isNotEmpty()) {
            array[0] = null
        }
    } else {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            @Suppress("UNCHECKED_CAST")
            var result: Array<Any?> = if (size <= array.size) {
                array
            } else {
                // Reflection keeps the caller's runtime component type, so a String[] input yields
                // a String[] result.
                java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
            }
            var i = 0
            while (true) {
                result[i++] = iterator.next()
                if (i >= result.size) {
                    if (!iterator.hasNext()) {
                        return result
                    }
                    // Grows by about half, capped just below Int.MAX_VALUE
                    var newSize = (i * 3 + 1) ushr 1
                    if (newSize <= i) {
                        if (i >= 2147483645) {
                            throw OutOfMemoryError()
                        }
                        newSize = 2147483645
                    }
                    result = Arrays.copyOf(result, newSize)
                } else if (!iterator.hasNext()) {
                    // The given array was large enough: mark the end of the elements
                    if (result === array) {
                        array[i] = null
                        return array
                    }
                    return Arrays.copyOf(result, i)
                }
            }
        }
        // Reached when size was nonzero but the iterator had nothing, and handled like the empty
        // case.
        if (array.isNotEmpty()) {
            array[0] = null
        }
    }
    return array
}
