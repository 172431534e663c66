/*
 * Builds the nested navigation graph for the account section, with "account" as its start and the
 * add, list, edit, tariff, payment and project screens reachable from it. Screens pass results
 * back by writing a key into another back stack entry's SavedStateHandle before popping. Edit
 * screens write into the previous entry, and all_employees also writes into the account entry; the
 * receiving destination watches that key, reloads its data and clears it. The account screen uses
 * the AccountViewModel passed in, while the other destinations get theirs from Koin, several
 * scoped to their own back stack entry. Most back actions go through safePopBackStack, which falls
 * back to navigating to account when nothing lies below.
 */
package ru.zaltelin.cds.presentation.main

import android.content.Intent
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navigation
import org.koin.androidx.compose.koinViewModel
import ru.zaltelin.cds.presentation.MainRoutes
import ru.zaltelin.cds.presentation.screen.account.AccountEvent
import ru.zaltelin.cds.presentation.screen.account.AccountScreen
import ru.zaltelin.cds.presentation.screen.account.AccountViewModel
import ru.zaltelin.cds.presentation.screen.addemployee.AddEmployeeScreen
import ru.zaltelin.cds.presentation.screen.addorganization.AddOrganizationScreen
import ru.zaltelin.cds.presentation.screen.addorganization.AddOrganizationViewModel
import ru.zaltelin.cds.presentation.screen.allemployees.AllEmployeesScreen
import ru.zaltelin.cds.presentation.screen.allemployees.AllEmployeesViewModel
import ru.zaltelin.cds.presentation.screen.editemployee.EditEmployeeScreen
import ru.zaltelin.cds.presentation.screen.editemployee.EditEmployeeViewModel
import ru.zaltelin.cds.presentation.screen.organizations.allorganizations.AllOrganizationsScreen
import ru.zaltelin.cds.presentation.screen.organizations.connectorganization.ConnectToOrganizationScreen
import ru.zaltelin.cds.presentation.screen.organizations.contract.OrganizationsViewModel
import ru.zaltelin.cds.presentation.screen.paymentshistory.PaymentHistoryScreen
import ru.zaltelin.cds.presentation.screen.paymentshistory.PaymentHistoryViewModel
import ru.zaltelin.cds.presentation.screen.project.addproject.AddProjectScreen
import ru.zaltelin.cds.presentation.screen.project.addproject.AddProjectViewModel
import ru.zaltelin.cds.presentation.screen.tariffplans.system.PlansScreen
import ru.zaltelin.cds.presentation.screen.tariffplans.system.PlansViewModel
import ru.zaltelin.cds.presentation.screen.tariffplans.user.LicenseConstructorScreen

/**
 * Pops the current entry when a visible entry lies below it, and returns popBackStack's result.
 * With nothing below, for example when a screen is the only visible entry, it instead navigates to
 * fallbackRoute, clearing everything above the current destination's parent graph (or above
 * fallbackRoute when there is no parent route). It then returns false even though a navigation
 * took place.
 */
private fun NavController.safePopBackStack(fallbackRoute: String = "account"): Boolean {
    return if (previousBackStackEntry != null) {
        popBackStack()
    } else {
        // Нет предыдущего экрана — навигируем явно
        navigate(fallbackRoute) {
            // In this graph the parent is the account navigation graph, so inclusive = false keeps
            // the graph entry itself and pushes the fallback destination on top of it.
            popUpTo(currentDestination?.parent?.route ?: fallbackRoute) {
                inclusive = false
            }
        }
        false
    }
}

/**
 * navController must be the controller this graph is added to, since every callback below
 * navigates and pops with it. viewModel is handed to the account destination as is, not created or
 * scoped here.
 */
fun NavGraphBuilder.accountGraph(
    navController: NavController,
    snackbarHostState: SnackbarHostState,
    onOpenDrawer: () -> Unit,
    viewModel: AccountViewModel
) {
    // Entering DrawerDestination.Account.route lands on "account". MainRoutes builds the
    // edit_employee and edit_organization routes, so their patterns there and here must match.
    navigation(
        startDestination = "account",
        route = DrawerDestination.Account.route
    ) {
        // The account entry's own SavedStateHandle holds two flags: employees_updated, set by
        // all_employees, and projects_updated, set by create_project and edit_project when the
        // account entry sits directly below them.
        composable("account") { backStackEntry ->
            val projectsUpdated by backStackEntry.savedStateHandle.getStateFlow("projects_updated", false)
                .collectAsState()
            val employeesUpdated by backStackEntry.savedStateHandle.getStateFlow("employees_updated", false)
                .collectAsState()

            // --- Обработчик изменений в сотрудниках ---
            LaunchedEffect(employeesUpdated) {
                // The effect is keyed on the flag's value, so it restarts on each change. Only a
                // change to true asks the view model to reload, and the key is then removed so the
                // same signal does not cause a second reload.
                if (employeesUpdated) {
                    viewModel.onEvent(AccountEvent.LoadData)
                    backStackEntry.savedStateHandle.remove<Boolean>("employees_updated")
                }
            }
            // Both flags end in the same LoadData event, so setting either one reloads the whole
            // account data.
            LaunchedEffect(projectsUpdated) {
                if (projectsUpdated) {
                    viewModel.onEvent(AccountEvent.LoadData)
                    backStackEntry.savedStateHandle.remove<Boolean>("projects_updated")
                }
            }
            // Routes emitted by the account screen go straight to navController, so each must
            // match a destination the controller knows.
            AccountScreen(
                onNavigateTo = { route ->
                    navController.navigate(route)
                },
                viewModel = viewModel,
                snackbarHostState = snackbarHostState,
                onOpenDrawer = onOpenDrawer
            )
        }
        // This destination sets none of the update flags read by the account destination.
        composable("add_employee") {
            AddEmployeeScreen(
                onNavigateBack = { navController.safePopBackStack() },
                snackbarHostState = snackbarHostState
            )
        }
        composable("constructor_license") {
            val context = LocalContext.current
            // Opening the payment link hands control to whichever app handles ACTION_VIEW for the
            // URL. The pop to account runs right after startActivity, not when the user comes
            // back, so account is already on top on return. If account is not on the back stack,
            // popBackStack returns false and nothing is removed.
            LicenseConstructorScreen(
                onNavigateBack = { navController.safePopBackStack() },
                onNavigateTo = { url ->
                    // Открываем ссылку на оплату
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    context.startActivity(intent)

                    // После возврата сразу на экран аккаунта
                    navController.popBackStack("account", inclusive = false)
                },
                snackbarHostState = snackbarHostState
            )
        }
        composable("add_organization") {
            // Here onBackAndUpdate only pops, like onNavigateBack, and writes no
            // organization_updated flag. The edit_organization destination below is the one that
            // does, and this call leaves the viewModel parameter at its default.
            AddOrganizationScreen(
                onNavigateBack = { navController.safePopBackStack() },
                onBackAndUpdate = { navController.safePopBackStack()},
                snackbarHostState = snackbarHostState
            )
        }
        composable("all_employees") { backStackEntry ->
            val localViewModel: AllEmployeesViewModel = koinViewModel()

            // The collector lives while this destination is in composition and reacts to
            // employee_message, which edit_employee writes into this entry before popping.
            // Example: a save with message "Saved" makes this flow emit "Saved". The list reloads,
            // account gets employees_updated = true and the snackbar shows. The key is then reset
            // to "", an emission the isNotBlank check skips; without that reset, an identical
            // message next time would not be a change the StateFlow emits.
            LaunchedEffect(Unit) {
                backStackEntry.savedStateHandle.getStateFlow("employee_message", "")
                    .collect { message ->
                        if (message.isNotBlank()) {
                            localViewModel.loadData()
                            // getBackStackEntry throws if "account" is not on the back stack, so
                            // this screen must be reached through the account screen. The flag is
                            // set first, so a back press during the snackbar doesn't lose it.
                            navController.getBackStackEntry("account")
                                .savedStateHandle["employees_updated"] = true

                            // showSnackbar suspends until the snackbar is dismissed, so the reset
                            // below happens only after that.
                            snackbarHostState.showSnackbar(message)
                            backStackEntry.savedStateHandle["employee_message"] = ""
                        }
                    }
            }
            // Tapping an employee builds the edit route from both ids, which edit_employee
            // declares as string arguments.
            AllEmployeesScreen(
                onBack = { navController.safePopBackStack() },
                onEmployeeClick = { employeeId, organizationId ->
                    navController.navigate(MainRoutes.editEmployeeRoute(employeeId, organizationId))
                },
                snackbarHostState = snackbarHostState
            )
        }
        // screenType arrives as a string path argument. OrganizationsViewModel is scoped to this
        // entry, so a connect_organization entry gets a separate instance.
        composable(
            route = "all_organizations/{screenType}",
            arguments = listOf(navArgument("screenType") { type = NavType.StringType })
        ) { backStackEntry ->
            val organizationsViewModel: OrganizationsViewModel = koinViewModel(
                viewModelStoreOwner = backStackEntry
            )
            // edit_organization sets organization_updated to true on this entry before popping.
            // The collector reloads and writes false back, so the next true is again a change the
            // StateFlow emits.
            LaunchedEffect(Unit) {
                backStackEntry.savedStateHandle.getStateFlow("organization_updated", false)
                    .collect { updated ->
                        if (updated) {
                            organizationsViewModel.loadData()
                            backStackEntry.savedStateHandle["organization_updated"] = false
                        }
                    }
            }
            AllOrganizationsScreen(
                onNavigateBack = { navController.safePopBackStack() },
                onEditOrganization = { organizationId ->
                    navController.navigate(MainRoutes.editOrganizationRoute(organizationId))
                },
                snackbarHostState = snackbarHostState,
                viewModel = organizationsViewModel
            )
        }
        composable(
            route = "connect_organization/{screenType}",
            arguments = listOf(navArgument("screenType") { type = NavType.StringType })
        ) { backStackEntry ->
            val organizationsViewModel: OrganizationsViewModel = koinViewModel(
                viewModelStoreOwner = backStackEntry)
            // This destination neither sets nor watches an update flag, so returning from here
            // does not trigger the organization list reload.
            ConnectToOrganizationScreen(
                onNavigateBack = { navController.safePopBackStack() },
                snackbarHostState = snackbarHostState,
                viewModel = organizationsViewModel
            )
        }
        composable(
            route = "edit_employee/{employeeId}/{organizationId}",
            arguments = listOf(
                navArgument("employeeId") { type = NavType.StringType },
                navArgument("organizationId") { type = NavType.StringType }
            )
        ) { backStackEntry ->
           val localViewModel: EditEmployeeViewModel = koinViewModel(viewModelStoreOwner = backStackEntry)
            // The message is written into the previous entry before popping, because after the pop
            // previousBackStackEntry would point one level further down. When the previous entry
            // is all_employees, its collector shows the message; on any other entry in this graph
            // nothing reads employee_message.
            EditEmployeeScreen(
                onNavigateBack = { navController.safePopBackStack() },
                onNavigateBackAndUpdate = { message ->
                    navController.previousBackStackEntry
                        ?.savedStateHandle
                        ?.set("employee_message", message)
                    navController.safePopBackStack() // <-- используем safePopBackStack
                },
                viewModel = localViewModel,
                snackbarHostState = snackbarHostState
            )
        }
        composable(
            route = "edit_organization/{organizationId}",
            arguments = listOf(
                navArgument("organizationId") { type = NavType.StringType }
            )
        ) { backStackEntry ->
            val localViewModel: AddOrganizationViewModel = koinViewModel(
                viewModelStoreOwner = backStackEntry
            )
            // AddOrganizationScreen is reused for editing, with its own AddOrganizationViewModel
            // scoped to this entry. The update flag is set before the pop for the same reason as
            // in edit_employee.
            AddOrganizationScreen(
                onNavigateBack = { navController.safePopBackStack() },
                onBackAndUpdate = {
                    navController.previousBackStackEntry
                        ?.savedStateHandle
                        ?.set("organization_updated", true)
                    navController.safePopBackStack()
                },
                viewModel = localViewModel,
                snackbarHostState = snackbarHostState
            )
        }
        composable("tariff_plans") {
            val plansViewModel: PlansViewModel = koinViewModel()
            val context = LocalContext.current
            // A null URL does nothing, leaving the plans screen in place. A non-null one opens the
            // link externally and then pops back to account, as the license constructor does.
            PlansScreen(
                viewModel = plansViewModel,
                onBack = { navController.safePopBackStack() },
                onProceedToPayment = { url ->
                    url?.let {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        context.startActivity(intent)

                        // Вернуться на экран аккаунта
                        navController.popBackStack("account", inclusive = false)
                    }
                },
                onNavigateToLicenseConstructor = {
                    navController.navigate("constructor_license")
                },
                snackbarHostState = snackbarHostState
            )
        }
        composable("payment_history") {
            // The view model comes from koinViewModel() with the default store owner, as in
            // all_employees and tariff_plans.
            val paymentHistoryViewModel: PaymentHistoryViewModel = koinViewModel()

            PaymentHistoryScreen(
                onNavigateBack = { navController.safePopBackStack() },
                viewModel = paymentHistoryViewModel,
                snackbarHostState = snackbarHostState
            )
        }
        // organizationId is not listed in arguments but is still a placeholder of the route
        // pattern and is matched from the path.
        composable(
            route = "create_project/{employeeId}/{organizationId}",
            arguments = listOf(
                navArgument("employeeId") { type = NavType.StringType }
            )
        ) { backStackEntry ->
            val addProjectViewModel: AddProjectViewModel = koinViewModel(viewModelStoreOwner = backStackEntry)
            // Both project destinations set projects_updated on the entry below before popping.
            // Only the account destination reads it, so a reload happens only when account is
            // directly underneath.
            AddProjectScreen(
                onNavigateBack = { navController.safePopBackStack() },
                onBackAndUpdate = {
                    navController.previousBackStackEntry
                        ?.savedStateHandle
                        ?.set("projects_updated", true)
                    navController.safePopBackStack()
                },
                viewModel = addProjectViewModel,
                snackbarHostState = snackbarHostState
            )
        }

        composable(
            route = "edit_project/{projectId}/{employeeId}",
            arguments = listOf(
                navArgument("projectId") { type = NavType.StringType },
                navArgument("employeeId") { type = NavType.StringType }
            )
        ) { backStackEntry ->
            val addProjectViewModel: AddProjectViewModel = koinViewModel(viewModelStoreOwner = backStackEntry)
            // edit_project shares AddProjectScreen and the AddProjectViewModel class with
            // create_project, but each entry gets its own instance. Here both projectId and
            // employeeId are declared string arguments.
            AddProjectScreen(
                onNavigateBack = { navController.popBackStack() },
                onBackAndUpdate = {
                    navController.previousBackStackEntry
                        ?.savedStateHandle
                        ?.set("projects_updated", true)
                    navController.safePopBackStack()
                },
                viewModel = addProjectViewModel,
                snackbarHostState = snackbarHostState
            )
        }
    }
}
