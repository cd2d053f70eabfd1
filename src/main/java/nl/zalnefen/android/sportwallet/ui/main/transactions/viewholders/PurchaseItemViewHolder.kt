/*
 * Binds a purchase row by setting the amount text, a name line built by
 * buildPurchaseTransactionNameString, and a coupon line with the code in bold. The name line is
 * built in a single builder field that is reused across binds, so bind clears it after use and
 * each call starts from an empty builder.
 */
package nl.zalnefen.android.sportwallet.ui.main.transactions.viewholders

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import kotlinx.android.extensions.LayoutContainer
import nl.zalnefen.android.sportwallet.R
import nl.zalnefen.android.sportwallet.data.models.Transaction
import nl.zalnefen.android.sportwallet.ui.common.base.MultipleTypeViewHolder
import nl.zalnefen.android.sportwallet.ui.main.transactions.TransactionItem
import nl.zalnefen.android.sportwallet.util.extensions.convertFromMeterstoKilometers
import nl.zalnefen.android.sportwallet.util.extensions.toDisplayFormat
import nl.zalnefen.android.sportwallet.util.extensions.toDiscountCurrency

class PurchaseItemViewHolder(override val containerView: View) :
    MultipleTypeViewHolder<TransactionItem>(containerView), LayoutContainer {

  // reusable string builder for the name field
  private val spannableStringBuilder = SpannableStringBuilder()

  override fun bind(item: TransactionItem) {

    val purchaseTransactionItem = item as Transaction

    val amount: Int = purchaseTransactionItem.amount
    // set amount of purchase transaction item to view
    containerView.findViewById<TextView>(R.id.purchaseTransactionAmount).text =
        containerView.context.getString(R.string.purchase_transaction_amount,
            amount.convertFromMeterstoKilometers())

    containerView.findViewById<TextView>(R.id.purchaseTransactionName).text = buildPurchaseTransactionNameString(
        purchaseTransactionItem.discountType, purchaseTransactionItem)

    // set coupon code of transaction to view
    containerView.findViewById<TextView>(R.id.purchaseTransactionCouponCode).text =
        SpannableStringBuilder()
            .append(containerView.context.getString(R.string.coupon_code)).append(" ")
            .append(purchaseTransactionItem.couponCode, StyleSpan(Typeface.BOLD),
                SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE)

    // Without this clear, the next buildPurchaseTransactionNameString call would append after the
    // previous item's name text.
    spannableStringBuilder.clear()

  }

  /**
   * Function to build and return the spannable string used for the name field.
   */
  private fun buildPurchaseTransactionNameString(type: String?,
      transaction: Transaction): SpannableStringBuilder {
    // Both branches assign this only to pass it to getString; they differ in argument order, not
    // in the lookup.
    val purchaseStringCurrency: String?
    val purchaseDetailsString: String =
        // check if currency type of purchase is euro or percentage
        if (type == "EURO") {
          purchaseStringCurrency = type.toDiscountCurrency()
          containerView.context.getString(R.string.transaction_purchase_detail,
              purchaseStringCurrency, transaction.discount?.toDisplayFormat())
        } else {
          purchaseStringCurrency = type?.toDiscountCurrency()
          containerView.context.getString(R.string.transaction_purchase_detail,
              transaction.discount?.toDisplayFormat(), purchaseStringCurrency)
        }

    // Appends the detail string, a space, then the company name coloured with colorPrimary; the
    // exclusive end keeps later appends uncoloured.
    spannableStringBuilder.append(purchaseDetailsString).append(" ").append(
        transaction.companyName,
        ForegroundColorSpan(
            containerView.context.getColor(R.color.colorPrimary)),
        SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE)

    return spannableStringBuilder
  }
}
