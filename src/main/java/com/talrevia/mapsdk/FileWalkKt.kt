package com.talrevia.mapsdk

import java.io.File

/**
 * Returns a [FileTreeWalk] over this file that visits entries in [direction] order.
 */
public fun File.walk(direction: WalkDirection = WalkDirection.TOP_DOWN): FileTreeWalk =
        FileTreeWalk(this, direction)

/**
 * Returns a [FileTreeWalk] over this file that visits entries bottom-up.
 */
public fun File.walkBottomUp(): FileTreeWalk = walk(WalkDirection.BOTTOM_UP)

/**
 * Returns a [FileTreeWalk] over this file that visits entries top-down.
 */
public fun File.walkTopDown(): FileTreeWalk = walk(WalkDirection.TOP_DOWN)
