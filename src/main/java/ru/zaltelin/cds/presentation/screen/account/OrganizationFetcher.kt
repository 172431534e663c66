/*
 * Gets the organization list by calling the view model's fetchOrganizations and returns its Result
 * unchanged.
 */
package ru.zaltelin.cds.presentation.screen.account

import kotlin.Result
import ru.zaltelin.cds.domain.model.employee.Organization

private class OrganizationFetcher(
    private val model: AccountViewModel,
) {

    suspend fun fetch(): Result<List<Organization>> = model.fetchOrganizations()
}
