/*
 * Renders one entry of an organizations lazy list: the index selects an organization from the
 * captured list, which is drawn by OrganizationRow and followed by a divider.
 */
package ru.zaltelin.cds.presentation.screen.organizations.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.Painter

import ru.zaltelin.cds.domain.model.organization.Organization

class LazyItemContent(
    private val items: List<Organization>,
    private val isEditMode: Boolean,
    private val actionIcon: Painter,
    private val actionContentDescription: String,
    private val onActionClick: (Organization) -> Unit,
) {
    @Suppress("UNUSED_PARAMETER")
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws here, so the list's item count must match this list.
        val organization = items[index]
        // Rows with an even index get the alternate background
        OrganizationRow(
            organization,
            isEditMode,
            index % 2 == 0,
            actionIcon,
            actionContentDescription,
            remember(onActionClick, organization) {
                // Remembered by handler and organization, so the row keeps one callback object
                // until either changes.
                OrganizationActionCallback(onActionClick, organization)
            },
        )
        Divider()
    }
}
