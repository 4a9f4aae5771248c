/*
 * Turns a string into a QR module matrix. encode picks the smallest version whose byte capacity
 * holds the UTF-8 bytes. dataBits then packs mode, length, payload and padding into data
 * codewords, and addEccAndInterleave splits them into Reed-Solomon blocks and interleaves them.
 * build draws the grid. Grid keeps two parallel arrays, module colours and fn flags for reserved
 * function cells, and every function pattern must be drawn before data placement so those cells
 * are skipped. Mask choice XORs each of the eight patterns in and out of the same grid and scores
 * each with penalty.
 */
package `fun`.harshit.keelassistant.data

/**
 * Minimal QR Code **encoder** (byte mode, ECC levels L and M).
 *
 * Supports versions 1–19. Generates the matrix with all finder/timing/alignment patterns,
 * mode+length prefix, Reed-Solomon ECC, the 8-mask penalty selection, and BCH-encoded
 * format + version info.
 */
object Qr {

    /**
     * formatWord places formatBits above the three mask bits, so L is 01 and M is 00.
     */
    enum class Level(val formatBits: Int) { L(0b01), M(0b00) }

    /** Square module matrix: `cells[y * size + x]`. */
    class Matrix(val size: Int, private val cells: BooleanArray) {
        /**
         * Coordinates outside the square read as light instead of throwing.
         */
        fun dark(x: Int, y: Int): Boolean =
            x in 0..<size && y in 0..<size && cells[y * size + x]

        /**
         * Rows are joined with newlines, with '#' for dark and '.' for light.
         */
        override fun toString(): String =
            (0..<size).joinToString("\n") { y ->
                (0..<size).joinToString("") { x -> if (dark(x, y)) "#" else "." }
            }
    }

    /** Encode [text] (UTF-8 bytes, rough size check) into a QR matrix. Null if too large. */
    fun encode(text: String, level: Level = Level.L): Matrix? {
        val data = text.toByteArray(Charsets.UTF_8)
        // find the smallest version whose byte capacity fits
        var version = 1
        // Linear search from version 1; if nothing fits, version leaves the loop as MAX_VERSION +
        // 1.
        while (version <= MAX_VERSION) {
            if (byteCapacity(version, level) >= data.size) break
            version++
        }
        if (version > MAX_VERSION) return null

        val codewords = addEccAndInterleave(dataBits(data, version, level), version, level)
        return build(version, level, codewords)
    }

    // ---------------------------------------------------------------- capacity / ecc tables

    const val MAX_VERSION = 19

    /**
     * The four tables are indexed by version − 1 and give ECC codewords per block and block counts
     * for each level.
     */
    private val ECC_L = intArrayOf(7, 10, 15, 20, 26, 18, 20, 24, 30, 18, 20, 24, 26, 30, 22, 24, 28, 30, 28)
    private val BLOCKS_L = intArrayOf(1, 1, 1, 1, 1, 2, 2, 2, 2, 4, 4, 4, 4, 4, 6, 6, 6, 6, 7)
    private val ECC_M = intArrayOf(10, 16, 26, 18, 24, 16, 18, 22, 22, 26, 30, 22, 22, 24, 24, 28, 28, 26, 26)
    private val BLOCKS_M = intArrayOf(1, 1, 1, 2, 2, 4, 4, 4, 5, 5, 5, 8, 9, 9, 10, 10, 11, 13, 14)

    private fun eccPerBlock(v: Int, l: Level) = (if (l == Level.L) ECC_L else ECC_M)[v - 1]
    private fun blocks(v: Int, l: Level) = (if (l == Level.L) BLOCKS_L else BLOCKS_M)[v - 1]

    /** Raw data modules in a version (before remainder bits are removed). */
    fun rawModules(v: Int): Int {
        // Counts every module, then subtracts alignment patterns and, from version 7, version
        // info. Example v=1: (16+128)·1+64 = 208 modules, or 26 codewords. For v=7: 1744 − 140 −
        // 36 = 1568, or 196 codewords.
        var result = (16 * v + 128) * v + 64
        if (v >= 2) {
            val numAlign = v / 7 + 2
            result -= (25 * numAlign - 10) * numAlign - 55
            // Removes the two 18-module version-info blocks that versionBits draws from version 7.
            if (v >= 7) result -= 18 * 2
        }
        return result
    }

    /**
     * Example v=1, L: 208/8 − 7·1 = 19 data codewords.
     */
    fun dataCodewords(v: Int, l: Level) =
        rawModules(v) / 8 - eccPerBlock(v, l) * blocks(v, l)

    fun byteCapacity(v: Int, l: Level): Int {
        // The character-count field is 8 bits below version 10 and 16 from there, matching
        // dataBits. Example v=1, L: (19·8 − 4 − 8)/8 = 17 bytes.
        val ccBits = if (v < 10) 8 else 16
        return (dataCodewords(v, l) * 8 - 4 - ccBits) / 8
    }

    // ---------------------------------------------------------------- data encoding

    private fun putBits(out: MutableList<Int>, value: Int, count: Int) {
        // Emits one Int per bit, most significant first.
        for (i in count - 1 downTo 0) out.add((value ushr i) and 1)
    }

    private fun dataBits(data: ByteArray, ver: Int, level: Level): ByteArray {
        val bits = mutableListOf<Int>()
        putBits(bits, 0b0100, 4)                      // byte mode
        putBits(bits, data.size, if (ver < 10) 8 else 16)
        for (b in data) putBits(bits, b.toInt() and 0xFF, 8)
        val capacityBits = dataCodewords(ver, level) * 8
        // Terminator of up to four zeros, cut short if capacity is nearly full. Because encode
        // checked capacity, the count is never negative.
        putBits(bits, 0, minOf(4, capacityBits - bits.size))
        // Pads to a byte boundary: with 148 bits it adds 4, and with an aligned size it adds 0.
        putBits(bits, 0, (8 - bits.size % 8) % 8)
        var padToggle = true
        // Fills remaining codewords with the alternating pad bytes 0xEC and 0x11.
        while (bits.size < capacityBits) {
            putBits(bits, if (padToggle) 0xEC else 0x11, 8)
            padToggle = !padToggle
        }
        // Packs each 8 bits into one byte, most significant bit first.
        return ByteArray(bits.size / 8) { i ->
            var b = 0
            for (j in 0..7) b = b or (bits[i * 8 + j] shl (7 - j))
            b.toByte()
        }
    }

    private fun addEccAndInterleave(data: ByteArray, ver: Int, level: Level): IntArray {
        val numBlocks = blocks(ver, level)
        val eccLen = eccPerBlock(ver, level)
        val totalCodewords = rawModules(ver) / 8
        // When total codewords don't divide evenly, the first numShort blocks hold one data
        // codeword fewer. Example v=10, L: 346 codewords in 4 blocks gives numShort = 2 and
        // blockLen = 86, so the short blocks get 68 data codewords and the long blocks 69, for 274
        // in total.
        val numShort = numBlocks - totalCodewords % numBlocks
        val blockLen = totalCodewords / numBlocks
        val divisor = divisor(eccLen)

        val dataBlocks = mutableListOf<IntArray>()
        var k = 0
        for (i in 0..<numBlocks) {
            val copyLen = blockLen - eccLen + if (i < numShort) 0 else 1
            val blockData = IntArray(copyLen) { data[k + it].toInt() and 0xFF }
            k += copyLen
            val ecc = remainder(blockData, divisor)
            // Each block gets blockLen + 1 slots, so data and ECC sit at the same indices in every
            // block.
            val full = IntArray(blockLen + 1)
            System.arraycopy(blockData, 0, full, 0, copyLen)
            // short blocks leave one empty slot before the ecc so all blocks align
            val eccStart = if (i < numShort) copyLen + 1 else copyLen
            System.arraycopy(ecc, 0, full, eccStart, eccLen)
            dataBlocks.add(full)
        }

        val result = mutableListOf<Int>()
        // Reads column by column across blocks, so all data codewords come out before any ECC
        // codeword.
        for (idx in 0..blockLen) {
            for (i in dataBlocks.indices) {
                // Skips the unused slot in short blocks, so the output length is exactly
                // totalCodewords.
                if (idx == blockLen - eccLen && i < numShort) continue
                result.add(dataBlocks[i][idx])
            }
        }
        return result.toIntArray()
    }

    // ---------------------------------------------------------------- reed-solomon

    fun divisor(degree: Int): IntArray {
        // Builds the generator polynomial with its leading 1 omitted, highest degree first, by
        // multiplying in one linear factor per step. root doubles in GF(256) on each pass.
        val result = IntArray(degree).also { it[degree - 1] = 1 }
        var root = 1
        for (i in 0..<degree) {
            for (j in result.indices) {
                result[j] = gfMultiply(result[j], root)
                if (j + 1 < result.size) result[j] = result[j] xor result[j + 1]
            }
            root = gfMultiply(root, 0x02)
        }
        return result
    }

    /**
     * Polynomial long division of data by the generator. Each byte shifts the register left and
     * folds in divisor·factor, and the final register is the ECC. Empty data yields all zeros.
     */
    fun remainder(data: IntArray, divisor: IntArray): IntArray {
        val result = IntArray(divisor.size)
        for (b in data) {
            val factor = b xor result[0]
            System.arraycopy(result, 1, result, 0, result.size - 1)
            result[result.size - 1] = 0
            for (i in divisor.indices) result[i] = result[i] xor gfMultiply(divisor[i], factor)
        }
        return result
    }

    /** Galois-field GF(256) multiply, primitive polynomial 0x11D. */
    fun gfMultiply(x: Int, y: Int): Int {
        var z = 0
        for (i in 7 downTo 0) {
            // Shift-and-add over the bits of y, high bit first, reducing by 0x11D whenever z
            // passes 8 bits. Both inputs are expected to be in 0..255.
            z = (z shl 1) xor ((z ushr 7) * 0x11D)
            z = z xor (((y ushr i) and 1) * x)
        }
        return z and 0xFF
    }

    // ---------------------------------------------------------------- grid construction

    class Grid(val size: Int) {
        /**
         * dark holds module colours, and fn marks cells that data placement and masking must leave
         * alone.
         */
        val dark = BooleanArray(size * size)
        val fn = BooleanArray(size * size)
        operator fun get(x: Int, y: Int) = dark[y * size + x]
        fun setFn(x: Int, y: Int, d: Boolean) {
            // Silently drops off-grid writes, so finder can draw its 9×9 square at the corners
            // without bounds checks.
            if (x !in 0..<size || y !in 0..<size) return
            dark[y * size + x] = d; fn[y * size + x] = true
        }
    }

    private fun finder(g: Grid, cx: Int, cy: Int) {
        for (dy in -4..4) for (dx in -4..4) {
            val dist = maxOf(kotlin.math.abs(dx), kotlin.math.abs(dy))
            // Chebyshev rings from the centre: rings 0, 1 and 3 are dark, ring 2 is light, and
            // ring 4 is the light separator.
            g.setFn(cx + dx, cy + dy, dist != 2 && dist != 4)
        }
    }

    fun alignPositions(ver: Int, size: Int = ver * 4 + 17): List<Int> {
        if (ver == 1) return emptyList()
        val numAlign = ver / 7 + 2
        // Example v=7, size 45: numAlign 3, step (28+6+1)/4·2 = 16, which gives [6, 22, 38].
        val step = if (ver == 32) 26 else (ver * 4 + numAlign * 2 + 1) / (numAlign * 2 - 2) * 2
        val result = mutableListOf(6)
        var pos = size - 7
        // Inserting at index 1 keeps the list ascending while pos walks down from size − 7.
        repeat(numAlign - 1) { result.add(1, pos); pos -= step }
        return result
    }

    /** BCH-encoded 15-bit format word for [level] and [mask]. */
    fun formatWord(level: Level, mask: Int): Int {
        val data = (level.formatBits shl 3) or mask
        var rem = data
        // Appends the 10-bit BCH remainder of the 5 data bits, computed with the generator 0x537.
        repeat(10) { rem = (rem shl 1) xor ((rem ushr 9) * 0x537) }
        return ((data shl 10) or rem) xor 0x5412
    }

    private fun formatBits(g: Grid, level: Level, mask: Int) {
        val bits = formatWord(level, mask)
        fun bit(i: Int) = ((bits ushr i) and 1) != 0
        // The first copy wraps the top-left finder, stepping over timing row and column 6.
        for (i in 0..5) g.setFn(8, i, bit(i))
        g.setFn(8, 7, bit(6)); g.setFn(8, 8, bit(7)); g.setFn(7, 8, bit(8))
        for (i in 9..14) g.setFn(14 - i, 8, bit(i))
        val size = g.size
        // The second copy is split between the bottom of column 8 and the right end of row 8.
        for (i in 0..7) g.setFn(size - 1 - i, 8, bit(i))
        for (i in 8..14) g.setFn(8, size - 15 + i, bit(i))
        // This module is always dark, whatever the level or mask.
        g.setFn(8, size - 8, true)
    }

    private fun versionBits(g: Grid, ver: Int) {
        if (ver < 7) return
        var rem = ver
        // The 6-bit version gets a 12-bit BCH remainder with 0x1F25, making 18 bits in all.
        repeat(12) { rem = (rem shl 1) xor ((rem ushr 11) * 0x1F25) }
        val bits = (ver shl 12) or rem
        for (i in 0..17) {
            val bit = ((bits ushr i) and 1) != 0
            val a = g.size - 11 + i % 3
            val b = i / 3
            // (a, b) fills the 3-wide block at top right, and (b, a) mirrors it into the block at
            // bottom left.
            g.setFn(a, b, bit); g.setFn(b, a, bit)
        }
    }

    private fun mask(g: Grid, m: Int) {
        for (y in 0..<g.size) for (x in 0..<g.size) {
            // Function modules are never masked. Because inversion is an XOR, applying the same
            // mask twice restores the grid, which build relies on.
            if (g.fn[y * g.size + x]) continue
            val invert = when (m) {
                0 -> (x + y) % 2 == 0
                1 -> y % 2 == 0
                2 -> x % 3 == 0
                3 -> (x + y) % 3 == 0
                4 -> ((x / 3) + (y / 2)) % 2 == 0
                5 -> ((x * y) % 2) + ((x * y) % 3) == 0
                6 -> (((x * y) % 2) + ((x * y) % 3)) % 2 == 0
                else -> (((x + y) % 2) + ((x * y) % 3)) % 2 == 0
            }
            if (invert) g.dark[y * g.size + x] = !g.dark[y * g.size + x]
        }
    }

    private fun penalty(g: Grid): Int {
        val n = g.size
        var result = 0
        // adjacent same-colour in row & col
        for (horiz in 0..1) for (i in 0..<n) {
            // With horiz 0 the code reads row i, and otherwise it reads column i.
            val line = BooleanArray(n) { j -> if (horiz == 0) g[j, i] else g[i, j] }
            var run = 1
            for (j in 1..<n) {
                if (line[j] == line[j - 1]) {
                    // A run of 5 scores 3, and each further module adds 1, so a run of 7 scores 5.
                    run++; if (run == 5) result += 3 else if (run > 5) result++
                } else run = 1
            }
            // 1:1:3:1:1 pattern + 4 white
            for (j in 0..n - 7) {
                if (line[j] && !line[j + 1] && line[j + 2] && line[j + 3] && line[j + 4] &&
                    !line[j + 5] && line[j + 6]
                ) {
                    // Cells beyond the edge count as light, so a pattern near the border still
                    // qualifies.
                    val wL = (1..4).none { j - it >= 0 && line[j - it] }
                    val wR = (7..10).none { j + it < n && line[j + it] }
                    if (wL || wR) result += 40
                }
            }
        }
        for (y in 0..<n - 1) for (x in 0..<n - 1) {
            val c = g[x, y]
            // Overlapping 2×2 blocks are each counted.
            if (c == g[x + 1, y] && c == g[x, y + 1] && c == g[x + 1, y + 1]) result += 3
        }
        val dark = g.dark.count { it }
        val total = n * n
        // Dark share is scored in 5% steps away from half. Example: 625 modules with 350 dark
        // gives (750+624)/625 − 1 = 1, or 10 points. Exactly half gives −1, which is clamped to 0.
        val balance = (kotlin.math.abs(dark * 20 - total * 10) + total - 1) / total - 1
        result += (if (balance >= 0) balance else 0) * 10
        return result
    }

    private fun build(ver: Int, level: Level, codewords: IntArray): Matrix {
        val size = ver * 4 + 17
        val g = Grid(size)
        // timing
        for (i in 0..<size) {
            // Timing is drawn first so the finders, drawn next, overwrite the cells where they
            // overlap.
            g.setFn(6, i, i % 2 == 0)
            g.setFn(i, 6, i % 2 == 0)
        }
        finder(g, 3, 3)
        finder(g, size - 4, 3)
        finder(g, 3, size - 4)
        // alignment patterns
        val positions = alignPositions(ver, size)
        for (i in positions.indices) for (j in positions.indices) {
            // Skips the three positions that collide with the finder corners.
            if ((i == 0 && j == 0) || (i == 0 && j == positions.size - 1) ||
                (i == positions.size - 1 && j == 0)
            ) continue
            for (dy in -2..2) for (dx in -2..2) {
                val dist = maxOf(kotlin.math.abs(dx), kotlin.math.abs(dy))
                // The outer border and centre are dark, with a light ring at distance 1.
                g.setFn(positions[i] + dx, positions[j] + dy, dist != 1)
            }
        }
        // Uses mask 0 as a placeholder only to reserve the format cells; the real word is written
        // during mask selection.
        formatBits(g, level, 0)
        versionBits(g, ver)

        // codeword placement (right-to-left, bottom-to-top, skipping function modules)
        var bitI = 0
        var right = size - 1
        while (right >= 1) {
            // Column 6 is vertical timing, so pairs shift left by one from there.
            if (right == 6) right = 5
            for (vert in 0..<size) for (j in 0..1) {
                val x = right - j
                // Direction alternates per column pair. With right = size − 1 (even), (right+1)&2
                // is 0, so the first pair goes upward.
                val upward = ((right + 1) and 2) == 0
                val y = if (upward) size - 1 - vert else vert
                // Leftover free cells past the last codeword stay light until masking.
                if (!g.fn[y * size + x] && bitI < codewords.size * 8) {
                    // Takes bit bitI of the codeword stream, most significant bit first within
                    // each codeword.
                    g.dark[y * size + x] = (codewords[bitI ushr 3] ushr (7 - (bitI and 7))) and 1 != 0
                    bitI++
                }
            }
            right -= 2
        }

        // choose best mask
        var bestMask = 0
        var bestPenalty = Int.MAX_VALUE
        for (m in 0..7) {
            mask(g, m)
            formatBits(g, level, m)
            val p = penalty(g)
            // Strict < keeps the lowest-numbered mask on ties.
            if (p < bestPenalty) { bestPenalty = p; bestMask = m }
            mask(g, m) // undo (XOR)
        }
        mask(g, bestMask)
        // The format word is rewritten for the chosen mask, because the loop left the last trial's
        // word in place.
        formatBits(g, level, bestMask)
        return Matrix(size, g.dark)
    }
}
