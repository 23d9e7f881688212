/*
 * Functional interface whose one method takes a receiver path, a target and a followLinks flag and
 * returns a VisitResult.
 */
package com.talrevia.mapsdk

import java.nio.file.Path
import kotlin.io.path.ExperimentalPathApi

@SinceKotlin("1.8")
@ExperimentalPathApi
public fun interface PathCopier {
  public fun Path.copyTo(target: Path, followLinks: Boolean): VisitResult
}
