package com.talrevia.mapsdk

/**
 * A step MainActivity queues in pendingMenus and MainHomeExtension.processPendingActions runs, one at
 * a time in queue order, after the main info is loaded.
 */
enum class PendingMenu {
    SHOW_WIDGET_DIALOG,
    SHOW_PUSH_AGREE_DIALOG,
    SHOW_RECOMMENDER_CODE_DIALOG,
    SHOW_CAR_REG_DIALOG,
    REQUEST_MY_MENU,
    LAUNCH_CAR_REG,
    LAUNCH_CERTIFICATION,
    LAUNCH_TUTORIAL,
}
