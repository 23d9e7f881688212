package com.talrevia.mapsdk

import android.app.Activity

/**
 * What blackbox management runs once the member has agreed to a term
 * (BlackboxManageActivity.requestTermsAgree), with the activity and the recommender code the member
 * entered.
 */
fun interface Bb1 {
    fun run(activity: Activity, recommenderCode: String)
}
