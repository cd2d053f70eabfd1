/*
 * Category with id and name, serializable and parcelable, each field defaulted.
 */
package nl.zalnefen.android.sportwallet.data.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@Parcelize
data class Category(val id: Int = 0,
                    val name: String = "",
                    @Transient
                    var offers: List<Offer> = emptyList()) : Parcelable
