/*
 * Returns the view model's fetchLicenses Result unchanged.
 */
package ru.zaltelin.cds.presentation.screen.account

import kotlin.Result

private class LicensesFetcher(
    private val model: AccountViewModel,
) {

    suspend fun fetch(): Result<LicensesData> = model.fetchLicenses()
}
