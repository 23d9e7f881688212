/*
 * Carries one creative inside a Campaign parcel. writeToParcel writes the id and five strings and
 * CREATOR reads them back in the same order, so both must change together. detailImageUrl is empty
 * rather than null when left out, but a null passed in is written and read back as null.
 */
package com.mitetix.nstation.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One creative of a campaign: its id, images and the urls to call when it is viewed or shown.
 */
class CampaignMedia(
    val ctvId: Int,
    val imageUrl: String?,
    val iconUrl: String?,
    val viewUrl: String?,
    val impUrl: String?,
    val detailImageUrl: String? = "",
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(ctvId)
        dest.writeString(imageUrl)
        dest.writeString(iconUrl)
        dest.writeString(viewUrl)
        dest.writeString(impUrl)
        dest.writeString(detailImageUrl)
    }

    override fun describeContents(): Int = 0

    /**
     * Leaves out the view, impression and detail image urls.
     */
    override fun toString(): String = "CampaignMedia(ctvId=$ctvId, imageUrl=$imageUrl, iconUrl=$iconUrl)"

    companion object CREATOR : Parcelable.Creator<CampaignMedia> {
        override fun createFromParcel(source: Parcel): CampaignMedia = CampaignMedia(
            source.readInt(), source.readString(), source.readString(), source.readString(),
            source.readString(), source.readString()
        )

        override fun newArray(size: Int): Array<CampaignMedia?> = arrayOfNulls(size)
    }
}
