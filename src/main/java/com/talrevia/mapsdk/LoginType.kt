package com.talrevia.mapsdk

/**
 * The sign-in kind is the member type of [MemberInfo].
 */
typealias LoginType = MemberType
