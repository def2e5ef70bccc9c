package util

/**
 * The Internet checksum (RFC 1071) over data[offset, offset + length): the one's-complement sum of
 * big-endian 16-bit words, an odd last byte counting as the high half of a word, carries folded.
 * Returns the complement of the sum, so a block that holds its own correct checksum gives 0.
 */
fun checksum(data: ByteArray, offset: Int, length: Int): Int {
    var sum = 0
    var i = offset
    val end = offset + length
    while (i + 1 < end) {
        sum += (data[i].toInt() and 0xFF shl 8) or (data[i + 1].toInt() and 0xFF)
        i += 2
    }
    if (i < end) {
        sum += data[i].toInt() and 0xFF shl 8
    }
    while (sum shr 16 != 0) {
        sum = (sum and 0xFFFF) + (sum shr 16)
    }
    return sum.inv() and 0xFFFF
}
