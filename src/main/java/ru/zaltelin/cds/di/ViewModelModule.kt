package ru.zaltelin.cds.di

import androidx.lifecycle.SavedStateHandle

import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

import ru.zaltelin.cds.presentation.screen.account.AccountViewModel
import ru.zaltelin.cds.presentation.screen.account.invitation.EmailInvitationViewModel
import ru.zaltelin.cds.presentation.screen.addemployee.AddEmployeeViewModel
import ru.zaltelin.cds.presentation.screen.addorganization.AddOrganizationViewModel
import ru.zaltelin.cds.presentation.screen.allemployees.AllEmployeesViewModel
import ru.zaltelin.cds.presentation.screen.analytics.AnalyticsViewModel
import ru.zaltelin.cds.presentation.screen.attachments.AttachmentsViewModel
import ru.zaltelin.cds.presentation.screen.auth.forgotpassword.ForgotPasswordViewModel
import ru.zaltelin.cds.presentation.screen.auth.login.LoginViewModel
import ru.zaltelin.cds.presentation.screen.auth.registration.RegistrationViewModel
import ru.zaltelin.cds.presentation.screen.auth.resetpassword.ResetPasswordViewModel
import ru.zaltelin.cds.presentation.screen.documents.DocumentsViewModel
import ru.zaltelin.cds.presentation.screen.editemployee.EditEmployeeViewModel
import ru.zaltelin.cds.presentation.screen.files.FilesViewModel
import ru.zaltelin.cds.presentation.screen.note_edit.NoteEditViewModel
import ru.zaltelin.cds.presentation.screen.organizations.contract.OrganizationsViewModel
import ru.zaltelin.cds.presentation.screen.paymentshistory.PaymentHistoryViewModel
import ru.zaltelin.cds.presentation.screen.pdfview.PdfViewModel
import ru.zaltelin.cds.presentation.screen.profile.ProfileViewModel
import ru.zaltelin.cds.presentation.screen.project.addproject.AddProjectViewModel
import ru.zaltelin.cds.presentation.screen.project.projects.ProjectsViewModel
import ru.zaltelin.cds.presentation.screen.settings.SettingsViewModel
import ru.zaltelin.cds.presentation.screen.splash.SplashViewModel
import ru.zaltelin.cds.presentation.screen.tariffplans.system.PlansViewModel
import ru.zaltelin.cds.presentation.screen.tariffplans.system.PromoDialogViewModel
import ru.zaltelin.cds.presentation.screen.tariffplans.user.LicenseConstructorViewModel
import ru.zaltelin.cds.services.PermissionService
import ru.zaltelin.cds.utils.breadcrumbs.Breadcrumbs

/**
 * Each viewModel definition gives one instance per ViewModelStoreOwner and rebuilds it after that
 * owner is cleared. Every get() is resolved only when a screen first asks for its view model, so a
 * binding absent from the loaded modules fails at that moment, not at startup.
 */
val viewModelModule = module {
    // The five values are destructured by position from the caller's parametersOf, so they must be
    // passed in exactly this order and with these types. objectId and objectUid may be null, but a
    // value must still be passed in each slot.
    viewModel { (objectId: Int?, objectUid: String?, isProject: Boolean, initialBreadcrumbs: Breadcrumbs, loadingInit: Boolean) ->
        AnalyticsViewModel(
            analyticsUseCase = get(),
            breadcrumbsUseCase = get(),
            dateFormatter = get(),
            stringProvider = get(),
            objectId = objectId,
            objectUid = objectUid,
            isProject = isProject,
            initialBreadcrumbs = initialBreadcrumbs,
            loadingInit = loadingInit
        )
    }

    // The "args" value comes from the parameters given at the call site, and creation fails if the
    // caller passes none.
    viewModel { params ->
        DocumentsViewModel(
            gsdUseCase = get(),
            gdbpUseCase = get(),
            createFolderUseCase = get(),
            deleteDocumentUseCase = get(),
            uploadDocumentUseCase = get(),
            changeFavoriteStatusUseCase = get(),
            downloadDocumentUseCase = get(),
            authStateHolder = get(),
            breadcrumbsUseCase = get(),
            hasAccessToDocuments = PermissionService(androidApplication()).hasAccess("page.view.documentation"),
            args = params.get(),
            context = get()
        )
    }

    // Each get() is resolved by the type of the constructor parameter it fills, so these
    // positional calls track the constructor's parameter types, not their names.
    viewModel { AttachmentsViewModel(get(), get(), get(), get(), get(), get(), get(), get()) }
    // The last constructor argument comes from the caller's parameters; the others come from the
    // container.
    viewModel { params -> FilesViewModel(get(), get(), get(), get(), get(), params.get()) }

    viewModel {
        RegistrationViewModel(
            registerUseCase = get(),
            emailVerificationUseCase = get(),
            resendConfirmationUseCase = get(),
            postAuthenticationUseCase = get()
        )
    }

    viewModel {
        LoginViewModel(
            loginUseCase = get(),
            loginVerifyUseCase = get(),
            resendConfirmationUseCase = get(),
            postAuthenticationUseCase = get(),
            settingsService = get(),
            loginCorporateUseCase = get()
        )
    }
    viewModel {
        ForgotPasswordViewModel(
            forgotPasswordUseCase = get()
        )
    }
    // Both values are Strings taken by position, so a caller that swaps email and message still
    // builds without error but fills the wrong fields.
    viewModel { (email: String, message: String) ->
        ResetPasswordViewModel(
            resetPasswordUseCase = get(),
            email = email,
            message = message
        )
    }

    viewModel {
        AccountViewModel(
            licensesRepository = get(),
            cloudProjectRepository = get(),
            getEmployeesUseCase = get(),
            demoAccessRepository = get(),
            clientRepository = get(),
            networkMonitor = get(),
            sessionManager = get(),
            session = get(),
            tourPreferences = get()
        )
    }
    viewModel {
        SplashViewModel(
            sessionManager = get(),
            syncSettingsDataUseCase = get(),
            getSettingsUseCase = get(),
            getUserSettingsUseCase = get(),
            getLocalSettingsUseCase = get(),
            postAuthenticationUseCase = get(),
            loadUserUseCase = get(),
            userService = get()
        )
    }


    viewModel {
        AddEmployeeViewModel(
            getEmployeesUseCase = get(),
            searchEmployeesUseCase = get(),
            addEmployeeUseCase = get(),
            stringProvider = get(),
        )
    }


    // The SavedStateHandle is passed in by the caller instead of being resolved here. The view
    // model therefore works on whatever handle the screen hands over, with its saved arguments.
    viewModel { (savedStateHandle: SavedStateHandle) ->
        AddOrganizationViewModel(
            savedStateHandle = savedStateHandle,
            addOrganizationUseCase = get(),
            getCachedClientUseCase = get(),
            getOrganizationFromCacheUseCase = get(),
            editOrganizationUseCase = get(),
            deleteOrganizationUseCase = get(),
            disconnectOrganizationUseCase = get(),
            stringProvider = get(),
        )
    }

    viewModel {
        AllEmployeesViewModel(
            getEmployeesUseCase = get(),
        )
    }

    // The SavedStateHandle comes from the caller as the only parameter, the same as for the other
    // screens that restore state.
    viewModel { (savedStateHandle: SavedStateHandle) ->
        OrganizationsViewModel(
            getOrganizationsUseCase = get(),
            connectOrganizationUseCase = get(),
            disconnectOrganizationUseCase = get(),
            deleteOrganizationUseCase = get(),
            savedStateHandle = savedStateHandle,
        )
    }


    viewModel {
        PlansViewModel(
            getPlansUseCase = get(),
            payLicenseUseCase = get(),
            getCachedClientUseCase = get(),
            stringProvider = get()
        )
    }

    viewModel {
        PlansViewModel(
            getPlansUseCase = get(),
            payLicenseUseCase = get(),
            getCachedClientUseCase = get(),
            stringProvider = get()
        )
    }

    viewModel {
        PromoDialogViewModel(
            calculateLicenseUseCase = get(),
            processPaymentLicenseUseCase = get(),
            stringProvider = get(),
        )
    }

    viewModel { (savedStateHandle: SavedStateHandle) ->
        EditEmployeeViewModel(
            savedStateHandle = savedStateHandle,
            stringProvider = get(),
            getEmployeesUseCase = get(),
            getEmployeeUseCase = get(),
            saveEmployeeUseCase = get(),
            approveOrganizationConnectionUseCase = get(),
            cancelOrganizationConnectionUseCase = get(),
            transferOrganizationUseCase = get(),
            addEmployeeToOrganizationUseCase = get(),
            deleteEmployeeFromOrganizationUseCase = get(),
        )
    }

    viewModel {
        PaymentHistoryViewModel(
            getPaymentsUseCase = get()
        )
    }

    // The handle supplied by the caller goes in first. The six get() calls after it fill the
    // remaining constructor parameters by type.
    viewModel { (savedStateHandle: SavedStateHandle) ->
        AddProjectViewModel(
            savedStateHandle,
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    viewModel {
        LicenseConstructorViewModel(
            calculateLicensePriceUseCase = get(),
            addLicenseUseCase = get(),
            stringProvider = get()
        )
    }

    viewModel {
        ProjectsViewModel(
            get(),
            get(),
        )
    }

    viewModel {
        ProfileViewModel(
            getClientUseCase = get(),
            getOrganizationsUseCase = get(),
            saveClientUseCase = get(),
            uploadFileUseCase = get(),
            stringProvider = get()
        )
    }

    viewModel { (savedStateHandle: SavedStateHandle) ->
        SettingsViewModel(
            savedStateHandle = savedStateHandle,
            getLocalSettingsUseCase = get(),
            saveSettingsUseCase = get(),
            organizationSession = get(),
            logoutUseCase = get(),
            syncSettingsDataUseCase = get(),
            updateLoadedProjectsUseCase = get(),
            clearDatabaseUseCase = get(),
        )
    }

    viewModel {
        EmailInvitationViewModel(
            sendInviteUseCase = get()
        )
    }

    // Unlike the documents screen, permissions here come from the container's PermissionService.
    // The caller supplies only the SavedStateHandle.
    viewModel { (savedStateHandle: SavedStateHandle) ->
        PdfViewModel(
            savedStateHandle = savedStateHandle,
            loadAllPdfDataUseCase = get(),
            getMarkerImagesUseCase = get(),
            changeFavoriteStatusUseCase = get(),
            getFavoriteStatusUseCase = get(),
            removeFiguresUseCase = get(),
            addFigureUseCase = get(),
            prepareBimModelForViewingUseCase = get(),
            getAvailableBimModelsUseCase = get(),
            getDocumentBimAlignmentUseCase = get(),
            loadProjectUseCase = get(),
            observeProjectUseCase = get(),
            permissionService = get(),
            realmRepository = get(),
            getCurrentUserEntityUseCase = get(),
            context = get()
        )
    }
    // The order is noteId, then the SavedStateHandle, so the caller must pass parametersOf(noteId,
    // handle) in that order for the destructuring to match.
    viewModel { (noteId: Int, savedState: SavedStateHandle) ->
        NoteEditViewModel(
            noteId = noteId,
            savedState = savedState,
            clientOrganizationsRepository = get(),
            organizationsRepository = get(),
            organizationUsersRepository = get(),
            projectRepository = get(),
            projectService = get(),
            projectStructureRepository = get(),
            notesRepository = get(),
            permissionService = get(),
            changeFavoriteStatusUseCase = get(),
            getFavoriteStatusUseCase = get(),
            addNoteFileUseCase = get(),
            addNoteCommentUseCase = get(),
            createInspectionSheetUseCase = get(),
            getNtdUseCase = get(),
            saveNoteUseCase = get(),
            createNoteRoutingUseCase = get(),
            getWorkTypeUseCase = get(),
            filterCounterpartiesWithExecutorsUseCase = get(),
            getAvailableExecutorsUseCase = get(),
            getContractsUseCase = get(),
            checkExecutorEditPermissionUseCase = get(),
            getCurrentUserEntityUseCase = get(),
            dictionariesForNoteUseCase = get(),
            deleteFileUseCase = get(),
            requestQueueRepository = get(),
            noteService = get(),
            archiveNoteUseCase = get(),
            findDocumentUseCase = get(),
            downloadFileUseCase = get(),
            generateNoteDocumentUseCase = get(),
            networkMonitor = get(),
            systemSettingsService = get(),
            stringProvider = get(),
            organizationSession = get(),
            breadcrumbsUseCase = get()
        )
    }
}
