/*
 * Checks the mappers that turn the server's string-typed replies into app models. Y/N flags become
 * booleans, numeric strings become numbers with unreadable text giving zero, and two-digit drive
 * status codes become DriveStatus values.
 */
package com.talrevia.mapsdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MainInfoMapperTest {
    @Test
    fun mainReplyBecomesTheHomeInfoOfItsDongle() {
        // The values are chosen to hit each conversion. lng and unChkPointCnt are not numbers, and
        // onOff is N while connectYn is Y, which shows that power and connection come from
        // separate fields.
        val result = MainResponse.Result(
            email = "a@b.c",
            dongle = MainResponse.Result.Dongle(
                uuid = "u1", connectYn = "Y", driveStatus = "12", channelNum = "2",
                lat = "37.5", lng = "x", carNumber = "12A3456", onOff = "N", unChkShockCnt = "3"
            ),
            showChauffeurFlag = "Y",
            useChauffeurFlag = "N",
            unChkPointCnt = "not a number",
        )
        val info = result.toMainInfo()
        assertEquals("u1", info.dongle.uuid)
        assertTrue(info.dongle.isConnected)
        assertFalse(info.dongle.isPowerOn)
        assertEquals(DriveStatus.PARKING, info.dongle.driveStatus)
        assertEquals(2, info.dongle.channelCount)
        assertEquals(3, info.dongle.uncheckedShockCount)
        assertEquals(37.5, info.dongle.lat, 0.0)
        assertEquals(0.0, info.dongle.lng, 0.0)
        assertEquals("12A3456", info.dongle.carInfo.carNumber)
        assertTrue(info.isVisibleChauffeur)
        assertFalse(info.isUseChauffeur)
        assertEquals(0, info.uncheckedPointCount)
    }

    @Test
    fun driveStatusCodesDecodeByFirstThenSecondDigit() {
        assertEquals(DriveStatus.FIRM_START, "41".parseDriveStatus())
        assertEquals(DriveStatus.FIRM_END, "52".parseDriveStatus())
        assertEquals(DriveStatus.ALWAYS, "01".parseDriveStatus())
        assertEquals(DriveStatus.UNKNOWN, "13".parseDriveStatus())
        // A code with three digits is UNKNOWN as well, like the unlisted 13.
        assertEquals(DriveStatus.UNKNOWN, "401".parseDriveStatus())
    }

    @Test
    fun remoteReplyBecomesTheBlackboxSettings() {
        val info = RemoteResponse.Result(
            driveStatus = "01", unChkShockCnt = "2", record = "Y", voice = "N",
            bright = RemoteInfo.LCD_LEVEL_UNSET, connectYn = "Y", serviceRemainDays = 0
        ).toRemoteInfo()
        assertEquals(DriveStatus.ALWAYS, info.driveStatus)
        assertEquals(2, info.uncheckedShockCount)
        assertTrue(info.isOnManualRecord)
        assertFalse(info.isEnabledVoiceRecord)
        assertFalse(info.hasLcdBrightLevel())
        assertTrue(info.isConnected)
        // A serviceRemainDays of 0 already counts as expired.
        assertTrue(info.isServiceExpired)
    }
}
