package ru.zaltelin.cds.presentation.model

/**
 * State of one dropdown: the chosen item, the list and whether the menu is open.
 */
data class DropDown(
    val selected: DropDownItem?,
    val items: List<DropDownItem>,
    val isDropdownExpanded: Boolean = false,
)

/**
 * A dropdown entry; a null id stands for "nothing chosen".
 */
data class DropDownItem(
    val id: Int?,
    val title: String,
)
