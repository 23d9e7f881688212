package com.talrevia.mapsdk

import java.util.zip.Deflater
import okio.DeflaterSink
import okio.Sink

/** Returns a sink that deflates its data into this sink using `deflater`.  */
fun Sink.deflateSink(deflater: Deflater = Deflater()): DeflaterSink = DeflaterSink(this, deflater)
