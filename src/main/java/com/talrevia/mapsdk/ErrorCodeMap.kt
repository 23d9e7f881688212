package com.talrevia.mapsdk

/**
 * Messages for the error codes the join request answers with.
 */
class ErrorCodeMap : HashMap<String, Int>() {
    init {
        put("401", R.string.ns_user_has_already_participated)
        put("407", R.string.ns_accumulation_expiration)
        put("410", R.string.ns_not_participation_campaign)
        put("500", R.string.ns_try_again)
        put("501", R.string.ns_try_again)
        put("502", R.string.ns_try_again)
        put("504", R.string.ns_try_again)
    }
}
