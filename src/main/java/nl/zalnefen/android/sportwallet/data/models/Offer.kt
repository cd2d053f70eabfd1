/*
 * Holds one offer decoded by kotlinx.serialization, with snake_case JSON keys mapped to the
 * camelCase properties and defaults filling absent fields. It also has its own Parcelable code, so
 * writeToParcel and CREATOR.createFromParcel must handle the same fields in the same order.
 */
package nl.zalnefen.android.sportwallet.data.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Offer(
    val id: Int = 0,
    val name: String = "",
    val description: String? = "",
    val discount: Float? = null,
    @SerialName("category_id")
    val categoryId: Int? = 0,
    val url: String = "",
    val image: String = "",
    @SerialName("thumbnail_image")
    val thumbnail: String = "",
    val price: Int = 0,
    @SerialName("discount_type")
    val discountType: String? = null
) : Parcelable {

    // Prefixes https:// when the url carries no scheme
    fun getActualUrl() : String {
        return if (!url.contains("http://") && !url.contains("https://")) {
            "https://$url"
        } else {
            url
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(description)
        // Nullable numbers are written as a 1 or 0 presence flag, with the value only when the
        // flag is 1, because a Parcel has no null for primitives.
        if (discount != null) {
            parcel.writeInt(1)
            parcel.writeFloat(discount)
        } else {
            parcel.writeInt(0)
        }
        if (categoryId != null) {
            parcel.writeInt(1)
            parcel.writeInt(categoryId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(url)
        parcel.writeString(image)
        parcel.writeString(thumbnail)
        parcel.writeInt(price)
        parcel.writeString(discountType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Offer> = object : Parcelable.Creator<Offer> {
            // Reads in exactly the order writeToParcel wrote. The !! assertions rely on those
            // strings having non-null types when written.
            override fun createFromParcel(parcel: Parcel) = Offer(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readFloat() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<Offer?> {
                return arrayOfNulls(size)
            }
        }
    }
}
