/*
 * Builds the account dashboard from AccountViewModel. It collects uiState for drawing and collects
 * one-off side effects to show snackbars, dialogs and the help sheet, or to navigate. User actions
 * go back to the view model as AccountEvent values through onEvent. A tour state ties the list to
 * the overlay: list items report their root bounds through tourTarget, each new step scrolls the
 * lazy list to its item, and some buttons advance the tour when they are used. Each dialog is
 * shown while a local remembered flag is set; side effects set the flags and the dialogs clear
 * them on dismiss.
 */
package ru.zaltelin.cds.presentation.screen.account

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HelpOutline
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.R
import ru.zaltelin.cds.presentation.components.CdsScaffold
import ru.zaltelin.cds.presentation.components.MonstrOutlinedButton
import ru.zaltelin.cds.presentation.screen.account.components.AccountTourSteps
import ru.zaltelin.cds.presentation.screen.account.components.BlockableSection
import ru.zaltelin.cds.presentation.screen.account.components.HelpBottomSheet
import ru.zaltelin.cds.presentation.screen.account.components.TourOverlay
import ru.zaltelin.cds.presentation.screen.account.components.TourState
import ru.zaltelin.cds.presentation.screen.account.components.rememberTourState
import ru.zaltelin.cds.presentation.screen.account.invitation.EmailInvitationDialog
import ru.zaltelin.cds.themes.Palette

/**
 * The account dashboard. The licence block is always usable; projects, organizations and
 * employees sit behind BlockableSection and stay blocked until the account has access (a demo or
 * a paid licence).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountScreen(
    onNavigateTo: (String) -> Unit,
    viewModel: AccountViewModel,
    snackbarHostState: SnackbarHostState,
    onOpenDrawer: () -> Unit
) {
    // collectAsState recomposes the screen on each new AccountUiState, so the loading, offline,
    // access and licence values below all come from one snapshot.
    val uiState by viewModel.uiState.collectAsState()
    // These flags use plain remember, not rememberSaveable, so a dialog that is open is not
    // restored after the activity is recreated.
    var showDemoWarning by remember { mutableStateOf(false) }
    var showDiskUsage by remember { mutableStateOf(false) }
    var showHelp by remember { mutableStateOf(false) }
    var showInvitation by remember { mutableStateOf(false) }
    var dialogMessage by remember { mutableStateOf<String?>(null) }
    // Created unconditionally, outside the if below, so the same sheet state is reused each time
    // the help sheet opens again.
    val sheetState = rememberModalBottomSheetState()
    // The list state is hoisted to this level so that the tour-step effect below can scroll the
    // list drawn in AccountContent.
    val listState = rememberLazyListState()
    // uiState.shouldAutoStartTour and viewModel.tourState go into the tour. The two callbacks let
    // the tour report back to the view model when the auto start has been handled and when the
    // tour has finished.
    val tourState = rememberTourState(
        shouldAutoStart = uiState.shouldAutoStartTour,
        onAutoStartHandled = viewModel::onTourAutoStartHandled,
        onFinished = viewModel::onTourFinished,
        state = viewModel.tourState
    )

    // The effect is keyed on the view model, so the collector starts once per view model and is
    // cancelled when the screen leaves composition. Effects are handled one at a time in the order
    // they arrive, so a snackbar that suspends holds back every later effect until it is gone.
    LaunchedEffect(viewModel) {
        viewModel.sideEffects.collect { effect ->
            when (effect) {
                is AccountSideEffect.ShowSnackbar ->
                    snackbarHostState.showSnackbar(effect.message, effect.actionLabel, duration = effect.duration)
                // Dialog effects only set local flags; the dialogs further down read these flags
                // in the next composition and clear them when dismissed.
                AccountSideEffect.ShowDemoWarningDialog -> showDemoWarning = true
                AccountSideEffect.ShowDiskUsageDialog -> showDiskUsage = true
                AccountSideEffect.ShowHelpBottomSheet -> showHelp = true
                is AccountSideEffect.NavigateTo -> onNavigateTo(effect.route)
                is AccountSideEffect.ShowSnackbarAndDialog -> {
                    // The dialog is set first, because showSnackbar suspends until it is dismissed.
                    dialogMessage = effect.message
                    snackbarHostState.showSnackbar(effect.message)
                }
            }
        }
    }

    // Each tour step scrolls its target into view; a negative index has no list item.
    LaunchedEffect(tourState.currentStepId) {
        // A null current step (no tour running) and a step id missing from lazyColumnIndex both
        // become -1. A step mapped to 5 scrolls to the organization and employee block.
        val index = tourState.currentStepId?.let { AccountTourSteps.lazyColumnIndex[it] } ?: -1
        // The effect is keyed on the step id, so moving to a new step cancels any scroll still
        // running for the previous one.
        if (index >= 0) listState.animateScrollToItem(index)
    }

    CdsScaffold(
        title = stringResource(R.string.nav_account),
        onOpenDrawer = onOpenDrawer,
        actions = {
            IconButton(onClick = { viewModel.onEvent(AccountEvent.ShowHelp) }) {
                // The icon sends ShowHelp to the view model. The sheet opens only when the
                // ShowHelpBottomSheet effect is collected, because that effect is the only place
                // that sets showHelp to true.
                Icon(Icons.Default.HelpOutline, contentDescription = "Помощь")
            }
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
        ) {
            // While loading, only a spinner replaces the list; the tour overlay below is composed
            // either way.
            if (uiState.isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            } else {
                AccountContent(uiState, viewModel::onEvent, tourState, listState)
            }
            // It is declared after the content in the same Box, so it draws above the list. Its
            // invitation callback opens the local invitation dialog directly instead of going
            // through the view model.
            TourOverlay(
                tourState = tourState,
                isOffline = uiState.isOffline,
                onEvent = viewModel::onEvent,
                onSendInvitation = { showInvitation = true }
            )
        }
    }

    // Each dialog is composed only while its flag or message is set. Dismissing resets the flag,
    // so a later effect of the same kind can open the dialog again.
    if (showDemoWarning) {
        AlertDialog(
            onDismissRequest = { showDemoWarning = false },
            text = { Text("Вы работаете в демо-режиме. Для полного доступа оплатите лицензию.") },
            confirmButton = {
                Button(
                    onClick = { showDemoWarning = false },
                    colors = ButtonDefaults.buttonColors(containerColor = Palette.primaryBlue),
                    content = ComposableSingletonsAccountScreenKt.demoWarningOkButtonText
                )
            }
        )
    }
    // The figures are read from uiState on each composition, so they follow updates while the
    // dialog is open. A null licences value shows 0 for both numbers.
    if (showDiskUsage) {
        AlertDialog(
            onDismissRequest = { showDiskUsage = false },
            title = { Text("Дисковое пространство") },
            text = {
                Text("Занято ${uiState.licenses?.diskUsedMb ?: "0"} из ${uiState.licenses?.diskTotalMb ?: "0"} МБ")
            },
            confirmButton = {
                IconButton(
                    onClick = { showDiskUsage = false },
                    content = ComposableSingletonsAccountScreenKt.diskUsageCloseIcon
                )
            }
        )
    }
    // A non-null message also acts as the open flag. ShowSnackbarAndDialog puts the same text into
    // this dialog and into the snackbar.
    dialogMessage?.let { message ->
        AlertDialog(
            onDismissRequest = { dialogMessage = null },
            text = { Text(message) },
            confirmButton = {
                IconButton(
                    onClick = { dialogMessage = null },
                    content = ComposableSingletonsAccountScreenKt.messageCloseIcon
                )
            }
        )
    }
    // Starting the tour first clears showHelp, so the sheet leaves composition and only the tour
    // overlay is drawn above the list.
    if (showHelp) {
        HelpBottomSheet(
            onDismiss = { showHelp = false },
            sheetState = sheetState,
            onStartTour = {
                showHelp = false
                tourState.start()
            }
        )
    }
    // This dialog opens only through the tour overlay's send-invitation callback and closes
    // through its own onDismiss.
    if (showInvitation) {
        EmailInvitationDialog(
            onDismiss = { showInvitation = false },
            snackbarHostState = snackbarHostState
        )
    }
}

/**
 * Reports the element's root bounds to the tour, so the spotlight can frame it.
 */
private fun Modifier.tourTarget(tourState: TourState, stepId: String): Modifier =
    onGloballyPositioned { tourState.onBoundsReady(stepId, it.boundsInRoot()) }

/** A step with no «Далее» goes on when its highlighted control is used. */
private fun TourState.used(vararg stepIds: String) { if (currentStepId in stepIds) next() }

/**
 * Declares the list items in a fixed order. The index comments must match
 * AccountTourSteps.lazyColumnIndex, because the scroll effect in AccountScreen scrolls by those
 * indices; adding or removing an item shifts every later index.
 */
@Composable
private fun AccountContent(
    uiState: AccountUiState,
    onEvent: (AccountEvent) -> Unit,
    tourState: TourState,
    listState: androidx.compose.foundation.lazy.LazyListState
) {
    LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
        // 0: licence, always usable, so a licence can be bought or a demo asked for
        item {
            // tourTarget is placed before padding, so the reported bounds include the 16 dp
            // padding and the spotlight frames the whole licence block.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .tourTarget(tourState, AccountTourSteps.RESTRICTED_ACTIONS)
                    .padding(16.dp)
            ) {
                SectionTitle("Лицензии")
                val licenses = uiState.licenses
                // When licences is null, for example before it loads, the plan lines are hidden
                // but the title, the demo label, the switch and the buttons stay.
                if (licenses != null) {
                    Text("Тариф: ${licenses.tariffPlan}")
                    Text("Доступно лицензий: ${licenses.availableLicenses} из ${licenses.totalLicenses}")
                    // An empty string hides the expiry line or the remaining-days line, instead of
                    // showing a caption with no value.
                    if (licenses.expirationDate.isNotEmpty()) Text("Действует до: ${licenses.expirationDate}")
                    if (licenses.daysRemaining.isNotEmpty()) Text("Осталось дней: ${licenses.daysRemaining}")
                }
                // Tapping the demo label sends DemoWarning. The warning dialog itself opens only
                // through the ShowDemoWarningDialog effect.
                if (uiState.isDemo) {
                    Text(
                        text = "Демо-режим",
                        color = Palette.red,
                        modifier = Modifier.clickable { onEvent(AccountEvent.DemoWarning) }
                    )
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Автопродление", modifier = Modifier.weight(1f))
                    // The switch sends a toggle event, not the new value, so its checked state
                    // changes only when uiState comes back with a new isAutoRenewalEnabled.
                    Switch(
                        checked = uiState.isAutoRenewalEnabled,
                        onCheckedChange = { onEvent(AccountEvent.ToggleAutoRenewal) }
                    )
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(
                        onClick = { onEvent(AccountEvent.PayLicense) },
                        content = ComposableSingletonsAccountScreenKt.buyLicenseButtonContent
                    )
                    // The demo request button is shown only while the account has no access.
                    if (!uiState.hasAccess) {
                        TextButton(
                            onClick = { onEvent(AccountEvent.RequestDemo) },
                            content = ComposableSingletonsAccountScreenKt.requestDemoButtonText
                        )
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(
                        onClick = { onEvent(AccountEvent.PayLicense) },
                        content = ComposableSingletonsAccountScreenKt.payLicenseButtonText
                    )
                    TextButton(
                        onClick = { onEvent(AccountEvent.PaymentHistory) },
                        content = ComposableSingletonsAccountScreenKt.historyButtonText
                    )
                }
            }
        }
        // 1: disk usage
        item {
            // A null licences value shows 0 / 0. Tapping the row sends DiskUsage, and the dialog
            // opens through the ShowDiskUsageDialog effect.
            Text(
                text = "Диск: ${uiState.licenses?.diskUsedMb ?: "0"} / ${uiState.licenses?.diskTotalMb ?: "0"} МБ",
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onEvent(AccountEvent.DiskUsage) }
                    .padding(16.dp)
            )
            HorizontalDivider(color = Palette.border)
        }
        // 2: projects
        item {
            // Of the blockable sections, only this one carries a tour target, for the ADD_PROJECT
            // step.
            BlockableSection(
                hasAccess = uiState.hasAccess,
                modifier = Modifier.tourTarget(tourState, AccountTourSteps.ADD_PROJECT)
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    SectionTitle(stringResource(R.string.projects))
                    // An empty project list shows only the section title and the create button.
                    uiState.projects.forEach { project ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(project.name, modifier = Modifier.weight(1f))
                            // Both the project id and the current user id from uiState go with the
                            // event.
                            IconButton(
                                onClick = { onEvent(AccountEvent.OpenProject(project.id, uiState.userId)) },
                                content = ComposableSingletonsAccountScreenKt.editProjectIcon
                            )
                        }
                    }
                    // Project creation sends the current user id together with the selected
                    // organization id taken from uiState.
                    MonstrOutlinedButton(
                        text = "СОЗДАТЬ ПРОЕКТ",
                        onClick = { onEvent(AccountEvent.CreateProject(uiState.userId, uiState.selectedOrganizationId)) },
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
        }
        // 3: organizations
        item {
            BlockableSection(hasAccess = uiState.hasAccess) {
                Column(modifier = Modifier.padding(16.dp)) {
                    SectionTitle("Организации")
                    uiState.organizations.forEach { organization -> Text(organization.name) }
                    // hasActiveRequest adds a red notice below the organization names.
                    if (uiState.hasActiveRequest) {
                        Text("Есть запросы на подключение", color = Palette.red)
                    }
                }
            }
        }
        // 4: organization lists
        item {
            BlockableSection(hasAccess = uiState.hasAccess) {
                Row(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    MonstrOutlinedButton(
                        text = "ВСЕ ОРГАНИЗАЦИИ",
                        onClick = { onEvent(AccountEvent.ShowAllOrganizations) },
                        modifier = Modifier.weight(1f)
                    )
                    MonstrOutlinedButton(
                        text = "ПОДКЛЮЧИТЬСЯ",
                        onClick = { onEvent(AccountEvent.ConnectOrganization) },
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }
        // 5: organization and employee management, the target of four tour steps
        item {
            // Three buttons here serve as targets for four tour steps. Each click sends its event
            // first and then calls used, which advances the tour only if the current step is one
            // of the ids that button stands for.
            BlockableSection(hasAccess = uiState.hasAccess) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    SectionTitle("Сотрудники")
                    MonstrOutlinedButton(
                        text = "ДОБАВИТЬ ОРГАНИЗАЦИЮ",
                        onClick = { onEvent(AccountEvent.AddOrganization); tourState.used(AccountTourSteps.ADD_ORG) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .tourTarget(tourState, AccountTourSteps.ADD_ORG)
                    )
                    // Two tourTarget modifiers on one button report the same bounds under two step
                    // ids, so both ADD_EMPLOYEE and ADD_EMPLOYEE_TO_ORG can spotlight it. A click
                    // during either step moves the tour on.
                    MonstrOutlinedButton(
                        text = "ДОБАВИТЬ СОТРУДНИКА",
                        onClick = { onEvent(AccountEvent.AddEmployee); tourState.used(AccountTourSteps.ADD_EMPLOYEE, AccountTourSteps.ADD_EMPLOYEE_TO_ORG) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .tourTarget(tourState, AccountTourSteps.ADD_EMPLOYEE)
                            .tourTarget(tourState, AccountTourSteps.ADD_EMPLOYEE_TO_ORG)
                    )
                    // Using this button while the ADD_LICENSE step is shown moves the tour to the
                    // next step.
                    MonstrOutlinedButton(
                        text = "ВСЕ СОТРУДНИКИ",
                        onClick = { onEvent(AccountEvent.ShowAllEmployees); tourState.used(AccountTourSteps.ADD_LICENSE) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .tourTarget(tourState, AccountTourSteps.ADD_LICENSE)
                    )
                }
            }
        }
        // 6: help
        item {
            // The whole help row is clickable and sends ShowHelp, the same event as the toolbar
            // icon.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onEvent(AccountEvent.ShowHelp) },
                content = ComposableSingletonsAccountScreenKt.helpRowContent
            )
        }
    }
}

/**
 * Shared bold heading for the list sections, with a bottom gap before the section body.
 */
@Composable
private fun SectionTitle(text: String) {
    Text(
        text = text,
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Bold,
        color = Palette.darkBlue,
        modifier = Modifier.padding(bottom = 8.dp)
    )
}
