/*
 * Declares an empty sealed action type for selection screens, with no subtypes.
 */
package ru.zaltelin.cds.presentation.screen.selection.model

sealed class SelectionAction
