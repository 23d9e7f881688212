package com.talrevia.mapsdk

/**
 * 요청 데이터가 null 일 때 던져지는 예외
 */
class NullRequestDataException : RuntimeException("The request's data is null.")
