/*
 * Lists three access actions for an organization; Organization keeps one as a nullable field.
 */
package ru.zaltelin.cds.domain.model.organization

enum class AccessAction {
    DELETE, CONNECTING, DISCONNECTING
}
