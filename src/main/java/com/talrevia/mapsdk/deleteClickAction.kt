package com.talrevia.mapsdk

import android.content.Context
import com.pritabex.dartnbiot.R

/**
 * The delete button's click on the my-drive edit page: asks to confirm removing the checked
 * drives. Where reward points are collected, the popup adds that points not yet received are
 * lost.
 */
fun deleteClickAction(isRewardPointSupport: Boolean, context: Context, viewModel: BaseViewModel2): () -> Unit = {
    val subText = if (isRewardPointSupport) context.getString(R.string.conre_stop_use_inavi_point_message_sub) else ""
    viewModel.setPopupState(PopupState.ConfirmDeleteWithSubText(subText))
}
