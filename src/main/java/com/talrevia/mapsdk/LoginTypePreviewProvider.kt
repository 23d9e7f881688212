/*
 * Supplies Compose previews with all six MemberType login options in order, so each one is
 * rendered.
 */
package com.talrevia.mapsdk

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

class LoginTypePreviewProvider : PreviewParameterProvider<MemberType> {
    override val values: Sequence<MemberType> = sequenceOf(
        MemberType.GENERAL,
        MemberType.FACEBOOK,
        MemberType.NAVER,
        MemberType.GOOGLE,
        MemberType.KAKAO,
        MemberType.APPLE
    )
}
