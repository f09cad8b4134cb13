package app.math.field.arrays.ops

/**
 * Element-wise operations on long arrays; each writes into its first argument, over the length of
 * the shortest array.
 */
object LongArrayOps {

    /** output[i] = a[i] + b[i] */
    fun combine(output: LongArray, a: LongArray, b: LongArray) {
        for (i in 0 until minOf(output.size, a.size, b.size)) output[i] = a[i] + b[i]
    }

    /** output[i] = input[i] */
    fun transform(output: LongArray, input: LongArray) {
        input.copyInto(output, endIndex = minOf(output.size, input.size))
    }

    /** output[0] = the sum of input */
    fun reduce(output: LongArray, input: LongArray) {
        if (output.isNotEmpty()) output[0] = input.sum()
    }
}
