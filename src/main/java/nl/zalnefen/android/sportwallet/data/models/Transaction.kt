/*
 * A wallet transaction decoded from JSON with snake_case keys, shown in the transactions list as a
 * TransactionItem and passed between Android components as a Parcelable. The list view type is
 * fixed once at construction from the type string. writeToParcel and Creator.createFromParcel must
 * read and write the fields in the same order for a parcel to round-trip.
 */
package nl.zalnefen.android.sportwallet.data.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import nl.zalnefen.android.sportwallet.ui.main.transactions.TransactionItem
import nl.zalnefen.android.sportwallet.ui.main.transactions.TransactionItemTypes
import nl.zalnefen.android.sportwallet.util.DateUtils

@Serializable
data class Transaction(
    val id: Int = 0,
    val amount: Int = -1,
    val type: String = "",
    val date: Long = -1,
    @SerialName("coupon_code")
    val couponCode: String? = null,
    @SerialName("offer_name")
    val offerName: String? = null,
    @SerialName("offer_id")
    val offerId: Int? = 0,
    @SerialName("company_name")
    val companyName: String? = null,
    val discount: Float? = null,
    @SerialName("discount_type")
    val discountType: String? = null
) : Parcelable, TransactionItem {

    /**
     * Computed during construction, so any type other than "PURCHASE", "ACTIVITY" or the empty
     * default throws IllegalStateException, whether the object comes from JSON, a parcel or code.
     */
    override val viewType: Int = when (type) {
        "PURCHASE" -> TransactionItemTypes.PURCHASE
        "ACTIVITY","" -> TransactionItemTypes.ACTIVITY
        else -> throw IllegalStateException("Unknown transaction type")
    }

    override val dateFormatted: String
        get() = DateUtils.getDate(date)

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(amount)
        parcel.writeString(type)
        parcel.writeLong(date)
        parcel.writeString(couponCode)
        parcel.writeString(offerName)
        // A nullable number is written as a flag followed by its value: 1 then the value, or 0
        // alone. createFromParcel reads the flag first to know whether a value follows.
        if (offerId != null) {
            parcel.writeInt(1)
            parcel.writeInt(offerId)
        } else
            parcel.writeInt(0)
        parcel.writeString(companyName)
        if (discount != null) {
            parcel.writeInt(1)
            parcel.writeFloat(discount)
        } else
            parcel.writeInt(0)

        parcel.writeString(discountType)
    }

    companion object {
        /**
         * Android finds the creator through this static field when it rebuilds a Transaction from
         * a parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Transaction> = Creator()
    }

    class Creator : Parcelable.Creator<Transaction> {

        override fun createFromParcel(parcel: Parcel) = Transaction(
            id = parcel.readInt(),
            amount = parcel.readInt(),
            type = parcel.readString()!!,
            date = parcel.readLong(),
            couponCode = parcel.readString(),
            offerName = parcel.readString(),
            offerId = if (parcel.readInt() != 0) parcel.readInt() else null,
            companyName = parcel.readString(),
            discount = if (parcel.readInt() != 0) parcel.readFloat() else null,
            discountType = parcel.readString()
        )

        override fun newArray(size: Int): Array<Transaction?> {
            return arrayOfNulls(size)
        }
    }
}
