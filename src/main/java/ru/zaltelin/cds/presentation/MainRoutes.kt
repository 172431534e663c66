/*
 * Navigation route patterns for the main area, each paired where needed with a builder that fills
 * its {placeholders} by plain string interpolation, with no encoding of the values. Patterns
 * without braces are navigated to exactly as written.
 */
package ru.zaltelin.cds.presentation

import ru.zaltelin.cds.presentation.screen.organizations.contract.ScreenType

object MainRoutes {
    const val ACCOUNT = "account"
    const val PROFILE = "profile"
    const val FAVOURITES = "favourites"

    const val PROJECTS = "projects"
    /**
     * Produces projects/<id>, for example projects/42.
     */
    fun toProjects(organizationId: String) = "projects/$organizationId"

    const val SETTINGS = "settings/{isCloud}"
    /**
     * Fills {isCloud} with true or false, for example settings/true.
     */
    fun toSettings(isCloud: Boolean) = "settings/$isCloud"

    const val PAYMENT_HISTORY = "payment_history"
    const val TARIFF_PLANS = "tariff_plans"
    const val HELP = "help"
    const val CONSTRUCTOR_LICENSE = "constructor_license"

    const val CREATE_PROJECT = "create_project/{employeeId}/{organizationId}"
    const val EDIT_PROJECT = "edit_project/{projectId}/{employeeId}"

    const val EDIT_ORGANIZATION = "edit_organization/{organizationId}"
    const val CONNECT_ORGANIZATION = "connect_organization/{screenType}"
    const val ADD_ORGANIZATION = "add_organization"

    const val EDIT_EMPLOYEE = "edit_employee/{employeeId}/{organizationId}"
    const val ADD_EMPLOYEE = "add_employee"

    const val SHOW_ALL_EMPLOYEES = "all_employees"
    const val SHOW_ALL_ORGANIZATIONS = "all_organizations/{screenType}"

    /**
     * A null organizationId is interpolated as the text null, giving create_project/e1/null for
     * employeeId e1.
     */
    fun createProjectRoute(employeeId: String, organizationId: String?) =
        "create_project/$employeeId/$organizationId"

    fun editProjectRoute(projectId: String, employeeId: String) =
        "edit_project/$projectId/$employeeId"

    fun editOrganizationRoute(organizationId: String) = "edit_organization/$organizationId"

    fun editEmployeeRoute(employeeId: String, organizationId: String) =
        "edit_employee/$employeeId/$organizationId"

    /**
     * The enum constant's name fills {screenType}; showAllOrganization below uses the same form.
     */
    fun connectToOrganization(screenType: ScreenType) = "connect_organization/${screenType.name}"

    fun showAllOrganization(screenType: ScreenType) = "all_organizations/${screenType.name}"
}
