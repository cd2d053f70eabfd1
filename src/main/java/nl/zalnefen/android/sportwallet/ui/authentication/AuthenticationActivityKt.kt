@file:JvmName("AuthenticationActivityKt")

package nl.zalnefen.android.sportwallet.ui.authentication

/**
 * This is a public top-level constant, so callers compare against this exact text.
 */
const val LOCAL_VALIDATION_ERROR = "Local Validation Error"
