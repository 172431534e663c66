/*
 * Builds the settings screen with Jetpack Compose and routes user input to SettingsViewModel.
 * SettingsComposeScreen reads uiState from the view model, starts collecting its one-off events,
 * and wraps the content in CdsScaffold only when a drawer callback is given. SettingsContent draws
 * three sections of switches whose checked state comes from uiState.settings and which report
 * changes to the view model as a string key plus a Boolean. The refresh and logout buttons only
 * raise local dialog flags, and the view model is called only when the user confirms in the
 * matching dialog.
 */
package ru.zaltelin.cds.presentation.screen.settings

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import org.koin.compose.viewmodel.koinViewModel
import ru.zaltelin.cds.R
import ru.zaltelin.cds.presentation.components.CdsScaffold
import ru.zaltelin.cds.presentation.screen.LoadingScreen

/**
 * The view model defaults to one resolved through Koin, so callers usually omit it, though a
 * caller may pass its own instance.
 */
@Composable
fun SettingsComposeScreen(
    snackbarHostState: SnackbarHostState,
    onOpenDrawer: (() -> Unit)?,
    isCloud: Boolean,
    viewModel: SettingsViewModel = koinViewModel()
) {
    // The `by` delegate makes this composable recompose whenever uiState emits a new value.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // The safe cast yields null when the context is not a FragmentActivity, and that null is
    // passed to the collector as is. The effect below is keyed on Unit, so it captures this
    // activity and context from the first composition and does not restart when they change.
    val activity = context as? FragmentActivity

    // Collect events and map them to UI actions
    LaunchedEffect(Unit) {
        // Every event is collected, so two identical events in a row each trigger a UI action.
        viewModel.events.collect(
            SettingsEventCollector(
                activity = activity,
                context = context
            )
        )
    }

    // With a drawer callback the screen gets a titled scaffold whose padding is passed down;
    // without one the content is shown bare.
    if (onOpenDrawer != null) {
        CdsScaffold(
            title = stringResource(id = R.string.nav_settings),
            onOpenDrawer = onOpenDrawer
        ) { paddingValues ->
            SettingsContent(uiState, viewModel, paddingValues, isCloud)
        }
    } else {
        // Passing null padding makes SettingsContent fall back to 0.dp for top and bottom, keeping
        // only the horizontal padding.
        SettingsContent(uiState, viewModel, null, isCloud)
    }
}

/**
 * isCloud defaults to false, which means the archive switch is shown. The two dialog flags live in
 * remember, so they reset to false whenever this composable leaves composition, including on a
 * configuration change.
 */
@Composable
fun SettingsContent(uiState: SettingsUiState, viewModel: SettingsViewModel, paddingValues: PaddingValues?, isCloud: Boolean = false) {

    var showLogoutDialog by remember { mutableStateOf(false) }
    var showRefreshDialog by remember { mutableStateOf(false) }

    // Box is used to have the content fill the screen
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = dimensionResource(R.dimen.padding_horizontal),
                top = paddingValues?.calculateTopPadding() ?: 0.dp,
                end = dimensionResource(R.dimen.padding_horizontal),
                bottom = paddingValues?.calculateBottomPadding() ?: 0.dp
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // LoadingScreen is composed before the Column in the same Box, so the Column is drawn
        // above it and the switches remain visible while loading.
        if (uiState.isLoading) {
            LoadingScreen()
        }
        // Column to hold the main content of the settings screen, which can be scrolled
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(bottom = dimensionResource(R.dimen.padding_bottom))
        ) {
            // Section: Notification Types
            SettingsSection(title = stringResource(R.string.settings_notify_type)) {
                // The switch is controlled by uiState and not by local state. Tapping an unchecked
                // push switch calls updateBooleanSetting(UpdateSetting("push", true)), but it
                // stays off until uiState.settings.push becomes true. While settings is null,
                // every switch shows false.
                SettingsSwitchItem(
                    title = stringResource(R.string.settings_notify_type_push),
                    isChecked = uiState.settings?.push ?: false,
                    onCheckedChange = { viewModel.updateBooleanSetting(SettingsEvent.UpdateSetting("push", it)) }
                )
                // Keys are literal strings that the view model must recognise, so any new item
                // must use the exact spelling the view model expects.
                SettingsSwitchItem(
                    title = stringResource(R.string.settings_notify_type_email),
                    isChecked = uiState.settings?.email ?: false,
                    onCheckedChange = { viewModel.updateBooleanSetting(SettingsEvent.UpdateSetting("email", it)) }
                )
            }

            // The first divider has no top padding, while the two later ones add
            // padding_top_medium above themselves.
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                thickness = dimensionResource(id = R.dimen.size_divider),
                color = Color.LightGray
            )

            // Section: Notes Notifications
            SettingsSection(title = stringResource(R.string.settings_notify_notes)) {
                // The keys here use snake_case ("notification_all"), while the archive key below
                // is "showArchive"; copy each existing key exactly rather than normalising it.
                SettingsSwitchItem(
                    title = stringResource(R.string.settings_notify_notes_all),
                    isChecked = uiState.settings?.notificationAll ?: false,
                    onCheckedChange = { viewModel.updateBooleanSetting(SettingsEvent.UpdateSetting("notification_all", it)) }
                )
                // This is the only item that passes a description, and its enabled = true matches
                // the parameter's default.
                SettingsSwitchItem(
                    title = stringResource(R.string.settings_notify_notes_req),
                    description = stringResource(R.string.settings_notify_notes_req_info),
                    isChecked = uiState.settings?.notificationImportant ?: false,
                    onCheckedChange = { viewModel.updateBooleanSetting(SettingsEvent.UpdateSetting("notification_important", it)) },
                    enabled = true
                )
            }

            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(id = R.dimen.padding_top_medium)),
                thickness = dimensionResource(id = R.dimen.size_divider),
                color = Color.LightGray
            )

            // Section: Additional Settings
            SettingsSection(title = stringResource(R.string.settings_additional)) {
                // The hide_tabs_titles key is sent on every toggle, just like the other keys.
                SettingsSwitchItem(
                    title = stringResource(R.string.settings_hide_tabs_titles),
                    isChecked = uiState.settings?.hideTabsTitles ?: false,
                    onCheckedChange = { viewModel.updateBooleanSetting(SettingsEvent.UpdateSetting("hide_tabs_titles", it)) }
                )
                // On cloud setups the archive switch is not composed at all, so the "showArchive"
                // key is never sent from this screen there.
                if (!isCloud) {
                    SettingsSwitchItem(
                        title = stringResource(R.string.settings_additional_repair),
                        isChecked = uiState.settings?.showArchive ?: false,
                        onCheckedChange = { viewModel.updateBooleanSetting(SettingsEvent.UpdateSetting("showArchive", it)) }
                    )
                }
                // The photo_recognition switch follows the same pattern: it shows false until
                // settings arrive.
                SettingsSwitchItem(
                    title = stringResource(R.string.settings_additional_photo_recognition),
                    isChecked = uiState.settings?.photoRecognition ?: false,
                    onCheckedChange = { viewModel.updateBooleanSetting(SettingsEvent.UpdateSetting("photo_recognition", it)) }
                )
                // This switch only sends the disable_pushes key, and nothing here links it to the
                // push switch above.
                SettingsSwitchItem(
                    title = stringResource(R.string.settings_additional_disable_pushes),
                    isChecked = uiState.settings?.disablePushes ?: false,
                    onCheckedChange = { viewModel.updateBooleanSetting(SettingsEvent.UpdateSetting("disable_pushes", it)) }
                )
            }

            // This last divider separates the switch sections from the action buttons.
            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(id = R.dimen.padding_top_medium)),
                thickness = dimensionResource(id = R.dimen.size_divider),
                color = Color.LightGray
            )

            // Refresh and logout buttons, centered horizontally
            CenteredButtons(
                uiState = uiState,
                onRefreshClicked = { showRefreshDialog = true },
                onLogoutClicked = { showLogoutDialog = true }
            )
        }
    }

    // Dialogs are composed here to be displayed on top of the content
    if (showLogoutDialog) {
        // Confirming clears the flag before calling logout, so the dialog closes even if logout
        // recomposes or navigates away. Cancel and outside taps only clear the flag. The empty
        // text slot leaves the title as the whole message.
        AlertDialog(
            onDismissRequest = { showLogoutDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showLogoutDialog = false
                    viewModel.logout()
                }) { Text(stringResource(R.string.yes)) }
            },
            dismissButton = {
                TextButton(onClick = { showLogoutDialog = false }) { Text(stringResource(R.string.cancel)) }
            },
            title = { Text(stringResource(R.string.logout_confirm)) },
            text = { }
        )
    }

    // This dialog works the same way as the logout dialog, but its confirm button calls
    // refreshAndUpdateProjects instead.
    if (showRefreshDialog) {
        AlertDialog(
            onDismissRequest = { showRefreshDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showRefreshDialog = false
                    viewModel.refreshAndUpdateProjects()
                }) { Text(stringResource(R.string.yes)) }
            },
            dismissButton = {
                TextButton(onClick = { showRefreshDialog = false }) { Text(stringResource(R.string.cancel)) }
            },
            title = { Text(stringResource(R.string.refresh_confirm)) },
            text = { }
        )
    }
}


/**
 * CenteredButtons holds no state and never calls the view model itself. It only invokes the
 * callbacks, so confirmation stays in SettingsContent. Both buttons take about two thirds of the
 * column width.
 */
@Composable
fun CenteredButtons(
    uiState: SettingsUiState,
    onRefreshClicked: () -> Unit,
    onLogoutClicked: () -> Unit
) {
    // This Column will center its children (the buttons)
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Refresh Button
        Button(
            enabled = !uiState.isRefreshing,
            onClick = onRefreshClicked,
            modifier = Modifier
                .fillMaxWidth(0.6666667f)
                .padding(top = dimensionResource(R.dimen.padding_top_large)),
            shape = RoundedCornerShape(dimensionResource(R.dimen.corner_radius_small)),
            colors = ButtonDefaults.buttonColors(
                containerColor = colorResource(R.color.colorWhite),
                contentColor = colorResource(R.color.colorPrimary)
            ),
            border = BorderStroke(dimensionResource(R.dimen.size_divider), colorResource(R.color.colorWarning))
        ) {
            // The Row centres the label inside the full-width button content.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // While isRefreshing is true, the refresh button is disabled and its label
                // changes, so a second refresh cannot be requested from this button.
                if (uiState.isRefreshing) {
                    // This label sets no colour, so it takes the button's content colour, which is
                    // the disabled one while refreshing. The `.value.sp` step reuses the
                    // dimension's number as sp: a 14dp dimension gives 14sp text.
                    Text(text = stringResource(R.string.refresh_wait).uppercase(), fontSize = dimensionResource(R.dimen.text_size_small).value.sp )
                } else {
                    // The idle label sets colorPrimary explicitly, matching the button's
                    // contentColor.
                    Text(text = stringResource(R.string.refresh).uppercase(), color = colorResource(R.color.colorPrimary), fontSize = dimensionResource(R.dimen.text_size_small).value.sp)
                }
            }
        }

        // The logout button has no enabled condition, so logout stays available even during a
        // refresh.
        Button(
            onClick = onLogoutClicked,
            modifier = Modifier
                .fillMaxWidth(0.6666667f)
                .padding(vertical = dimensionResource(R.dimen.padding_vertical_large)),
            shape = RoundedCornerShape(dimensionResource(R.dimen.corner_radius_small)),
            colors = ButtonDefaults.buttonColors(
                containerColor = colorResource(R.color.colorAccent),
                contentColor = Color.White
            )
        ) {
            // Labels are upper-cased at runtime, so string resources can stay in normal case.
            Text(text = stringResource(R.string.logout).uppercase(), fontSize = dimensionResource(R.dimen.text_size_small).value.sp)
        }
    }
}

/**
 * SettingsSwitchItem is a stateless row: it shows what the caller passes and reports every toggle
 * through onCheckedChange without changing anything itself.
 */
@Composable
private fun SettingsSwitchItem(
    title: String,
    description: String? = null,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean = true
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the text all width not taken by the switch, so long titles wrap instead
        // of pushing the switch off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, style = MaterialTheme.typography.bodyMedium)
            // The secondary line is omitted entirely when description is null, so rows without it
            // stay single-line.
            if (description != null) {
                Text(
                    text = description,
                    style = MaterialTheme.typography.bodySmall,
                    color = Color.Gray
                )
            }
        }
        // Only the track colours are overridden; the thumb and disabled colours keep the Material
        // defaults.
        Switch(
            checked = isChecked,
            onCheckedChange = onCheckedChange,
            enabled = enabled,
            colors = SwitchDefaults.colors(
                checkedTrackColor = colorResource(id = R.color.colorSuccess),
                uncheckedTrackColor = colorResource(id = R.color.colorDarkGray)
            )
        )
    }
}

/**
 * SettingsSection draws a centred heading above its content, with padding_top_xlarge separating it
 * from whatever comes before.
 */
@Composable
private fun SettingsSection(
    title: String,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = dimensionResource(id = R.dimen.padding_top_xlarge))
    ) {
        // fillMaxWidth followed by wrapContentWidth(CenterHorizontally) centres the heading text
        // inside the full row width.
        Text(
            text = title,
            style = MaterialTheme.typography.headlineSmall,
            color = Color.Black,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(bottom = dimensionResource(id = R.dimen.padding_top_small))
                .wrapContentWidth(Alignment.CenterHorizontally)
        )
        // The content lambda runs in a ColumnScope, so items are stacked vertically with no extra
        // spacing between them.
        Column(content = content)
    }
}
