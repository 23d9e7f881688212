/*
 * Carries one campaign between Android components as a Parcelable. writeToParcel writes the
 * nineteen values in constructor order and CREATOR.createFromParcel reads them back positionally
 * in that same order, so the two must change together. The creatives list is never null: a null
 * argument becomes an empty list, which goes through the parcel as a typed list and comes back
 * empty.
 */
package com.mitetix.nstation.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A campaign handed to the detail page, the timed landing page and the join flow. bm and bmCheck
 * choose how participation is tracked; browserType 2 opens the landing page in the browser.
 */
class Campaign(
    val adNo: Int,
    val rewardType: Int,
    val campId: Int,
    val bm: Int,
    val bmCheck: Int,
    val name: String?,
    val packageName: String?,
    val participationGuide: String?,
    val description: String?,
    val joinText: String?,
    val returnValue: Double,
    val returnUnit: String?,
    val nstKey: String?,
    val joinType: Int,
    creatives: List<CampaignMedia>?,
    val browserType: Int,
    val page: Int,
    val returnName: String? = null,
    val duration: Int = 0,
) : Parcelable {
    /** The campaign's creatives; none when the campaign was built without them. */
    val creatives: List<CampaignMedia> = creatives ?: emptyList()

    /**
     * Each write must match the read at the same position in createFromParcel; moving returnUnit,
     * for example, would make it be read as nstKey with no error.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(adNo)
        dest.writeInt(rewardType)
        dest.writeInt(campId)
        dest.writeInt(bm)
        dest.writeInt(bmCheck)
        dest.writeString(name)
        dest.writeString(packageName)
        dest.writeString(participationGuide)
        dest.writeString(description)
        dest.writeString(joinText)
        dest.writeDouble(returnValue)
        dest.writeString(returnUnit)
        dest.writeString(nstKey)
        dest.writeInt(joinType)
        // Each element is written by CampaignMedia.writeToParcel, so changing that class's layout
        // changes this parcel too.
        dest.writeTypedList(creatives)
        dest.writeInt(browserType)
        dest.writeInt(page)
        // Defaults are written as well, so a campaign built without returnName and duration comes
        // back with null and 0.
        dest.writeString(returnName)
        dest.writeInt(duration)
    }

    override fun describeContents(): Int = 0

    /**
     * Shows only ids, flags and a few names, leaving out texts and creatives.
     */
    override fun toString(): String =
        "Campaign(campId=$campId, bm=$bm, bmCheck=$bmCheck, name=$name, packageName=$packageName, " +
            "browserType=$browserType, duration=$duration)"

    companion object CREATOR : Parcelable.Creator<Campaign> {
        /**
         * Arguments are positional: the fifteenth is the creatives list, rebuilt as an ArrayList
         * through CampaignMedia.CREATOR.
         */
        override fun createFromParcel(source: Parcel): Campaign = Campaign(
            source.readInt(), source.readInt(), source.readInt(), source.readInt(), source.readInt(),
            source.readString(), source.readString(), source.readString(), source.readString(),
            source.readString(), source.readDouble(), source.readString(), source.readString(),
            source.readInt(), source.createTypedArrayList(CampaignMedia.CREATOR), source.readInt(),
            source.readInt(), source.readString(), source.readInt()
        )

        override fun newArray(size: Int): Array<Campaign?> = arrayOfNulls(size)
    }
}
