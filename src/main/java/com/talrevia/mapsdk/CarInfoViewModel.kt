/*
 * Drives a car info screen with two jobs. One method launches a reset request in viewModelScope,
 * shows progress while it runs, and emits login or server error states according to the result
 * code. The other builds the labeled rows shown for a car, including whether its insurance end
 * date is still shown.
 */
package com.talrevia.mapsdk

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.pritabex.dartnbiot.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CarInfoViewModel : BaseViewModel() {

    /**
     * uuid로 서버에 차량을 초기화 하는 요청을 수행한다.
     */
    fun requestResetCarInfo(uuid: String, onSuccess: () -> Unit): Job {
        // The job is returned so the caller can cancel it. Progress is set true before the
        // request, and each result-code branch clears it again.
        return viewModelScope.launch {
            setProgressState(true)

            val request = ConsumableSetRequest(
                uuid = uuid,
                initYn = true.toYesNo()
            )

            when (val response = networkClient.requestStatus(request)) {
                // 요청 성공
                is ApiResponse.ApiResultSuccess -> {
                    val result: ErrorDetails = response.data

                    when (result.code) {
                        "0000" -> {
                            // 초기화 성공
                            setProgressState(false)
                            onSuccess()
                        }

                        "2401" -> {
                            // 다른 기기 로그인
                            setProgressState(false)
                            emit(LoginState2.DuplicatedLogin)
                        }

                        else -> {
                            // An empty server message falls back to the code. For example, code
                            // 1234 with an empty message shows "error: 1234".
                            val message = result.message.ifEmpty { "error: ${result.code}" }

                            emit(LoginState2.ServerError(LabelText.Text(message)))

                            setProgressState(false)
                        }
                    }
                }

                // 요청 실패
                is ApiResponse.ApiFailure -> handleRequestFailure(true)
            }
        }
    }

    /**
     * 차량 정보 표시 항목 목록을 만든다.
     */
    fun buildInfoItems(context: Context, carPartInfo: CarPartInfo): ArrayList<CarInfoItem> {
        // If the oil type code maps to no OilType, the list comes back empty and no rows are shown
        // at all.
        val fuelType = OilType.fromCode(carPartInfo.oilType) ?: return arrayListOf()

        val num = carPartInfo.carNumber
        val fuel = context.getString(fuelType.getLabelRes())
        val distance = "${carPartInfo.mileage.formatDistance()} km"

        val org = carPartInfo.insurance.company
        val endDate = carPartInfo.insurance.contEndDt

        val insDate = DateConverter.parse(endDate, "yyyyMMdd")
        val endDateFormat = DateConverter.format(insDate, "yyyy.MM.dd")

        val nowDatteDate = DateConverter.parse(DateConverter.today(), "yyyyMMdd")
        val dueDateDay = DateConverter.daysBetween(nowDatteDate, insDate)

        // If daysBetween returns 0, for an end date of today, endDateBase is 1 and isExpired is
        // true, so the formatted date is shown. A result of -1 gives 0, and the row shows the
        // insurance end text instead.
        val endDateBase = 1 + dueDateDay
        val isExpired = endDateBase > 0

        // Rows always appear in this order: car number, oil type, total distance, insurance
        // company, then insurance end date.
        return ArrayList<CarInfoItem>().apply {
            add(
                CarInfoItem(
                    name = context.getString(R.string.car_num),
                    contents = num
                )
            )
            add(
                CarInfoItem(
                    name = context.getString(R.string.oil_type),
                    contents = fuel
                )
            )
            add(
                CarInfoItem(
                    name = context.getString(R.string.total_distance),
                    contents = distance
                )
            )

            // An empty company name is treated as unregistered insurance, so the rows show a
            // not-registered label and a dash for the end date.
            if (org.isEmpty()) {
                add(
                    CarInfoItem(
                        name = context.getString(R.string.insurance_company),
                        contents = context.getString(R.string.not_reg_info)
                    )
                )
                add(
                    CarInfoItem(
                        name = context.getString(R.string.insurance_end_date),
                        contents = "-"
                    )
                )
            } else {
                add(
                    CarInfoItem(
                        name = context.getString(R.string.insurance_company),
                        contents = org
                    )
                )

                // Only this branch reads endDateFormat, so its !! is reached only when a company
                // is set and the date check passed.
                if (isExpired) {
                    add(
                        CarInfoItem(
                            name = context.getString(R.string.insurance_end_date),
                            contents = endDateFormat!!
                        )
                    )
                } else {
                    // 보험 만료
                    add(
                        CarInfoItem(
                            name = context.getString(R.string.insurance_end_date),
                            contents = context.getString(R.string.car_info_insurance_end)
                        )
                    )
                }
            }
        }
    }
}
