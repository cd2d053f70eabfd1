/*
 * Collects an optional recipient, subject and body through chained setters that each return the
 * builder, then turns them into one ACTION_SENDTO intent in build; instances come only from
 * create().
 */
package nl.zalnefen.android.base.util

import android.content.Intent
import android.net.Uri

/**
 * Builds an intent that opens an email app with the given recipient, subject and body.
 */
class EmailIntentBuilder private constructor() {
    private var to: String? = null
    private var subject: String? = null
    private var body: String? = null

    fun to(to: String) = apply { this.to = to }

    fun subject(subject: String) = apply { this.subject = subject }

    fun body(body: String) = apply { this.body = body }

    /**
     * The bare mailto: data restricts handlers to email apps, and any field left unset adds no
     * extra at all.
     */
    fun build() = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
        // EXTRA_EMAIL expects a string array, so the single recipient is wrapped in one.
        to?.let { putExtra(Intent.EXTRA_EMAIL, arrayOf(it)) }
        subject?.let { putExtra(Intent.EXTRA_SUBJECT, it) }
        body?.let { putExtra(Intent.EXTRA_TEXT, it) }
    }

    companion object {
        @JvmStatic
        fun create() = EmailIntentBuilder()
    }
}
