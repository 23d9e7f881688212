package com.talrevia.mapsdk

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Epoch milliseconds as the server's "yyyyMMddHHmmss" date-time. */
fun Long.toDateString(): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date(this))

/** The consumables in their shown order, as the save request lists them: index is the position. */
fun List<ConsumableInfo>.toIndexedList(): List<ConsumableSetRequest.Consumable> = mapIndexed { index, info ->
    ConsumableSetRequest.Consumable(index, info.exType, info.name, info.exDistCycle, info.exDist, info.exDt)
}

/** The car and its consumables as app/carpart answers them. */
fun CarPartResponse.Result.toDetailItem(): CarPartInfo = CarPartInfo(
    nickname = nickname,
    carNumber = carNumber,
    mileage = dist,
    oilType = oilType,
    consumableList = consumable.map { ConsumableInfo(it.idx, it.name, it.exType, it.subDist, it.exDistCycle, it.exDist, it.exDt) },
    insurance = InsuranceInfo(insuranceInfo.company, insuranceInfo.contStartDt, insuranceInfo.contEndDt, insuranceInfo.joinYn == "Y"),
    carModel = carInfo.modelName,
    displacement = carInfo.displacement,
    terms = termList.map {
        TermsInfo.Terms(
            it.termsId, it.termsVersion, it.termsTitle, it.termsContent, it.termsUrl, it.division,
            it.necessaryYn == "Y", it.termsYn == "Y", it.subTerms.map { sub -> sub.toSubTermsInfo() },
        )
    },
)

/** Kilometers with thousands grouping, e.g. 12000 gives "12,000". */
fun Long.formatDistance(): String = DecimalFormat("#,##0").format(this)
