/*
 * Drives a screen for registering or editing a car and its consumable-part record by turning the
 * view model's popup and car-info state into Compose UI. onCreate sets the content, binds the view
 * model and then runs initFlow, which picks a start path from the "fromActivity" extra. Applying
 * changes goes through handleTerms, which may send agreed sub-terms to the view model before
 * saveCarPartInfo runs. The resolved uuid is shared by every load, save and submit call.
 */
package com.pritabex.dartnbiot.presentation.carmanage

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.talrevia.mapsdk.Pd1
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.a
import com.talrevia.mapsdk.UiState
import com.talrevia.mapsdk.n
import com.talrevia.mapsdk.nB0
import com.talrevia.mapsdk.tl
import com.talrevia.mapsdk.xl
import com.talrevia.mapsdk.PopupState
import com.talrevia.mapsdk.SettingsStore
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.presentation.webview.WebViewActivity

/**
 * 차량 등록/수정 화면 Activity.
 * 차량 정보 설정 및 소모품 교체 이력 관리를 담당합니다.
 */
class CarRegActivity : BaseActivity() {

    /**
     * viewModels() scopes the instance to this Activity, so the composables, bindViewModel and
     * every helper below share the same xl across configuration changes.
     */
    private val viewModel: xl by viewModels()

    // 진입 경로: push, auto, setting 등
    private val fromActivity by lazy {
        intent.getStringExtra("fromActivity")
    }

    // 초기 설정 모드 여부
    private val settingMode by lazy {
        // Only an exact "setting" extra enables this; a null or any other value leaves it false,
        // so saving takes the RESULT_OK path instead of the submit path.
        fromActivity == "setting"
    }

    // 차량 UUID (Intent에서 전달, 없으면 저장된 값)
    private val uuid by lazy {
        // A non-empty "uuid" extra wins. An empty extra counts as missing and falls back to the
        // stored preference, and the empty string is used when both are absent. Being lazy, the
        // value is fixed at first access.
        intent.getStringExtra("uuid")?.takeIf { it.isNotEmpty() }
            ?: AppPrefs.getString2(this, AppPrefs.uuidKey)
            ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // Both popup branches below read this state, so the UI recomposes whenever the view
            // model emits a new popup value.
            val popupState by viewModel.t().collectAsStateWithLifecycle()

            // ============================================
            // 보험 확인 팝업
            // ============================================
            if (popupState is PopupState.AutoInsurance) {
                // Confirm hands the intent to n0 before loadCarInfo, the same order as the "auto"
                // branch of initFlow, and then calls h0 and c. Cancel calls c and h0 and finishes
                // without loading anything.
                n(
                    message = stringResource(R.string.popup_insurance_samsung),
                    confirmText = stringResource(R.string.info_confirm),
                    cancelText = stringResource(R.string.cancel),
                    onConfirm = {
                        viewModel.n0(intent)
                        loadCarInfo()
                        viewModel.h0(uuid)
                        viewModel.c()
                    },
                    onCancel = {
                        viewModel.c()
                        viewModel.h0(uuid)
                        finish()
                    }
                )
            }

            // ============================================
            // 소모품 초기화 확인 팝업
            // ============================================
            (popupState as? PopupState.ResetConsumable)?.let { state ->
                n(
                    message = stringResource(R.string.dialog_reset_consumable),
                    confirmText = stringResource(R.string.yes),
                    cancelText = stringResource(R.string.no),
                    onConfirm = {
                        viewModel.d0()
                        handleTerms(state.f(), state.g())
                        viewModel.c()
                    },
                    onCancel = {
                        viewModel.c()
                    }
                )
            }

            // carInfo stays null until f0 emits UiState.Success, so the inner a gets no existing
            // car while loading or after a failure.
            a(
                viewModel = viewModel,
                useFirstEffect = true,
                content = {
                    val uiState5 by viewModel.f0().collectAsStateWithLifecycle()
                    val carInfo = (uiState5 as? UiState.Success<tl>)?.data

                    a(
                        viewModel = viewModel,
                        existingCar = carInfo,
                        settingMode = settingMode,
                        onFinish = { finish() },
                        onOpenWebView = { title, url ->
                            val intent = Intent(this, WebViewActivity::class.java).apply {
                                // The WebView screen receives a fixed type of "url" plus the title
                                // and address supplied by the inner callback.
                                putExtra("type", "url")
                                putExtra("title", title)
                                putExtra("webViewUrl", url)
                            }
                            startActivity(intent)
                        },
                        onApply = { newCarPartInfo, selectedSubTerms ->
                            handleTerms(newCarPartInfo, selectedSubTerms)
                        }
                    )
                }
            )
        }
        // This runs before initFlow, so the binding is in place before the first view-model calls.
        bindViewModel(viewModel)

        // 초기 플로우
        initFlow()
    }

    override fun showToast(message: String, duration: Int) {
        // The toast is routed through the view model, with the Int duration converted by Pd1.a.
        viewModel.showToast(message, Pd1.a(duration))
    }

    // ============================================
    // 유틸리티 함수
    // ============================================

    /**
     * 초기 플로우 설정.
     */
    private fun initFlow() {
        // A missing extra falls to else. For "push", nothing loads until the popup is confirmed.
        when (fromActivity) {
            "push" -> {
                viewModel.setPopupState(PopupState.AutoInsurance(null))
            }
            "auto" -> {
                viewModel.n0(intent)
                loadCarInfo()
            }
            else -> {
                loadCarInfo()
            }
        }
    }

    /**
     * 약관 처리 (교체이력 초기화 확인 후 저장 진행).
     */
    private fun handleTerms(newCarPartInfo: tl, selectedSubTerms: Map<String, Boolean>) {
        // 선택된 약관 전체 동의 여부 확인 (결과 미사용)
        if (selectedSubTerms.isNotEmpty()) {
            for ((_, isAgree) in selectedSubTerms) {
                if (!isAgree) break
            }
        }

        // 소모품 초기화 (기본)
        val fuelType = nB0.a(newCarPartInfo.y()) ?: nB0.NONE
        // This runs on every apply, before any term handling. If nB0.a yields null for y(), NONE
        // is used.
        viewModel.m0(fuelType.b())

        // 약관 업데이트 처리
        if (selectedSubTerms.isNotEmpty()) {
            // isSelect becomes true when any value is true. For example, {"A" to false, "B" to
            // true} takes the terms path, while all-false or empty maps save directly.
            var isSelect = false
            for ((_, isAgree) in selectedSubTerms) {
                if (isAgree) {
                    isSelect = true
                    break
                }
            }

            if (isSelect) {
                viewModel.M(getString(R.string.check_vehicle_term))
                // If g0 returns null, handleTerms returns without saving.
                val selectedTerms = viewModel.g0() ?: return
                // Only terms whose k() key appears in the map are kept, re-keyed by l(). For
                // example, {"k1" to true} with a term whose k() is "k1" and l() is "L1" becomes
                // {"L1" to true}.
                val agreeSubTerms = selectedTerms.t()
                    .filter { selectedSubTerms[it.k()] != null }
                    .associate { it.l() to (selectedSubTerms[it.k()] ?: false) }

                // Saving waits for l0 to invoke the callback, and the return stops a second save
                // below.
                viewModel.l0(newCarPartInfo.r(), agreeSubTerms) {
                    saveCarPartInfo(newCarPartInfo)
                }
                return
            }
        }

        saveCarPartInfo(newCarPartInfo)
    }

    /**
     * 차량 정보 로드.
     */
    private fun loadCarInfo() {
        viewModel.i0(uuid)
    }

    /**
     * 차량 정보 저장 처리.
     */
    private fun saveCarPartInfo(newCarPartInfo: tl) {
        // In setting mode, the carpartFlagKey preference is written as "Y" right after
        // submitAndFinish is called.
        viewModel.j0(uuid, newCarPartInfo) {
            if (settingMode == true) {
                submitAndFinish()
                AppPrefs.putString(this, AppPrefs.carpartFlagKey, "Y")
            } else {
                viewModel.e0()
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * 차량 등록 완료 및 종료 처리.
     */
    private fun submitAndFinish() {
        // getHelper builds a new SettingsStore on each call, and the Activity finishes with
        // RESULT_OK only when k0 invokes the callback.
        viewModel.k0(uuid, getHelper()) {
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /** The stored settings that registration sends back to the server in setting mode. */
    private fun getHelper() = SettingsStore(this)
}
