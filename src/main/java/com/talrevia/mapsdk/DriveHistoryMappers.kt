/*
 * Turns drive history response items into the models the drive screens show, copying each field
 * one to one under its new name.
 */
package com.talrevia.mapsdk

/**
 * Builds a DriveDailyInfo, which is MyDriveDailyInfo, for one drive of a day.
 */
fun MyDriveDailyResponse.Result.DailyDriving.toPaymentItem() = DriveDailyInfo(
    drivingId = drivingId,
    distance = distance,
    timeTaken = timeTaken,
    day = day,
    timeRange = timeRange
)

/**
 * The drivingId is stored as name and the day as extra.
 */
fun MyDriveMonthlyResponse.Result.MonthlyDriving.toAddressItem() = MonthlyDriveInfo(
    name = drivingId,
    latitude = lat,
    longitude = lng,
    extra = day,
    timeRange = timeRange
)

// Each ADAS event carries the position and time of the route point it was recorded at.
fun MyDriveDetailResponse.Result.LocTrace.toDetailInfo() = MyDriveDetailData(
    latValue = lat,
    lngValue = lng,
    insertTimeValue = insertTime,
    adasList = adas.map {
        // Only the type, speeds, distance and address come from the event itself. An empty adas
        // list gives an empty adasList.
        MyDriveDetailData.AdasItem(
            latValue = lat,
            lngValue = lng,
            insertTimeValue = insertTime,
            typeValue = it.type,
            maxSpeedValue = it.maxSpeed,
            minSpeedValue = it.minSpeed,
            distValue = it.dist,
            addressValue = it.address
        )
    }
)
