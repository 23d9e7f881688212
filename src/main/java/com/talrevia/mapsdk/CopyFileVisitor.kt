package com.talrevia.mapsdk

import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path

@OptIn(kotlin.io.path.ExperimentalPathApi::class)
private object CopyFileVisitor : PathCopier {

    /**
     * Without REPLACE_EXISTING in copyOptions, Files.copy throws if a file already exists at
     * target.
     */
    override fun Path.copyTo(target: Path, followLinks: Boolean): VisitResult {
        val copyOptions = FileTreeOptions.linkOptions(followLinks).toList().toTypedArray()

        // An existing target directory is left in place when the source is a directory as well.
        if (!Files.isDirectory(this, *copyOptions)
            || !Files.isDirectory(target, LinkOption.NOFOLLOW_LINKS)
        ) {
            Files.copy(this, target, *copyOptions)
        }
        return VisitResult.CONTINUE
    }
}
