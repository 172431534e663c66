/*
 * Binds one organization to a click handler, producing a no-argument callback that reports that
 * organization whenever it is invoked.
 */
package ru.zaltelin.cds.presentation.screen.organizations.components

import ru.zaltelin.cds.domain.model.organization.Organization

internal class OrganizationActionCallback(
    private val onActionClick: (Organization) -> Unit,
    private val organization: Organization,
) : Function0<Unit> {
    override fun invoke() = onActionClick(organization)
}
