/*
 * Events the license constructor screen emits: two button clicks, plus named and concurrent count
 * edits carried as raw strings.
 */
package ru.zaltelin.cds.presentation.screen.tariffplans.user

sealed class LicenseConstructorEvent {
    object DismissClicked : LicenseConstructorEvent()
    object PurchaseClicked : LicenseConstructorEvent()
    data class NamedCountChanged(val value: String) : LicenseConstructorEvent()
    data class ConcurrentCountChanged(val value: String) : LicenseConstructorEvent()
}
