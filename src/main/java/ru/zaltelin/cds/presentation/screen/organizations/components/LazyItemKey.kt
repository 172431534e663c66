/*
 * Turns a list index into a lazy-list key by calling the given key function with that index and
 * its organization.
 */
package ru.zaltelin.cds.presentation.screen.organizations.components

import ru.zaltelin.cds.domain.model.organization.Organization

class LazyItemKey(private val key: (Int, Organization) -> Any, private val items: List<Organization>) :
    Function1<Int, Any> {
    override fun invoke(index: Int) = key(index, items[index])
}
