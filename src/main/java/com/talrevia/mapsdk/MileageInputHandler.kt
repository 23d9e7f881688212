/*
 * Turns typed mileage text into a number, stores it, and flags a warning when it is below the
 * recorded mileage.
 */
package com.talrevia.mapsdk

/**
 * 누적 주행거리 입력 처리기.
 * - 입력 변경 시 경고 표시 여부와 실제 값 업데이트를 수행한다.
 */
internal class MileageInputHandler(
    private val carInfo: CarPartInfo?,
    private val drivingDistanceState: androidx.compose.runtime.MutableLongState,
    private val distanceWarningState: androidx.compose.runtime.MutableState<Boolean>,
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        if (value.isBlank()) {
            // This leaves the warning flag unchanged.
            setDrivingDistance(drivingDistanceState, -1)
            return
        }

        val originRecordDistance = carInfo?.mileage ?: -1
        // Non-digits are stripped, so "12,345 km" gives 12345; no digits, or too many for a Long,
        // give -1.
        val inputDistanceValue = value.filter { it.isDigit() }.toLongOrNull() ?: -1L
        // Without car info the recorded value is -1, so no value warns.
        setDistanceWarningShown(distanceWarningState, inputDistanceValue < originRecordDistance)
        setDrivingDistance(drivingDistanceState, inputDistanceValue)
    }
}
