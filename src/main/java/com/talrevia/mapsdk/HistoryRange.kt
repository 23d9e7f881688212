/*
 * Three choices for bounding a history span: unbounded, ending today, or the last year.
 */
package com.talrevia.mapsdk

enum class HistoryRange {
  UNLIMITED,
  TO_TODAY,
  FROM_ONE_YEAR_AGO_TO_TODAY
}
