/*
 * Decides when to ask the user for an in-app review and runs the Play review flow.
 * maybeRequestReview checks a stored enable flag, the install age and the days since the stored
 * prompt date, then raises a stored counter and calls the listener once the counter reaches three.
 * setNeverShowAgain rewrites the date and zeroes the counter. All of this state lives in AppPrefs.
 * requestReviewFlow is separate from the counter and only needs a MainActivity to launch into.
 */
package com.pritabex.dartnbiot.presentation.main

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.formatIsoBasic
import com.talrevia.mapsdk.parseLocalDate
import com.talrevia.mapsdk.today
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil
import kotlinx.datetime.until

class ReviewPrompter(
    private val appContext: Context,
    private val callback: ReviewEligibilityListener
) {

    /**
     * onEligible is called on each qualifying call of maybeRequestReview once the stored count is
     * at least three, not just the first time.
     */
    interface ReviewEligibilityListener {
        fun onEligible()
    }

    companion object {
        private const val INSTALL_HOURS_THRESHOLD = 72
        private const val MIN_PROMPT_COUNT = 3
        private const val SNOOZE_DAYS = 30
    }

    /**
     * The install time is looked up on first access and then cached. It is null when the package
     * name or package manager is unavailable, and hoursSinceInstall treats that as too new.
     */
    private val installTimeLazy = lazy {
        appContext.packageName?.let {
            appContext.packageManager?.getPackageInfo(it, 0)?.firstInstallTime
        }
    }
    private val installTime: Long? by installTimeLazy

    /**
     * The review manager is created on first use by requestReviewFlow.
     */
    private val reviewManagerLazy = lazy {
        ReviewManagerFactory.create(appContext)
    }
    private val reviewManager: ReviewManager by reviewManagerLazy

    /**
     * Notifies [callback] when a review prompt is due.
     *
     * Rules:
     * 1. The app review prompt must be enabled in the preferences.
     * 2. The app must have been installed for at least [INSTALL_HOURS_THRESHOLD] hours.
     * 3. More than [SNOOZE_DAYS] days must have passed since the stored prompt date.
     *
     * When these hold, the trigger count is increased, and
     * [ReviewEligibilityListener.onEligible] is invoked once the count
     * reaches [MIN_PROMPT_COUNT].
     */
    fun maybeRequestReview() {
        // This goes on only when the boolean under isEnabledAppReviewKey is true; an unset key
        // reads as false, so nothing happens.
        if (!readNeverShowAgainFlag()) return
        // An unknown install time yields -1, which is below 72 and stops here; an install 80 hours
        // old passes.
        if (hoursSinceInstall() < INSTALL_HOURS_THRESHOLD) return

        if (!isPromptDue()) return

        // The prompt date is not updated here, so every call while the prompt is due adds one.
        // With a stored count of 2, this writes 3 and the check below fires.
        storePromptCount(readPromptCount() + 1)

        // The count is read back from preferences, so the check sees the value that was just
        // stored.
        if (readPromptCount() >= MIN_PROMPT_COUNT) callback.onEligible()
    }

    /**
     * The launch happens inside the success listener of the request. The returned task is the
     * request itself, so callers learn when the ReviewInfo arrived, not when the review flow
     * ended.
     */
    fun requestReviewFlow(activity: MainActivity): Task<ReviewInfo> {
        val mgr = reviewManager
        val request = mgr.requestReviewFlow()

        return request.addOnSuccessListener { reviewInfo ->
            mgr.launchReviewFlow(activity, reviewInfo)
        }
    }

    /**
     * Both branches restart the snooze window and zero the counter. The default of false stores
     * today, so the prompt is due again after 31 days.
     */
    fun setNeverShowAgain(isNeverShowAgain: Boolean = false) {
        if (isNeverShowAgain) {
            // A date this far ahead keeps the prompt from ever becoming due again.
            storeLastPromptDate(LocalDate(9999, 12, 31))
        } else {
            storeLastPromptDate(LocalDate.today())
        }
        storePromptCount(0)
    }

    /**
     * Returns the whole hours between first install and now, in the system default time zone.
     */
    private fun hoursSinceInstall(): Long {
        val install = installTime ?: return -1L

        val currentInstant: Instant = Clock.System.now()
        val installInstant = Instant.fromEpochMilliseconds(install)

        val currentTimeZone = TimeZone.currentSystemDefault()
        return installInstant.until(currentInstant, DateTimeUnit.HOUR, currentTimeZone)
    }

    /**
     * Returns null when no date was ever stored; the string is parsed in the basic ISO form that
     * storeLastPromptDate writes.
     */
    private fun readLastPromptDate(): LocalDate? {
        return AppPrefs.getString(appContext, AppPrefs.lastAppReviewDialogDateKey)?.let {
            LocalDate.parseLocalDate(it, LocalDate.Formats.ISO_BASIC)
        }
    }

    private fun readPromptCount(): Int {
        return AppPrefs.getInt2(
            appContext,
            AppPrefs.showAppReviewDialogTriggerKey,
            0,
        )
    }

    private fun readNeverShowAgainFlag(): Boolean {
        return AppPrefs.getBoolean2(appContext, AppPrefs.isEnabledAppReviewKey, false)
    }


    /**
     * A missing date counts as due. With a stored date of January 1, February 1 gives 31 days,
     * which is due, while January 31 gives 30, which is not. The far-future date from
     * setNeverShowAgain gives a negative count, so the prompt never becomes due.
     */
    private fun isPromptDue(): Boolean {
        val last = readLastPromptDate() ?: return true
        val daysSince = last.daysUntil(LocalDate.today())
        return daysSince > SNOOZE_DAYS
    }

    /**
     * A null value writes nothing and leaves the previous date in place.
     */
    private fun storeLastPromptDate(value: LocalDate?) {
        value?.let { it.formatIsoBasic() }?.let {
            AppPrefs.putString(
                appContext,
                AppPrefs.lastAppReviewDialogDateKey,
                it
            )
        }
    }

    private fun storePromptCount(value: Int) {
        AppPrefs.putInt(
            appContext,
            AppPrefs.showAppReviewDialogTriggerKey,
            value
        )
    }
}
