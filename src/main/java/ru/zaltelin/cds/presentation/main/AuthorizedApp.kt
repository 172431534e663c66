/*
 * Hosts the signed-in part of the app: a modal navigation drawer wrapped around a NavHost. The
 * NavHost starts on the projects screen for the given organization, or on the account screen when
 * the id is empty. An AccountViewModel from Koin supplies the drawer's state and receives events
 * such as saving the organization id and reloading data. Drawer picks are debounced, clear the
 * stack back to the graph start, and then close the drawer. Profile edits are reported back
 * through a local flag and a saved-state entry, and the account data is reloaded the next time the
 * drawer opens.
 */
package ru.zaltelin.cds.presentation.main

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import ru.zaltelin.cds.presentation.MainRoutes
import ru.zaltelin.cds.presentation.screen.account.AccountEvent
import ru.zaltelin.cds.presentation.screen.account.AccountViewModel

/**
 * Minimum gap in milliseconds between two accepted drawer navigations; a tap that arrives sooner
 * only closes the drawer.
 */
const val navigationDebounceMs = 300L

@Composable
internal fun AuthorizedApp(
    snackbarHostState: SnackbarHostState,
    modifier: Modifier = Modifier,
    organizationId: String = "",
) {
    val controller = rememberNavController()
    val model = koinViewModel<AccountViewModel>()
    val uiState by model.uiState.collectAsState()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // Must stay equal to startDestination below, so organizationId "42" gives "<projects
    // route>/projects/42"; if the two differ, back on the first screen no longer finishes the
    // activity.
    val expectedRoute = if (organizationId.isNotEmpty()) {
        "${DrawerDestination.Projects.route}/projects/$organizationId"
    } else {
        DrawerDestination.Account.route
    }

    val currentRoute = controller.currentBackStackEntryAsState().value?.destination?.route

    // True only on the start screen with nothing beneath it, where back should leave the app
    // instead of popping.
    val isAtStartDestination = currentRoute == expectedRoute &&
            controller.previousBackStackEntry == null

    val currentBackStackEntry by controller.currentBackStackEntryAsState()
    // Флаг для обновления данных профиля при открытии drawer
    val profileDataChanged = remember { mutableStateOf(false) }

    // Compose gives priority to the enabled BackHandler registered later, so while the drawer is
    // open the handler below closes it before this one can finish the activity.
    BackHandler(enabled = isAtStartDestination) {
        (context as? ComponentActivity)?.finish()
    }

    BackHandler(enabled = drawerState.isOpen) {
        scope.launch { drawerState.close() }
    }

    // Сохраняем идентификатор организации при каждом его изменении
    LaunchedEffect(organizationId) {
        model.onEvent(AccountEvent.SaveOrganizationId(organizationId))
    }


    // Reloads account data on drawer open when the profile graph has reported a change through its
    // callback, then clears the flag so later openings don't reload again.
    LaunchedEffect(drawerState.isOpen) {
        if (drawerState.isOpen && profileDataChanged.value) {
            model.onEvent(AccountEvent.LoadData)
            profileDataChanged.value = false
        }
    }

    // Second route to the same reload: reads the "profile_data_changed" flag from the profile
    // entry's saved state and resets it after reloading; getBackStackEntry throws when that entry
    // isn't on the stack.
    LaunchedEffect(drawerState.isOpen) {
        if (drawerState.isOpen) {
            try {
                // Проверяем, пометил ли экран профиля свои данные как изменённые
                val profileChanged = controller.getBackStackEntry(DrawerDestination.Profile.route)
                    .savedStateHandle
                    ?.get<Boolean>("profile_data_changed")

                if (profileChanged == true) {
                    model.onEvent(AccountEvent.LoadData)
                    controller.getBackStackEntry(DrawerDestination.Profile.route)
                        .savedStateHandle
                        ?.set("profile_data_changed", false)
                }
            } catch (e: Exception) {
                // Логируем ошибку, если записи профиля нет в стеке
                SentryLogcatAdapter.e("AuthorizedApp", e.toString())
            }
        }
    }

    fun openDrawerCallback() = scope.launch {
        drawerState.open()
    }

    // Remembered so the debounce survives recomposition; starting at 0 lets the first tap through.
    var lastNavigationTime by remember { mutableStateOf(0L) }

    fun navigateToDrawerDestination(destination: DrawerDestination, organizationId: String?) {
        // Игнорируем быстрые повторные клики
        val currentTime = System.currentTimeMillis()
        // For taps at 1000 and 1200 ms the gap is 200 < 300, so the second is dropped; dropped
        // taps don't update lastNavigationTime, so the window counts from the last accepted tap.
        if (currentTime - lastNavigationTime < navigationDebounceMs) {
            scope.launch { drawerState.close() }
            return
        }
        lastNavigationTime = currentTime

        val targetDrawerRoute = when (destination) {
            // Без идентификатора организации подставляется "default"
            DrawerDestination.Projects -> "${DrawerDestination.Projects.route}/${MainRoutes.toProjects(organizationId ?: "default")}"
            // Settings is always opened with isCloud = true.
            DrawerDestination.Settings -> MainRoutes.toSettings(isCloud = true)
            else -> destination.route
        }

        // Uses the parent graph's route, so any screen nested inside a drawer section counts as
        // being in that section.
        val currentDrawerRoute = currentBackStackEntry
            ?.destination?.parent?.route

        // Re-selecting the current section only closes the drawer; Projects is exempt so it always
        // navigates again, possibly with another organization id.
        if (currentDrawerRoute == destination.route &&
            currentDrawerRoute != DrawerDestination.Projects.route
        ) {
            scope.launch { drawerState.close() }
            return
        }

        // Pops everything above the graph start without saving it and restores nothing, so each
        // section opens fresh; launchSingleTop avoids a duplicate entry on top.
        controller.navigate(targetDrawerRoute) {
            popUpTo(controller.graph.startDestinationId) {
                saveState = false
            }
            launchSingleTop = true
            restoreState = false
        }

        scope.launch { drawerState.close() }
    }

    ModalNavigationDrawer(
        drawerContent = {
            ModalDrawerSheet(
                drawerShape = RectangleShape,
                windowInsets = WindowInsets(0, 0, 0, 0),
            ) {
                AppDrawerContent(
                    state = uiState,
                    activeRoute = currentRoute,
                    onNavigate = ::navigateToDrawerDestination,
                    onEvent = model::onEvent,
                    onClose = {
                        scope.launch {
                            drawerState.close()
                        }
                    },
                )
            }
        },
        drawerState = drawerState,
    ) {

        // Same rule as expectedRoute, which the back handling relies on.
        val startDestination = when {
            organizationId.isNotEmpty() ->
                "${DrawerDestination.Projects.route}/projects/$organizationId"

            else -> DrawerDestination.Account.route
        }

        NavHost(
            navController = controller,
            startDestination = startDestination,
            modifier = modifier,
        ) {
            accountGraph(controller, snackbarHostState, ::openDrawerCallback, model)
            helpGraph(::openDrawerCallback)
            settingsGraph(snackbarHostState, ::openDrawerCallback)
            // The trailing lambda is the profile graph's change callback; it sets the flag read
            // when the drawer next opens.
            profileGraph(snackbarHostState, ::openDrawerCallback) {
                // Помечаем, что данные профиля изменились
                profileDataChanged.value = true
            }

            favouritesGraph(::openDrawerCallback)
            projectsGraph(::openDrawerCallback)
        }
    }
}
