package com.talrevia.mapsdk

class HeaderReader(val source: fi) {
    /**
     * One 256 KiB budget is shared by every line this reader reads and is never reset.
     */
    private var headerLimit = HEADER_LIMIT.toLong()

    /** Reads header lines until the first empty line. */
    fun readHeaders(): UZ {
        val result = UZ.a()
        var line: String
        // An empty line ends the headers and is not added.
        while (readLine().also { line = it }.isNotEmpty()) {
            result.f(line)
        }
        return result.i()
    }

    // Each line read counts against the remaining limit.
    fun readLine(): String {
        val line = source.E(headerLimit)
        headerLimit -= line.length.toLong()
        return line
    }

    companion object {
        private const val HEADER_LIMIT = 256 * 1024
    }
}
