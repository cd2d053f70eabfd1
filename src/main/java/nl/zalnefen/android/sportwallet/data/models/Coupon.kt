package nl.zalnefen.android.sportwallet.data.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A Coupon within the app.
 *
 * @param couponCode is a [String] representing the coupon code.
 * @param expiresAt is a [Long], representing when the coupon expires.
 */
@Parcelize
@Serializable
data class Coupon(
    @SerialName(value = "coupon_code")  val couponCode: String = "",
    @SerialName(value = "expires_at")   val expiresAt: Long    = -1L
)
    : Parcelable
