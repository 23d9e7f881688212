package com.talrevia.mapsdk

import java.io.File

// [S] FileOperationException을 상속받는 파일 예외 클래스
class FileAccessException(
    file: File, other: File? = null, reason: String? = null
) : FileOperationException(file, other, reason)
