/*
 * Serializable and parcelable holder for a single integer balance, which defaults to 0 when the
 * field is absent.
 */
package nl.zalnefen.android.sportwallet.data.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class Balance(val balance: Int = 0) : Parcelable
