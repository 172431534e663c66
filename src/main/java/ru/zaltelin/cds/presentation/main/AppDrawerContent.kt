/*
 * Draws the navigation drawer's contents from an AccountUiState and the current route, with a
 * full-width background graphic at the top and a scrollable column stacked over it. The column
 * holds a profile block (avatar, user name, company name), a Projects header and one
 * NavigationDrawerItem per remaining DrawerDestination. The drawer keeps no state of its own: it
 * reports choices upward through onNavigate, onEvent and onClose, and works out each item's
 * highlight from activeRoute.
 */
package ru.zaltelin.cds.presentation.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import ru.zaltelin.cds.R
import ru.zaltelin.cds.presentation.components.ProjectsHeader
import ru.zaltelin.cds.presentation.screen.account.AccountEvent
import ru.zaltelin.cds.presentation.screen.account.AccountUiState

/**
 * A null activeRoute gives false in every safe-call check, so no Projects or listed item is
 * highlighted until a route is known.
 */
@Composable
fun AppDrawerContent(
    state: AccountUiState,
    activeRoute: String?,
    onNavigate: (DrawerDestination, String?) -> Unit,
    onEvent: (AccountEvent) -> Unit,
    onClose: () -> Unit
) {
    // Box stacks its children in order, so the background Image is drawn first and the content
    // Column is drawn over it from the top-start corner.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // 1. ФОН (Frame 57) - Сам определит свои границы
        Image(
            imageVector = ImageVector.vectorResource(R.drawable.frame_57),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )

        // 2. КОНТЕНТ ПОВЕРХ ФОНА
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .statusBarsPadding()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // БЛОК ПРОФИЛЯ (Nickname + Company)
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 102.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Отступ перед аватаркой
                Spacer(modifier = Modifier.height(16.dp))

                // Аватарка и нейм
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The light-gray circle shows through whenever the AsyncImage has drawn
                    // nothing, for example while the avatar URL loads or if it yields no image.
                    Box(
                        modifier = Modifier
                            .size(48.dp)
                            .clip(CircleShape)
                            .background(Color.LightGray),
                        contentAlignment = Alignment.Center
                    ) {
                        // The image is clipped to a circle again so its bitmap keeps the round
                        // 48dp shape of the Box behind it.
                        AsyncImage(
                            model = state.userAvatarUrl,
                            contentDescription = "User avatar",
                            modifier = Modifier
                                .size(48.dp)
                                .clip(CircleShape)
                        )
                    }
                    Spacer(modifier = Modifier.width(16.dp))
                    // The name and company are stacked in their own Column so that both sit to the
                    // right of the avatar, 16dp away, and are centred as one block against it.
                    Column {
                        Text(
                            text = state.userName,
                            style = MaterialTheme.typography.titleMedium
                        )
                        Text(
                            text = state.companyName,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }

            // 3. НАВИГАЦИОННЫЕ ЭЛЕМЕНТЫ
            val isProjectsRoute = activeRoute?.startsWith(DrawerDestination.Projects.route) == true

            // Projects is drawn by ProjectsHeader and not as a list item. Choosing an organization
            // does three things in order: it closes the drawer, sends SelectOrganization with the
            // id, and navigates to Projects with that same id as the extra argument. It counts as
            // selected for any route that starts with the Projects route string.
            ProjectsHeader(
                state = state,
                onClick = { onEvent(AccountEvent.ToggleProjects) },
                onNavigate = { orgId ->
                    onClose()
                    onEvent(AccountEvent.SelectOrganization(orgId))
                    onNavigate(DrawerDestination.Projects, orgId)
                },
                isSelected = isProjectsRoute
            )

            Column {
                // Projects is skipped here because ProjectsHeader above already draws it. Each
                // other value becomes one item, in enum order.
                DrawerDestination.values().forEach { destination ->
                    if (destination == DrawerDestination.Projects) return@forEach

                    // Пункт активен при точном совпадении маршрута или для вложенных маршрутов
                    val isSelected = when (destination) {
                        // An item matches its exact route or any sub-route after a slash. For
                        // example, "settings" and "settings/theme" both select Settings, while
                        // "settingsX" selects nothing. Destinations not listed here match only
                        // their exact route.
                        DrawerDestination.Account -> activeRoute == "account" || activeRoute?.startsWith("account/") == true
                        DrawerDestination.Settings -> activeRoute == "settings" || activeRoute?.startsWith("settings/") == true
                        DrawerDestination.Help -> activeRoute == "help" || activeRoute?.startsWith("help/") == true
                        DrawerDestination.Profile -> activeRoute == "profile" || activeRoute?.startsWith("profile/") == true
                        DrawerDestination.Favourites -> activeRoute == "favourites" || activeRoute?.startsWith("favourites/") == true
                        else -> activeRoute == destination.route
                    }

                    // The primary colour is applied to the selected item's icon. The selected
                    // container uses the same colour at 10% alpha, giving a faint tint behind the
                    // item.
                    val selectedColor = MaterialTheme.colorScheme.primary

                    // Clicking an item passes null as the second argument, because only Projects
                    // carries an organization id. RectangleShape gives the selection highlight
                    // square corners.
                    NavigationDrawerItem(
                        label = { Text(text = stringResource(destination.label)) },
                        selected = isSelected,
                        onClick = { onNavigate(destination, null) },
                        icon = { Icon(destination.icon, contentDescription = null) },
                        shape = RectangleShape,
                        colors = NavigationDrawerItemDefaults.colors(
                            selectedContainerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.1f),
                            selectedIconColor = selectedColor
                        )
                    )
                }
            }

            Spacer(modifier = Modifier.weight(1f))
        }
    }
}
