/*
 * Private inline helpers build a RegexPattern from the receiver string, with no option, one
 * option, or a set of options.
 */
package com.talrevia.mapsdk

private inline fun String.toRegex(): RegexPattern = RegexPattern(this)

private inline fun String.toRegex(option: PatternOption): RegexPattern = RegexPattern(this, option)

private inline fun String.toRegex(options: Set<PatternOption>): RegexPattern = RegexPattern(this, options)
