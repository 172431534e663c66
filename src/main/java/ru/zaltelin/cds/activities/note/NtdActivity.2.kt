package ru.zaltelin.cds.activities.note

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import ru.zaltelin.cds.entities.ntd.Ntd
import ru.zaltelin.cds.presentation.screen.note.ntd.NtdContent
import ru.zaltelin.cds.presentation.screen.ntd.NtdViewModel
import ru.zaltelin.cds.singletons.note.ntd.NtdCache

/**
 * TopAppBar is experimental Material3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NtdApp(
    initialNtd: Ntd,
    viewModel: NtdViewModel,
    onBackPressed: () -> Unit
) {
    // The click handler reads state.value when clicked, so it sees the latest selection.
    val state = viewModel.uiState.collectAsState()

    // Keyed on initialNtd, so data reloads only when a different Ntd is passed, not on every
    // recomposition.
    LaunchedEffect(initialNtd) { viewModel.loadData(initialNtd, showIndex = true) }

    Box(modifier = Modifier.fillMaxSize().background(Color(0xFF00ADEF))) {
        // The back button writes the selected item, if any, to NtdCache before calling
        // onBackPressed, so the cache is filled by the time the caller runs; a null selection
        // leaves the cache untouched.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { },
                    navigationIcon = {
                        IconButton(onClick = { val item = state.value.selectedItem; if (item != null) NtdCache.putSelectedNtd(item); onBackPressed() }) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, "Return", tint = Color.White)
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF00ADEF), titleContentColor = Color.White, actionIconContentColor = Color.White)
                )
            }
        ) { paddingValues -> NtdContent(state = state.value, viewModel = viewModel, modifier = Modifier.padding(paddingValues)) }
    }
}
