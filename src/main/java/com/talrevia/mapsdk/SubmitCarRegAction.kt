/*
 * Submit handler for the car registration form: checks the plate flag, copies every form state
 * into a copy of the car record, then either submits it with the chosen terms or first opens a
 * consumable reset popup when the fuel type changes in a way that is not exempt.
 */
package com.talrevia.mapsdk

import com.pritabex.dartnbiot.R

internal class SubmitCarRegAction(
    private val carInfo: CarPartInfo?,
    private val invalidFlag: InvalidFlag,
    private val viewModel: BaseViewModel2,
    private val context: android.content.Context,
    private val selectedSubTerms: androidx.compose.runtime.snapshots.SnapshotStateMap<String, Boolean>,
    private val onSubmit: (CarPartInfo, Map<String, Boolean>) -> Unit,
    private val dateState: androidx.compose.runtime.MutableState<String>,
    private val carNumberState: androidx.compose.runtime.MutableState<String>,
    private val oilTypeState: androidx.compose.runtime.MutableState<OilType>,
    private val distanceState: androidx.compose.runtime.MutableLongState,
    private val modelNameState: androidx.compose.runtime.MutableState<String>,
    private val carYearState: androidx.compose.runtime.MutableState<String>,
    private val registrationState: androidx.compose.runtime.MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        // Without car info the click does nothing.
        val car = carInfo ?: return
        // An invalid plate stops submission with a toast before any form state is read.
        if (invalidFlag.isInvalid) {
            val message = context.getString(R.string.wrong_vehicle_number)
            viewModel.showToast(message)
            return
        }
        // A blank date falls back to today in the same yyyyMMdd form the date label parses.
        val contStartDt = getDateText(dateState).ifBlank { DateConverter.today("yyyyMMdd") }
        // Only the first 4 characters of getCarYear are used; a shorter value is used whole.
        val updated = car.copy(
            carNumber = getCarNumber(carNumberState),
            mileage = getDrivingDistance(distanceState),
            oilType = getOilType(oilTypeState).oilType,
            carModel = getModelName(modelNameState),
            displacement = getCarYear(carYearState).take(4),
            insurance = car.insurance.copy(
                company = getRegistrationText(registrationState),
                contStartDt = contStartDt,
            )
        )
        // An unrecognised stored code counts as NONE, which submits directly.
        val prevOilType = OilType.fromCode(car.oilType) ?: OilType.NONE
        val newOilType = getOilType(oilTypeState)
        // Gasoline and hybrid may swap in either direction without the reset prompt.
        val isSpecialChange =
            (prevOilType == OilType.GASOLINE && newOilType == OilType.HYBRID) ||
                    (prevOilType == OilType.HYBRID && newOilType == OilType.GASOLINE)
        if (prevOilType == OilType.NONE || prevOilType == newOilType || isSpecialChange) {
            // The live terms map is passed as is, not a snapshot copy.
            onSubmit(updated, selectedSubTerms)
        } else {
            // Any other change, such as hybrid to a type other than gasoline, shows a reset popup
            // carrying the updated record and terms instead of submitting.
            viewModel.setPopupState(PopupState.ResetConsumable(updated, selectedSubTerms))
        }
    }
}
