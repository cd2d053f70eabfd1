/*
 * Declares suspending calls that list categories, list the offers in one category, and buy an
 * offer by id to get a Coupon. Each returns an Answer with String as its second type.
 */
package nl.zalnefen.android.sportwallet.data

import nl.zalnefen.android.base.data.answer.Answer
import nl.zalnefen.android.sportwallet.data.models.Category
import nl.zalnefen.android.sportwallet.data.models.Coupon
import nl.zalnefen.android.sportwallet.data.models.Offer

interface OffersRepo {
    suspend fun getCategories(): Answer<List<Category>, String>
    suspend fun getOffers(categoryId: Int): Answer<List<Offer>, String>
    suspend fun purchaseOffer(id: Int): Answer<Coupon, String>
}
