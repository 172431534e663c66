/*
 * Groups two string constants for counterparty kinds; being const, they can be used in annotations
 * and when branches.
 */
package ru.zaltelin.cds.domain.model.note

object CounterpartyType {
    const val INTERNAL = "internal"
    const val COUNTERPARTY = "counterparty"
}
