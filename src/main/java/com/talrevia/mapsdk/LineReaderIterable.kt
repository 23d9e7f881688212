/*
 * Exposes a BufferedReader as a lazy Sequence that reads one line per step. Every iterator shares
 * the same reader, so lines are consumed only once and the reader is never closed.
 */
package com.talrevia.mapsdk

import java.io.BufferedReader

internal class LineReaderIterable(private val reader: BufferedReader) : Sequence<String> {
    override fun iterator(): Iterator<String> {
        return object : Iterator<String> {
            /**
             * This holds the line read ahead by hasNext, and null means none is buffered.
             */
            private var line: String? = null
            /**
             * This stops further reads once readLine has returned null.
             */
            private var endOfStream = false

            override fun hasNext(): Boolean {
                if (line == null && !endOfStream) {
                    line = reader.readLine()
                    if (line == null) {
                        endOfStream = true
                    }
                }
                return line != null
            }

            override fun next(): String {
                if (!hasNext()) throw NoSuchElementException()
                val value = line
                // Clearing the buffer makes the next hasNext call read a fresh line.
                line = null
                return value!!
            }
        }
    }
}
