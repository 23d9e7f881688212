package com.talrevia.mapsdk

/** The coil decoder that shows a frame of a video file (coil-video), under the name VideoFrameImage uses */
typealias rn1 = coil.decode.VideoFrameDecoder
