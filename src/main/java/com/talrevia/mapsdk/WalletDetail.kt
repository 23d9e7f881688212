package com.talrevia.mapsdk

/**
 * The earned-point detail list. The next page is asked for by the last item's date, point, type
 * and id; [hasNext] is false once the server reports the last page.
 */
data class WalletDetail(
    val items: List<Item>,
    val hasNext: Boolean,
) {
    data class Item(
        val id: Int,
        val date: String,
        val point: Int,
        val type: String,
    )
}
