package nl.zalnefen.android.sportwallet.ui.common.base
