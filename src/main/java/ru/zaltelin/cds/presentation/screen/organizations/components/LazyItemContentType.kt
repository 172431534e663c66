package ru.zaltelin.cds.presentation.screen.organizations.components

import ru.zaltelin.cds.domain.model.organization.Organization

class LazyItemContentType(private val items: List<Organization>) : Function1<Int, Any?> {
    // Every item shares the same (null) content type
    override fun invoke(index: Int): Any? {
        // The lookup throws for an out-of-range index before null is returned.
        items[index]
        return null
    }
}
