/*
 * Builds the membership coupon screens with Jetpack Compose. membershipServiceEntryScreen hosts a
 * top bar and a NavHost that switches between the coupon page and the store list, and keeps the
 * bar's title in step with the current route. The coupon page shows a header with the count and
 * filter label, then either status-sorted coupon rows or an empty placeholder, with a barcode
 * button laid over the bottom. Filtering is done by the caller: the page reports each new
 * selectedFilter through onChangeCouponFilter and renders whatever couponItems it receives. Sample
 * coupons and preview providers feed the @Preview functions.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.compose.material3.Icon
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.graphics.Color
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.presentation.mymenu.NavigationTarget
import com.pritabex.dartnbiot.presentation.mymenu.StoreListScreen

/**
 * Sample coupons, private to this file and used only by the previews; the first three differ only
 * in status, so the row styling of each status can be compared.
 */
private val availableCoupon = MyMenuInfo.CouponItem(
  name = "워셔액",
  memo = "대리점 방문 시 제공",
  dt = "2023.11.25 ~ 2024.12.25",
  status = CouponStatus.AVAILABLE
)
private val upcomingCoupon = MyMenuInfo.CouponItem(
  name = "워셔액",
  memo = "대리점 방문 시 제공",
  dt = "2023.11.25 ~ 2024.12.25",
  status = CouponStatus.UPCOMING
)
private val expiredCoupon = MyMenuInfo.CouponItem(
  name = "워셔액",
  memo = "대리점 방문 시 제공",
  dt = "2023.11.25 ~ 2024.12.25",
  status = CouponStatus.EXPIRED
)
private val unavailableCoupon = MyMenuInfo.CouponItem(
  name = "BLUE VENT 필터",
  memo = "대리점 방문 시 제공",
  dt = "2023.11.25 ~ 2024.12.25",
  status = CouponStatus.UNAVAILABLE
)
/**
 * Shares AVAILABLE with the first sample, so after the stable sort by status both sit next to each
 * other in their listed order.
 */
private val surveyCompletedCoupon = MyMenuInfo.CouponItem(
  name = "만족도 조사 이벤트 완료",
  memo = "사용기간 추가 제공(60일)",
  dt = "만료 예정 : 2024.12.25",
  status = CouponStatus.AVAILABLE
)

/**
 * Order here does not reach the screen, because couponListContent re-sorts by status.
 */
private val couponList = listOf(
  availableCoupon,
  upcomingCoupon,
  expiredCoupon,
  unavailableCoupon,
  surveyCompletedCoupon
)

/**
 * Placeholder for an empty list: a blank 152x92 card above a centred message. The caller's
 * modifier is chained after fillMaxSize, so a gesture handler passed in covers the whole area.
 */
@Composable
private fun emptyCouponContent(scope: ColumnScope, modifier: Modifier = Modifier) {
  Column(
    modifier = Modifier.fillMaxSize().then(modifier),
    horizontalAlignment = Alignment.CenterHorizontally,
    verticalArrangement = Arrangement.Center
  ) {
    Card(
      modifier = Modifier.size(152.dp, 92.dp),
      shape = RoundedCornerShape(8.dp),
      colors = CardDefaults.cardColors(
        containerColor = BlackBoxColors.color14
      )
    ) {}

    Spacer(modifier = Modifier.height(32.dp))

    Text(
      text = stringResource(R.string.conre_coupon_empty),
      color = BlackBoxColors.color18,
      textAlign = TextAlign.Center,
      style = MaterialTheme.typography.body2_2
    )
  }
}
/**
 * Draws one coupon row with a fixed height of 104dp. AVAILABLE and UPCOMING count as usable and
 * get the color25 background and color18 text; every other status gets color14 and color13. The
 * text column takes the width left after the 88dp button and its 11dp and 4dp spacers.
 */
@Composable
private fun couponItem(item: MyMenuInfo.CouponItem, onUse: (() -> Unit)? = null) {
  val canUse = listOf(
    CouponStatus.AVAILABLE,
    CouponStatus.UPCOMING
  ).contains(item.status)
  Column(
    modifier = Modifier
      .fillMaxWidth()
      .height(104.dp)
      .background(if (canUse) BlackBoxColors.color25
      else BlackBoxColors.color14),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // weight(1f) lets the row fill the 104dp height minus the 1dp divider below it.
    Row(
      modifier = Modifier.padding(horizontal = 16.dp, vertical = 18.dp).weight(1f),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.Top
    ) {
      Column(
        modifier = Modifier.fillMaxHeight().weight(1f),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
      ) {
        Text(
          text = item.name,
          modifier = Modifier.fillMaxWidth(),
          color = if (canUse) BlackBoxColors.color18 else BlackBoxColors.color13,
          style = MaterialTheme.typography.title2_2
        )

        Spacer(modifier = Modifier.height(4.dp))

        Text(
          text = item.memo,
          modifier = Modifier.fillMaxWidth(),
          color = if (canUse) BlackBoxColors.color18 else BlackBoxColors.color13,
          style = MaterialTheme.typography.bodyLong2_2
        )

        Text(
          text = item.dt,
          modifier = Modifier.fillMaxWidth(),
          color = if (canUse) BlackBoxColors.color18 else BlackBoxColors.color13,
          style = MaterialTheme.typography.bodyLong2_2
        )
      }

      Spacer(modifier = Modifier.width(11.dp))

      // Passing this RowScope lets the button align itself vertically inside the row.
      useCouponButton(this, item, onUse)

      Spacer(modifier = Modifier.width(4.dp))
    }

    HorizontalDivider(thickness = 1.dp, color = BlackBoxColors.color11)
  }
}

/**
 * Rendered once per CouponStatus value from CouponStatusPreviewProvider, reusing the available
 * sample with only its status swapped.
 */
@Composable
@Preview(showBackground = true)
fun couponItemPreview(@PreviewParameter(CouponStatusPreviewProvider::class) status: CouponStatus) {
  couponItem(availableCoupon.copy(status = status), null)
}

@Composable
private fun couponListContent(scope: ColumnScope, couponItems: List<MyMenuInfo.CouponItem>, onUse: (() -> Unit)?) {
  // Takes the remaining height under the header through the caller's ColumnScope weight. The 80dp
  // bottom padding lets the last row scroll clear of the barcode button that
  // membershipServiceScreen draws over the bottom of this list.
  LazyColumn(
    modifier = with(scope) { Modifier.fillMaxSize().weight(1f) },
    contentPadding = PaddingValues(bottom = 80.dp)
  ) {
    // sortedBy on an enum compares ordinals, so rows are grouped in CouponStatus declaration
    // order; the sort is stable, so coupons with equal status keep their incoming order.
    val list = couponItems.sortedBy { it.status }
    items(list) { item ->
      couponItem(item, onUse)
    }
  }
}

/**
 * Header with the coupon count, whose digits are coloured color19, and a tappable filter label on
 * the right.
 */
@Composable
private fun couponListHeader(count: Int, label: String, onClick: () -> Unit) {
  // The resource is a format string that takes the count as its argument.
  val text = String.format(stringResource(R.string.conre_coupon_count), count)
  val countString = count.toString()
  // The highlight covers the first place where the count's digits appear in the formatted text.
  // For example, count 12 in "Total 12" gives indexOf 6, so the styled range runs from 6 until 8.
  val highlightRange = text.indexOf(countString, 0, false).let {
    Pair(it, countString.length)
  }

  val countText = buildAnnotatedString {
    append(text)
    addStyle(
      style = SpanStyle(color = BlackBoxColors.color19),
      start = highlightRange.first,
      end = highlightRange.first + highlightRange.second
    )
  }

  val interactionSource = remember { MutableInteractionSource() }
  val indication = ripple(bounded = true)

  Column(
    modifier = Modifier.height(56.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    Row(
      modifier = Modifier.weight(1f).padding(horizontal = 16.dp),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically
    ) {
      Text(
        text = countText,
        modifier = Modifier.weight(1f),
        color = BlackBoxColors.color18,
        style = MaterialTheme.typography.title2_2
      )

      // clickable comes before padding, so the 4dp padding lies inside the tap target and the
      // ripple bounds.
      Row(
        modifier = Modifier
          .clickable(interactionSource = interactionSource, indication = indication, onClick = onClick)
          .padding(4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
      ) {
        Spacer(modifier = Modifier.width(6.dp))

        Text(
          text = label,
          color = BlackBoxColors.color15,
          style = MaterialTheme.typography.body2_2
        )

        Spacer(modifier = Modifier.width(4.dp))

        Icon(painterResource(R.drawable.conre_ic_arrow_small_down_nor), contentDescription = null, tint = Color.Unspecified)
      }
    }

    HorizontalDivider(thickness = 1.dp, color = BlackBoxColors.color11)
  }
}

/**
 * Coupon page. It never filters couponItems itself: it reports filter changes upward, and the
 * header count is simply the size of the list it is given.
 */
@Composable
private fun membershipServiceScreen(
  couponItems: List<MyMenuInfo.CouponItem>,
  onUseCoupon: (() -> Unit)?,
  onNavigateToBarcode: () -> Unit,
  selectedFilter: CouponStatus?,
  onClickCouponFilter: () -> Unit,
  onChangeCouponFilter: (CouponStatus?) -> Unit
) {
  // The last filter this page has reported. It starts at null, so an initial null filter triggers
  // no callback.
  var selected by remember { mutableStateOf<CouponStatus?>(null) }
  // Runs each time selectedFilter changes. Going from null to AVAILABLE calls
  // onChangeCouponFilter(AVAILABLE) once and then stores it. The header label reads selected, so
  // it switches only after this effect has run.
  LaunchedEffect(selectedFilter) {
    if (selectedFilter != selected) {
      onChangeCouponFilter(selectedFilter)
    }
    selected = selectedFilter
  }

  Box(
    modifier = Modifier.fillMaxSize()
      .background(BlackBoxColors.color25),
    contentAlignment = Alignment.Center
  ) {
    Column(
      modifier = Modifier.fillMaxSize(),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      // Only AVAILABLE and UNAVAILABLE have their own label. null and any other status fall back
      // to the "all" label.
      val text = when (selected) {
        CouponStatus.AVAILABLE -> stringResource(R.string.conre_available)
        CouponStatus.UNAVAILABLE -> stringResource(R.string.conre_unavailable)
        else -> stringResource(R.string.conre_all)
      }
      couponListHeader(couponItems.size, text, onClickCouponFilter)

      if (couponItems.isNotEmpty()) {
        couponListContent(this, couponItems, onUseCoupon)
      } else {
        // with flag value 2 a long press on the empty content triggers the coupon action
        val type = AppUtils.getDebugFlag(LocalContext.current)
        val couponTabModifier = if (type == 2) {
          // A null onUseCoupon makes the long press do nothing.
          Modifier.pointerInput(Unit) {
            detectTapGestures(
              onLongPress = { onUseCoupon?.invoke() }
            )
          }
        } else Modifier

        emptyCouponContent(this, couponTabModifier)
      }
    }

    // Drawn after the Column inside the same Box, so the barcode button sits on top of the list at
    // the bottom edge.
    Box(
      modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp, vertical = 16.dp),
      contentAlignment = Alignment.BottomCenter
    ) {
      lineBlueButton(
        text = stringResource(R.string.conre_barcode),
        modifier = Modifier.fillMaxWidth(),
        onClick = onNavigateToBarcode
      )
    }
  }
}

/**
 * Preview whose parameter is either the sample list or an empty list. The filter lambda always
 * starts from the original couponItems, not the current items, so successive filters replace one
 * another instead of stacking.
 */
@Composable
@Preview(heightDp = 640)
fun membershipServiceScreenPreview(@PreviewParameter(CouponItemsPreviewProvider::class) couponItems: List<MyMenuInfo.CouponItem>) {
  var items by remember { mutableStateOf(couponItems) }
  membershipServiceEntryScreen(
    couponItems = items,
    emptyList(),
    true,
    {},
    {},
    null,
    {},
    { filter ->
      items = couponItems.filter {
        // null keeps every coupon, AVAILABLE keeps only available ones, and any other filter keeps
        // everything that is not AVAILABLE.
        when (filter) {
          null -> true
          CouponStatus.AVAILABLE -> it.status == CouponStatus.AVAILABLE
          else -> it.status != CouponStatus.AVAILABLE
        }
      }
    },
    {},
    {}
  )
}

/**
 * Entry point: a Scaffold whose title follows the NavHost's current route. The coupon page is the
 * start destination, and the store list is reached from it.
 */
@Composable
fun membershipServiceEntryScreen(
  couponItems: List<MyMenuInfo.CouponItem>,
  poiInfos: List<PoiInfo>,
  storeListVisible: Boolean,
  onBack: () -> Unit,
  onNavigateToBarcode: () -> Unit,
  selectedFilter: CouponStatus?,
  onClickCouponFilter: () -> Unit,
  onChangeCouponFilter: (CouponStatus?) -> Unit,
  onRequestStoreList: (Boolean) -> Unit,
  onClickStoreListButton: (NavigationTarget) -> Unit
) {
  // Maps each route to its resolved title string. It is built during composition because
  // stringResource can only be called from composable code.
  val titles = listOf(Screen.MembershipService, Screen.StoreList).let {
    val titleMap = LinkedHashMap<String, String>()
    for (screen in it) {
      titleMap += Pair(screen.route, stringResource(screen.titleResId))
    }
    titleMap
  } // route to topBarTitle

  val defaultTitle = stringResource(Screen.MembershipService.titleResId)
  var topBarTitle by remember { mutableStateOf(defaultTitle) }
  val navController = rememberNavController()
  // Compose compares effect keys by equality, so a rebuilt map holding the same titles keeps the
  // existing listener. Removing the listener in onDispose stops a disposed screen from writing to
  // topBarTitle.
  DisposableEffect(navController, titles) {
    // Routes missing from titles leave the current title unchanged.
    val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
      titles[destination.route]?.also { title -> topBarTitle = title }
    }
    navController.addOnDestinationChangedListener(listener)
    onDispose { navController.removeOnDestinationChangedListener(listener) }
  }

  Scaffold(
    topBar = {
      TopBar(
        title = topBarTitle,
        onBackClick = {
          if (!navController.popBackStack()) {
            // popBackStack returns false when only the start destination is left. So back from the
            // store list returns to the coupons, and back from the coupons reaches onBack.
            onBack()
          }
        }
      )
    }
  ) { innerPadding ->
    NavHost(
      navController,
      Screen.MembershipService.route,
      Modifier.padding(innerPadding)
    ) {
      // This page's coupon action is navigation to the store list. Tapping a coupon's use button,
      // or the flagged long press, therefore opens the store list.
      composable(Screen.MembershipService.route) {
        membershipServiceScreen(
          couponItems,
          { navController.navigate(Screen.StoreList.route) },
          onNavigateToBarcode,
          selectedFilter,
          onClickCouponFilter,
          onChangeCouponFilter
        )
      }
      // Store list data, visibility and callbacks come straight from this screen's parameters.
      composable(Screen.StoreList.route) {
        StoreListScreen(
          poiInfos,
          storeListVisible,
          onRequestStoreList,
          onClickStoreListButton
        )
      }
    }
  }
}

/**
 * Picks the 88x40 trailing control from the coupon's status. Only AVAILABLE produces an enabled
 * button, which calls onUse when it is not null. Statuses not listed draw nothing and leave only
 * the spacers.
 */
@Composable
private fun useCouponButton(scope: RowScope, item: MyMenuInfo.CouponItem, onUse: (() -> Unit)?) {
  when (item.status) {
    CouponStatus.AVAILABLE -> {
      primaryButton(
        text = stringResource(R.string.conre_use),
        modifier = with(scope) { Modifier.size(88.dp, 40.dp).align(Alignment.CenterVertically) },
        onClick = { onUse?.invoke() }
      )
    }
    CouponStatus.UNAVAILABLE -> {
      completeButton(
        stringResource(R.string.conre_use_complete),
        with(scope) { Modifier.size(88.dp, 40.dp).align(Alignment.CenterVertically) }
      )
    }
    CouponStatus.EXPIRED -> {
      expiredButton(
        stringResource(R.string.conre_expired).replace(" ", ""),
        with(scope) { Modifier.size(88.dp, 40.dp).align(Alignment.CenterVertically) }
      )
    }
    // Drawn the same way as expiredButton, a disabled primaryButton with a no-op click; only the
    // label differs.
    CouponStatus.UPCOMING -> {
      primaryButton(
        text = stringResource(R.string.conre_upcoming),
        modifier = with(scope) { Modifier.size(88.dp, 40.dp).align(Alignment.CenterVertically) },
        enabled = false,
        onClick = {}
      )
    }
    else -> {}
  }
}

/**
 * The grey, untappable label of a coupon that has been used.
 */
@Composable
private fun completeButton(text: String, modifier: Modifier) {
  // Uses lineButton rather than primaryButton, so it looks different from the expired and upcoming
  // labels.
  lineButton(text = text, modifier = modifier, enabled = false, onClick = {})
}

/**
 * The grey, untappable label of a coupon that has expired.
 */
@Composable
private fun expiredButton(text: String, modifier: Modifier) {
  primaryButton(text = text, modifier = modifier, enabled = false, onClick = {})
}

/**
 * Supplies every coupon status, one preview per status.
 */
private class CouponStatusPreviewProvider : PreviewParameterProvider<CouponStatus> {
  /**
   * entries yields values in declaration order, so the previews come in the same order that coupon
   * rows are sorted.
   */
  override val values: Sequence<CouponStatus> = CouponStatus.entries.asSequence()
}

/**
 * Supplies the sample coupon list and an empty list, one preview each.
 */
private class CouponItemsPreviewProvider : PreviewParameterProvider<List<MyMenuInfo.CouponItem>> {
  /**
   * The empty list exercises the emptyCouponContent branch of membershipServiceScreen.
   */
  override val values: Sequence<List<MyMenuInfo.CouponItem>> = sequenceOf(couponList, emptyList())
}
