/*
 * Six action values, held in lists by AvailableOrganization's actions field.
 */
package ru.zaltelin.cds.domain.model.employee

enum class EmployeeAction {
    DELETE,
    CONNECT,
    TRANSFER,
    NONE,
    CANCEL,
    APPROVE
}
