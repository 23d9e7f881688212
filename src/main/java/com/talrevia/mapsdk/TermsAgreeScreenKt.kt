package com.talrevia.mapsdk

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pritabex.dartnbiot.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 토글 가능으로 그루핑하였을 때 더미 데이터 :
 * */
private val termsGroups: List<TermsItem.Term> = listOf(
    TermsItem.Term(
        "viverra",
        "et",
        "누리맵 통합약관 동의",
        "turpis",
        "http://www.bing.com/search?q=vix",
        "100",
        true,
        emptyList()
    ),
    TermsItem.Term(
        "viverra",
        "et",
        "개인정보 제3자 제공 동의",
        "turpis",
        "http://www.bing.com/search?q=vix",
        "300",
        false,
        listOf(
            SubTermsInfo(
                "morbi",
                "자동차 보험 상품특약 개발",
                "ubique",
                "401",
                false
            ),
            SubTermsInfo(
                "morbi",
                "커넥티드 블랙박스, 안전운전 내역 공유",
                "ubique",
                "402",
                false
            )
        )
    ),
    TermsItem.Term(
        "viverra",
        "et",
        "정보 및 광고 수신 동의",
        "turpis",
        "http://www.bing.com/search?q=vix",
        "400",
        false,
        emptyList()
    )
)

@Preview
@Composable
fun TermsAgreeScreenPreview(
    @PreviewParameter(BooleanPreviewParameterProvider::class) isJoin: Boolean,
) {
    // Preview uses a fresh BaseViewModel and the sample terms; PreviewBooleanProvider renders both
    // the join and non-join layouts.
    TermsScreen(
        viewModel = BaseViewModel(),
        termsList = termsGroups,
        isJoin = isJoin,
        onClickTermsDetail = { _, _ ->
        },
    )
}

/**
 * 약관 화면 :
 * @param isJoin : 최초 가입 시 약관 화면 - TRUE, 약관 확인 후 - FALSE
 * @param viewModel : 공통 ViewModel
 * @param onConfirmClick : 확인 버튼 액션
 * @param onClickTermsDetail : 각 약관에 대한 세부 페이지 호출 Listener
 * @param onCloseClick : 최초 가입 시 화면에서 가입에 대한 동의를 하지 않고 창 닫을 때
 * */
@Composable
fun TermsScreen(
    viewModel: BaseViewModel = viewModel(),
    termsList: List<TermsItem.Term>,
    isJoin: Boolean = false,
    onClickTermsDetail: (String, String) -> Unit,
    onCloseClick: () -> Unit = {},
    onConfirmClick: () -> Unit = {},
) {
    // Captured during composition so the click callbacks can build toast strings with getString.
    val context = LocalContext.current

    // 각 약관 체크 상태 관리
    val termsChecked = remember { mutableStateMapOf<String, Boolean>() }
    // 서브 약관 체크 상태 관리
    val subTermsChecked = remember { mutableStateMapOf<String, Boolean>() }

    // id = 500 제외한 약관
    val filteredTerms = termsList.filter { it.id != "500" }
    // 필수 약관
    val requiredTerms = filteredTerms.filter { it.isRequired }

    // 전체 선택을 위한 체크 상태 계산
    val isAllChecked = termsList.isNotEmpty() && termsList.all { term ->
        termsChecked[term.id] == true && term.subTerms.all { subTermsChecked[it.id] == true }
    }

    // 전체 필수 약관 선택 상태
    val isRequiredChecked = requiredTerms.all { termsChecked[it.id] == true }

    // 약관 리스트가 비지 않으면서 필수 약관 체크 시 확인 버튼 활성화. 단, 최초 가입 시에는 바로 확인 활성화
    val isConfirm: Boolean = isJoin || termsList.isNotEmpty() && isRequiredChecked

    // Join mode uses its own fixed title; otherwise the service terms title is shown.
    val pageTitleText: Int = if (isJoin)
        R.string.pritabex_join
    else
        R.string.service_terms_title

    val pageTitleMessage: Int = if (isJoin)
        R.string.join_title_text_new
    else
        R.string.service_terms_message

    // Keyed on termsList, so a new list resets every shown term and sub-term to false. Id "500" is
    // skipped, so its key only enters termsChecked through the all-agree loop below.
    LaunchedEffect(termsList) {
        filteredTerms.forEach { term ->
            // 약관의 체크 상태를 false 로 초기화
            termsChecked[term.id] = false
            // 서브 약관의 체크 상태를 false 로 초기화
            term.subTerms.forEach {
                subTermsChecked[it.id] = false
            }
        }
    }

    Column(
        modifier = Modifier
            .background(BlackBoxColors.color25)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives this column the height left in the screen, and the LazyColumn's own
        // weight keeps the confirm button at the bottom.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .padding(8.dp, 0.dp),
                contentAlignment = Alignment.CenterEnd
            ) {
                // The close button appears only in the first-join flow; otherwise the 48dp bar
                // stays empty.
                if (isJoin) {
                    val interactionSource = remember { MutableInteractionSource() }
                    val isPressed by interactionSource.collectIsPressedAsState()
                    val closeIcon: Int = if (isPressed)
                        R.drawable.conre_ic_close_black_sel
                    else
                        R.drawable.conre_ic_close_black_nor

                    drawableImageButton(closeIcon) {
                        // 값들을 초기화하고 닫기 액션을 호출합니다.
                        termsChecked.clear()
                        // Only termsChecked is cleared before closing; subTermsChecked keeps its
                        // entries.
                        onCloseClick()
                    }
                }
            }

            Column(
                modifier = Modifier.padding(20.dp, 0.dp, 20.dp, 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // 약관 상단 타이틀
                // - 최초 가입 시 쓰는 타이틀이 정해져 있음

                Text(
                    text = stringResource(pageTitleText),
                    color = BlackBoxColors.color13,
                    style = MaterialTheme.typography.title2_1
                )

                Text(
                    text = stringResource(pageTitleMessage),
                    modifier = Modifier.padding(top = 16.dp),
                    color = BlackBoxColors.color18,
                    style = MaterialTheme.typography.title4_1
                )

                Spacer(modifier = Modifier.height(40.dp))

                // 전체 선택
                LabeledCheckbox(
                    label = stringResource(R.string.all_agree),
                    style = MaterialTheme.typography.title2_2,
                    checked = isAllChecked,
                    onCheckedChange = { checked ->
                        // 500 약관 상태가 없을 때만 동의 토스트 표시
                        val isJoin = termsChecked["500"]
                        if (checked) {
                            // Only the all-agree loop writes key "500", and it writes it on both
                            // check and uncheck. When termsList holds a "500" term, the agree
                            // toast shows only until the first all-agree toggle; when it does not,
                            // the toast shows on every check.
                            if (isJoin == null)
                                viewModel.showToast(buildAgreeToast(context, true))
                        } else {
                            viewModel.showToast(buildAgreeToast(context, false))

                            // Clearing first drops keys no longer in termsList. The loop below
                            // then writes every current term back as false, so those terms still
                            // reach checkedMap as unchecked rather than going missing.
                            termsChecked.clear()
                            subTermsChecked.clear()
                        }
                        // 전체 선택 시 각 항목 개별 선택값을 모두 체크하거나, 해제하게도 하는 로직
                        termsList.forEach { term ->
                            termsChecked[term.id] = checked
                            term.subTerms.forEach { subTerm ->
                                subTermsChecked[subTerm.id] = checked
                            }
                        }
                    }
                )

                HorizontalDivider(
                    modifier = Modifier.padding(0.dp, 24.dp),
                    color = BlackBoxColors.color11,
                    thickness = 1.dp
                )

                // 각 약관 목록
                LazyColumn(modifier = Modifier.weight(1f)) {
                    // Each row gets the whole list plus its index, and shares the same state maps,
                    // so toggles inside a row update the all-agree and confirm states here.
                    items(
                        count = termsList.size
                    ) { index ->
                        TermsListItemContent(
                            termsList = termsList,
                            termsChecked = termsChecked,
                            onTermsDetailClick = onClickTermsDetail,
                            viewModel = viewModel,
                            context = context,
                            subTermsChecked = subTermsChecked,
                            index = index
                        )
                    }
                }

                // 확인 버튼
                primaryButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.confirm),
                    enabled = isConfirm,
                    onClick = {
                        // checkedMap : 각 약관 '제목'을 key로 삼고, 체크 여부를 Value 로 가짐. true : 체크, false : 미체크
                        val checkedMap = filteredTerms
                            .filter { termsChecked[it.id] != null }
                            .associate { it.title to (termsChecked[it.id] ?: false) }

                        // 각 약관 정보를 저장
                        viewModel.selectedTerms = checkedMap

                        // 마찬가지로 서브약관 제목 기반 정보 Map 저장
                        val subTermsCheckedMap = filteredTerms
                            .flatMap { it.subTerms }
                            .filter { subTermsChecked[it.id] != null }
                            .associate { it.title to (subTermsChecked[it.id] ?: false) }

                        viewModel.selectedSubTerms = subTermsCheckedMap

                        if (isJoin) {

                            // 필수 약관 체크 여부 확인 후 다음 단계 진행
                            if (!isRequiredChecked) {
                                // In join mode isConfirm is always true, so the button stays
                                // enabled. This check is what stops progress while a required term
                                // is unchecked. The maps above are already saved by this point.
                                viewModel.showToast(context.getString(R.string.agree_terms))
                                return@primaryButton
                            }
                            onConfirmClick()
                        } else {
                            // Outside join mode the button is only enabled once every required
                            // term is checked, so no extra check is needed here.
                            viewModel.requestTermsAgree()
                        }
                    }
                )
            }
        }
    }
}

// 약관 동의/해제 시 표시할 토스트 메세지 (현재 날짜 포함)
fun buildAgreeToast(context: Context, isAgree: Boolean): String {

    // The date reflects the device clock at the moment the toast is built.
    val currentDate = Calendar.getInstance().time
    // The leading space separates the date from the message text. MM and dd zero-pad the month and
    // day to two digits, so the third of the month renders as 03.
    val formatter = SimpleDateFormat(" yyyy년 MM월 dd일", Locale.getDefault())
    val formattedDate = formatter.format(currentDate)

    val stringRes: Int = if (isAgree)
        R.string.toast_terms_agree
    else
        R.string.toast_terms_disagree

    // The result is the localized agree or disagree message followed directly by the formatted
    // date.
    return context.getString(stringRes).toString() + formattedDate
}

/**
 * One row of the terms list: the term at [index] with its check box, and its sub-terms under it.
 * Checking a term checks its sub-terms with it; an optional term's change is confirmed with the
 * dated agree/disagree toast.
 */
@Composable
private fun TermsListItemContent(
    termsList: List<TermsItem.Term>,
    termsChecked: MutableMap<String, Boolean>,
    onTermsDetailClick: (String, String) -> Unit,
    viewModel: BaseViewModel,
    context: Context,
    subTermsChecked: MutableMap<String, Boolean>,
    index: Int,
) {
    val term = termsList[index]
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TermsItem(
            terms = term,
            isChecked = termsChecked[term.id] ?: false,
            onCheckedChange = { checked ->
                termsChecked[term.id] = checked
                term.subTerms.forEach { subTermsChecked[it.id] = checked }
                if (!term.isRequired) {
                    viewModel.showToast(buildAgreeToast(context, checked))
                }
            },
            onClickTermsDetail = onTermsDetailClick
        )
        term.subTerms.forEach { subTerm ->
            SubTermsItem(
                subTermsInfo = subTerm,
                isChecked = subTermsChecked[subTerm.id] ?: false,
                onCheckedChange = { checked -> subTermsChecked[subTerm.id] = checked }
            )
        }
    }
}
