/*
 * Node in a path tree that links to its parent; children starts null.
 */
package com.talrevia.mapsdk

import java.nio.file.Path

private class PathNode(val path: Path, val key: Any?, val parent: PathNode?) {
    var children: Iterator<PathNode>? = null
}
