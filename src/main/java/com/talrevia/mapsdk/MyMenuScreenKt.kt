/*
 * Builds a scrollable "my menu" screen in Compose from one nullable MyMenuInfo. A member header
 * shows the member card and the certification card, followed by a list of menu rows. MyMenuScreen
 * passes the member and pass data to MemberInfoContent and the whole info to MenuItemContent.
 * Clicks are not handled here; they go back up through the navigation callbacks the caller
 * supplies. Apart from the remembered scroll position no state is kept, and which rows appear
 * depends on info fields, the showInaviPoint flag and one stored preference. The sample values and
 * preview functions render these pieces without a running app.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R

/**
 * Fixed member used by the previews. MemberInfoCardPreview copies it with only memberType
 * replaced, and sampleMyMenuState embeds it.
 */
private val sampleMemberInfo = MemberInfo(
    email = "member@mail.example",
    password = "asdf",
    memberType = MemberType.GENERAL,
    userToken = ""
)

/**
 * Preview state. Its passDt is in the yyyyMMdd form CertificationCard parses, so the approved
 * branch renders. actCnt 1158 is at least 1, so the membership row shows a count.
 * isRewardPointAgree true makes the point row read as in use.
 */
private val sampleMyMenuState = MyMenuInfo(
    isProductDetailsVisible = true,
    isMyCouponVisible = true,
    latestAppVersion = "1.0.0",
    passInfo = PassInfo(
        passDt = "20240101",
        passType = "Jonelle"
    ),
    fmsInfo = MyMenuInfo.FmsInfo(
        true,
        "Makeda",
        "Winter",
        "Meliss"
    ),
    couponInfo = MyMenuInfo.CouponInfo(
        bcNum = "Rhyan",
        actCnt = 1158,
        couponList = emptyList()
    ),
    rewardInfo = MyMenuInfo.RewardInfo(
        totalPoint = 1452,
        receivablePoint = 3858,
        isRewardPointAgree = true,
        isAdAgree = false,
        isStartReward = true
    ),
    recommenderCode = "Sergio",
    noticeInfo = NoticeInfo(
        2849,
        "Tempest",
        "123",
        "456",
        "789"
    ),
    memberInfo = sampleMemberInfo
)

/**
 * Card whose text and button label depend on whether a certification date exists. The button calls
 * the same onClickButton in both states, so the caller must tell certification from
 * recertification itself.
 */
@Composable
fun CertificationCard(
    passInfo: PassInfo?,
    onClickButton: () -> Unit
) {
    // Approved only when passInfo and passDt are non-null and passDt is non-empty. A null passInfo
    // or an empty date gives the uncertified message.
    val isApproved = passInfo?.passDt?.isNotEmpty() == true
    Card(modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(BlackBoxColors.color25)
    ) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp, 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // In the approved branch the date is parsed as yyyyMMdd and reformatted as yyyy.MM.dd
            // before it goes into the format string, e.g. "20240101" becomes "2024.01.01".
            // isApproved already guarantees a non-empty passDt here, so the empty fallback is not
            // reached.
            Text(text = if (isApproved) {
                String.format(
                    stringResource(R.string.conre_certified_message),
                    DateConverter.dateToString(
                        DateConverter.stringToDate(
                            passInfo?.passDt ?: "",
                            "yyyyMMdd"
                        ), "yyyy.MM.dd"
                    )
                )
            } else stringResource(R.string.conre_certification_message),
                color = BlackBoxColors.color18,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLong2_2,
            )
            // The one-line sub caption and its 4dp gap exist only in the approved state.
            if (isApproved) {
                Spacer(Modifier.height(4.dp))
                AutoSizeText(text = stringResource(R.string.conre_certified_message_sub),
                    color = BlackBoxColors.color13,
                    fontSize = MaterialTheme.typography.caption.fontSize,
                    alignment = Alignment.Center,
                    maxLines = 1,
                    style = MaterialTheme.typography.caption
                )
            }
            Spacer(Modifier.height(16.dp))
            // The label switches between recertification and certification on the same isApproved
            // test as the message above.
            primaryRoundButton(text = if (isApproved) stringResource(R.string.conre_recertification) else stringResource(R.string.conre_certification),
                modifier = Modifier.height(40.dp),
                onClick = onClickButton)
        }
    }
}
/**
 * Rendered once for each PassInfo the provider supplies.
 */
@Composable
@Preview(showBackground = true, backgroundColor = 0x0FF00000L)
fun CertificationCardPreview(@PreviewParameter(PassInfoPreviewProvider::class)
                             passInfo: PassInfo) {
    CertificationCard(passInfo = passInfo) { }
}

/**
 * Member row with icon, email, arrow and member-type label. The Card itself takes onClick, so the
 * row stays clickable even when memberInfo is null.
 */
@Composable
fun MemberInfoCard(
    memberInfo: MemberInfo?,
    onClick: () -> Unit
) {
    // Any non-null memberInfo counts as approved, even with an empty email.
    val isApproved = memberInfo != null
    Card(modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        onClick = onClick) {
        // With a null member, alpha 0 makes the icon and texts invisible but keeps their layout
        // space, so the card keeps its height. background comes before alpha in the chain, so the
        // coloured strip still draws.
        Row(modifier = Modifier
            .background(BlackBoxColors.color25)
            .padding(vertical = 12.dp, horizontal = 8.dp)
            .fillMaxWidth()
            .alpha(if (isApproved) 1.0f else 0.0f),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Falls back to GENERAL so the icon and label resources resolve even when memberInfo
            // is null.
            val memberType = memberInfo?.memberType ?: MemberType.GENERAL
            ResourceImage(memberType.icon)
            Column(modifier = Modifier
                .padding(end = 8.dp)
                .fillMaxWidth()
            ) {
                Row(modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f, false) lets the email box shrink to leave room for the arrow
                    // without forcing it to fill the row.
                    Box(modifier = Modifier
                        .height(26.dp)
                        .weight(1f, false),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        AutoSizeText(text = memberInfo?.email ?: "",
                            modifier = Modifier,
                            color = BlackBoxColors.color18,
                            fontSize = MaterialTheme.typography.title3.fontSize,
                            maxLines = 1,
                            style = MaterialTheme.typography.title3
                        )
                    }
                    Icon(painterResource(id = R.drawable.conre_ic_arrow_small_right_nor),
                        contentDescription = null, tint = Color.Unspecified)
                }
                // The member type's label resource is formatted into the type string, e.g. for
                // GENERAL, its label.
                AutoSizeText(text = String.format(stringResource(R.string.member_info_sns_type),
                    stringResource(memberType.label)),
                    color = BlackBoxColors.color15,
                    fontSize = MaterialTheme.typography.body2.fontSize,
                    maxLines = 1,
                    style = MaterialTheme.typography.body2
                )
            }
        }
    }
}

/**
 * One preview per MemberType from the provider, all sharing the sample email.
 */
@Composable
@Preview(showBackground = true, backgroundColor = 0x0FF00000L)
fun MemberInfoCardPreview(
    @PreviewParameter(LoginTypePreviewProvider::class) memberType: MemberType
) {
    MemberInfoCard(
        sampleMemberInfo.copy(memberType = memberType)
    ) { }
}

/**
 * Stacks the member card above the certification card with fixed gaps. Both callbacks default to
 * null, so clicks do nothing when a caller such as the preview leaves them out.
 */
@Composable
private fun MemberInfoContent(
    memberInfo: MemberInfo?,
    passInfo: PassInfo?,
    onNavigateToMemberInfo: (() -> Unit)? = null,
    onNavigateToCertification: (() -> Unit)? = null
) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .background(BlackBoxColors.color14)
        .padding(16.dp, 0.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(24.dp))
        MemberInfoCard(memberInfo) { onNavigateToMemberInfo?.invoke() }
        Spacer(Modifier.height(16.dp))
        CertificationCard(passInfo) { onNavigateToCertification?.invoke() }
        Spacer(Modifier.height(24.dp))
    }
}

@Composable
@Preview(showBackground = true, backgroundColor = 0x0FF00000L)
fun MemberInfoContentPreview() {
    MemberInfoContent(memberInfo = sampleMemberInfo,
        passInfo = sampleMyMenuState.passInfo)
}

/**
 * Builds the menu rows in a fixed order: notice, tip, point, membership, recommender, FMS,
 * settings, FAQ. Tip, point, recommender, FMS and FAQ appear only when their condition holds. Each
 * row reports its click through a nullable callback, and onItemClick carries a RewardType to tell
 * the reward rows apart.
 */
@Composable
private fun MenuItemContent(info: MyMenuInfo?, noticeId: Int, showInaviPoint: Boolean,
                    viewColorValue: Dp = 0.dp ,
                    onNoticeClick:((notice: NoticeInfo?)->Unit)? = null,
                    onTipClick: ((url: String)->Unit)? = null,
                    onFaqClick: ((url: String)->Unit)? = null,
                    onSettingsClick: ((info: MyMenuInfo?)->Unit)? = null,
                    onItemClick: ((type: RewardType, info: MyMenuInfo?)->Unit)? = null) {
    val context = LocalContext.current
    // The badge shows when the stored notice id equals noticeId. A null info or notice yields
    // null, which never equals an Int, so there is no badge.
    val unreadNotice = info?.noticeInfo?.id == noticeId
    // Missing URLs become empty strings. The isBlank checks further down then hide the tip and FAQ
    // rows, also for whitespace-only URLs.
    val urlTip = info?.noticeInfo?.tipUrl?: ""
    val urlFaq = info?.noticeInfo?.faqUrl?: ""
    // Read from preferences on every composition. Only the exact string "true" shows the
    // recommender row.
    val useRecommender = AppPrefs.getString2(context, AppPrefs.isUseRecommenderKey) == "true"
    // The FMS item is shown only when url is non-empty. isConnected then only chooses the
    // subtitle.
    val hasFms = info?.fmsInfo?.url?.isNotEmpty() == true

    Column(modifier = Modifier
        .fillMaxWidth()
        .background(BlackBoxColors.color25),
        horizontalAlignment = Alignment.Start
    ) {
        SingleLineItem(
            text = stringResource(R.string.conre_notice_event),
            onClick = {
                onNoticeClick?.invoke(info?.noticeInfo)
            }, showBadge = unreadNotice)
        if (!urlTip.isBlank()) {
            SingleLineItem(
                text = stringResource(R.string.conre_tip),
                onClick = {
                    onTipClick?.invoke(urlTip)
                })
        }
        if (showInaviPoint) {
            // Missing reward info counts as not agreed and shows the not-in-use subtext.
            val checked = info?.rewardInfo?.isRewardPointAgree == true
            MultiLineItem(
                text = stringResource(R.string.conre_inavi_point),
                subtext = if (checked) stringResource(R.string.conre_in_use) else stringResource(
                    R.string.conre_inavi_point_not_use
                ),
                onClick = { onItemClick?.invoke(RewardType.INAVI_POINT, info) }
            )
        }

        // The membership row is always shown. A count of 1 or more, e.g. 1158, fills the
        // available-items text; 0, a negative count or missing coupon info gives the unavailable
        // text.
        MultiLineItem(
            text = stringResource(R.string.conre_membership_service),
            subtext = info?.couponInfo?.actCnt?.let { count ->
                if (count >= 1) {
                    String.format(
                        stringResource(R.string.conre_available_n_items),
                        count
                    )
                } else {
                    stringResource(R.string.conre_service_unavailable)
                }
            } ?: stringResource(R.string.conre_service_unavailable),
            onClick = { onItemClick?.invoke(RewardType.MEMBERSHIP_SERVICE, info) }
        )

        if(useRecommender) {
            SingleLineItem(
                text = stringResource(R.string.conre_recommender_code),
                onClick = { onItemClick?.invoke(RewardType.RECOMMENDER_CODE, info) })
        }

        if(hasFms) {
            val msg =
                if (info?.fmsInfo?.isConnected == true) stringResource(R.string.conre_in_use) else stringResource(
                    R.string.conre_need_connect
                )
            MultiLineItem(
                text = stringResource(R.string.conre_fms),
                subtext = msg,
                onClick = { onItemClick?.invoke(RewardType.FMS, info) }
            )
        }

        // Settings is always present and hands the whole info, possibly null, to its callback.
        SingleLineItem(
            text = stringResource(R.string.conre_settings),
            onClick = { onSettingsClick?.invoke(info) })
        if (!urlFaq.isBlank()) {
            SingleLineItem(
                text = stringResource(R.string.conre_faq),
                onClick = {
                    onFaqClick?.invoke(urlFaq)
                })
        }

        // Trailing gap whose height the caller sets, 0dp by default.
        Spacer(Modifier.height(viewColorValue))
    }
}

/**
 * Entry point that wires the caller's navigation callbacks into the two sections. Only onItemClick
 * may be null.
 */
@Composable
fun MyMenuScreen(info: MyMenuInfo?, noticeId: Int, showInaviPoint: Boolean,
                 viewColorValue: Dp = 0.dp,
                 onNavigateToSettings:((info: MyMenuInfo?)->Unit),
                 onNavigateToMemberInfo:(()->Unit),
                 onNavigateToCertification:(()->Unit),
                 onNavigateToNotice:((notice: NoticeInfo?)->Unit),
                 onNavigateToTip: ((url: String)->Unit),
                 onNavigateToFaq: ((url: String)->Unit),
                 onItemClick: ((type: RewardType, info: MyMenuInfo?)->Unit)?
) {
    // Remembered so the scroll offset survives recomposition.
    val scrollState = rememberScrollState()
    // The top bar is empty. paddingValues is still applied so content stays clear of the
    // scaffold's insets.
    Scaffold(topBar = { }) { paddingValues->
        Column(modifier = Modifier
            .background(BlackBoxColors.color25)
            .fillMaxSize()
            .padding(paddingValues),
        ) {
            // Only this inner column scrolls. The outer one fills the screen with the background
            // colour.
            Column(
                modifier = Modifier
                    .verticalScroll(scrollState),
                horizontalAlignment = Alignment.Start,
            ) {
                MemberInfoContent(info?.memberInfo, info?.passInfo,
                    onNavigateToMemberInfo, onNavigateToCertification)
                // Arguments are positional, so their order must match MenuItemContent: notice,
                // tip, FAQ, settings, then item click.
                MenuItemContent(info, noticeId, showInaviPoint, viewColorValue, onNavigateToNotice,
                    onNavigateToTip, onNavigateToFaq, onNavigateToSettings, onItemClick)
            }
        }
    }
}

/**
 * Uses noticeId 999 with the sample state, with every callback empty.
 */
@Composable
@Preview(heightDp = 640)
fun MyMenuScreenPreview() {
    MyMenuScreen(sampleMyMenuState, 999, true,
        onNavigateToSettings = { },
        onNavigateToMemberInfo = { },
        onNavigateToCertification = { },
        onNavigateToNotice ={},
        onNavigateToTip = { },
        onNavigateToFaq = { },
        onItemClick = { _, _ -> }
    )
}
