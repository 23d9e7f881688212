/*
 * Saves car and consumable data through ConsumableEditViewModel, CarInfoViewModel and
 * CarRegViewModel, then reads it back through a separate CarManageViewModel. Each check therefore
 * goes through the backend rather than one view model's memory. The registration test resets the
 * car first and loads intent extras before requesting the server data, and the loaded car shows
 * the extras. It then builds the car with makeCarInfo and sets the consumable items before saving.
 */
package com.talrevia.mapsdk

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Car parts through the car management view models against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CarPartViewModelTest : StandInTest() {
    @Test
    fun addedConsumablesAreSavedAndReadBackInTheirOrder() {
        val car = CarPartInfo(mileage = 12000L, oilType = "GASOLINE", updateTime = 1_700_000_000L)
        // Both items are sent with idx 0, and the read-back numbers them 0 and 1 in their saved
        // order.
        val list = listOf(
            ConsumableInfo(0, "ENGINE_OIL", "DIST", 0L, 10000L, 5000L, "20240101"),
            ConsumableInfo(0, "AIR_CON_FILTER", "DATE", 0L, 6L, -1L, "20240301"),
        )
        var saved = false
        ConsumableEditViewModel().requestSetCarInfo("DC-0001", car, list) { saved = true }.awaitOnMainLooper()
        assertTrue(saved)

        val manage = CarManageViewModel()
        manage.requestCarPartInfo("DC-0001").awaitOnMainLooper()
        // getCarPartInfo is nullable; the !! fails the test if nothing was loaded.
        val read = manage.getCarPartInfo()!!
        assertEquals(12000L, read.mileage)
        assertEquals("GASOLINE", read.oilType)
        assertEquals(listOf(0, 1), read.consumableList.map { it.idx })
        assertEquals(listOf("ENGINE_OIL", "AIR_CON_FILTER"), read.consumableList.map { it.name })
    }

    @Test
    fun resetCarInfoClearsTheSavedConsumables() {
        val car = CarPartInfo(mileage = 500L, oilType = "2")
        val list = listOf(ConsumableInfo(0, "ENGINE_OIL", "DIST", 0L, 10000L, 5000L, "20240101"))
        ConsumableEditViewModel().requestSetCarInfo("DC-0001", car, list) {}.awaitOnMainLooper()

        var reset = false
        CarInfoViewModel().requestResetCarInfo("DC-0001") { reset = true }.awaitOnMainLooper()
        assertTrue(reset)

        val manage = CarManageViewModel()
        manage.requestCarPartInfo("DC-0001").awaitOnMainLooper()
        // After the reset, the car's consumable list comes back empty.
        assertEquals(emptyList<ConsumableInfo>(), manage.getCarPartInfo()!!.consumableList)
    }

    @Test
    fun carRegistrationTakesTheIntentExtrasOverTheServerAndSavesTheCar() {
        CarInfoViewModel().requestResetCarInfo("DC-0001") {}.awaitOnMainLooper() // the seed's car removed: a first registration
        val reg = CarRegViewModel()
        reg.loadIntentExtras(Intent().putExtra("carNum", "12A3456").putExtra("model", "Sonata"))
        reg.requestCarPartInfo("DC-0001").awaitOnMainLooper()
        // The loaded car is taken from a Success uiState and carries the number and model from the
        // intent extras.
        val loaded = (reg.uiState.value as UiState.Success<CarPartInfo>).data
        assertEquals("12A3456", loaded.carNumber)
        assertEquals("Sonata", loaded.carModel)

        val edited = reg.makeCarInfo(loaded, "Sonata", "12A3456", "2020", 30000L, OilType.DIESEL, "Insurer", "20240101")
        // The DIESEL maintenance items set here are what gets saved, in order, as checked at the
        // end.
        reg.initConsumableItems(OilType.DIESEL.getMaintenanceItems())
        var saved = false
        reg.requestSetCarInfo("DC-0001", edited) { saved = true }.awaitOnMainLooper()
        assertTrue(saved)

        val manage = CarManageViewModel()
        manage.requestCarPartInfo("DC-0001").awaitOnMainLooper()
        val read = manage.getCarPartInfo()!!
        assertEquals(30000L, read.mileage)
        assertEquals(OilType.DIESEL.oilType, read.oilType)
        // The "2020" given to makeCarInfo comes back as displacement.
        assertEquals("2020", read.displacement)
        assertEquals("Insurer", read.insurance.company)
        assertEquals(OilType.DIESEL.getMaintenanceItems().map { it.name }, read.consumableList.map { it.name })
    }
}
