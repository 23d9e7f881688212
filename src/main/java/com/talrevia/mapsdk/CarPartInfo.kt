package com.talrevia.mapsdk

import java.io.Serializable

/**
 * A registered car with its consumables, as car management edits it. [PopupState.ResetConsumable]
 * carries the edited car until the user confirms the consumables reset; no member of it is read
 * there. [updateTime] is in seconds; [mileage] and [oilType] go to the server as strings.
 */
data class CarPartInfo(
    val nickname: String = "",
    val carNumber: String = "",
    val mileage: Long = 0L,
    val oilType: String = "",
    val consumableList: List<ConsumableInfo> = emptyList(),
    val updateTime: Long = 0L,
    val insurance: InsuranceInfo = InsuranceInfo("", "", "", false),
    val carModel: String = "",
    val displacement: String = "",
    val terms: List<TermsInfo.Terms> = emptyList(),
) : Serializable {

    // The names the car management previews (CarManageScreenKt) build a car by: the oils and
    // filters become its consumables, the detail gives its model and displacement; the vehicle
    // code and the owner's name have no place in it.
    constructor(
        vss: String,
        name: String,
        nickname: String,
        drivingDistance: Long,
        fuel: String,
        ascii: String,
        oils: List<ConsumableInfo>,
        filters: List<ConsumableInfo>,
        insurance: InsuranceInfo,
        detail: CarPartInfo,
    ) : this(
        nickname = nickname,
        carNumber = ascii,
        mileage = drivingDistance,
        oilType = fuel,
        consumableList = oils + filters,
        insurance = insurance,
        carModel = detail.carModel,
        displacement = detail.displacement,
    )

    companion object {
        /**
         * The car's maker, model, model year and displacement as the server's car info gives them;
         * the car keeps the model and the displacement, as the server mapping (toDetailItem) does.
         */
        fun Detail(carCompany: String, modelName: String, modelYear: String, displacement: String) =
            CarPartInfo(carModel = modelName, displacement = displacement)
    }

    // The names the car screens (CarRegActivity, CarManageScreenKt) read these members by.
    fun r() = carNumber
    fun y() = oilType
    val consumables get() = consumableList
    val drivingDistance get() = mileage

    // The name the consumable history screen (ConsumableHisScreen) reads the fuel type's code by.
    val fuelCode get() = oilType
}
