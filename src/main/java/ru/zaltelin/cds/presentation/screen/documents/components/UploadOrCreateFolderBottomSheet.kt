/*
 * Shows a modal bottom sheet with three actions: create a folder, upload, and cancel. The sheet
 * holds no state of its own beyond the remembered sheet state, and each row only calls a callback
 * supplied by the caller. Closing the sheet is left to the caller: neither the create-folder row
 * nor the upload row calls onDismiss.
 */
package ru.zaltelin.cds.presentation.screen.documents.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import ru.zaltelin.cds.R
import ru.zaltelin.cds.themes.Dimens

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UploadOrCreateFolderBottomSheet(
    showCreateFolderDialog: (Boolean) -> Unit,
    launchPdf: () -> Unit,
    onDismiss: () -> Unit
) {
    // With skipPartiallyExpanded set to false, the sheet may rest half-open before full expansion.
    // Tapping the scrim or swiping the sheet down calls onDismiss, the same callback the Cancel
    // row uses.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Dimens.paddingHorizontalContent, Dimens.paddingMedium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                stringResource(R.string.documents),
                modifier = Modifier.padding(bottom = Dimens.paddingMedium),
                style = MaterialTheme.typography.titleMedium
            )

                // This row always passes true, so the caller decides whether to open the dialog
                // and whether to hide the sheet. Its icon has no content description because the
                // text already labels the row.
                ListItem(headlineContent = { Text(stringResource(R.string.create_folder)) },
                    modifier = Modifier.clickable(onClick = {showCreateFolderDialog(true)}),
                    leadingContent = { Icon(painterResource(R.drawable.ic_folder_add), contentDescription = null) }
                )
                // launchPdf is called with no arguments, and the sheet stays open unless the
                // caller removes it.
                ListItem(
                    headlineContent = { Text(stringResource(R.string.upload_files_and_folders)) },
                    modifier = Modifier.clickable(onClick = launchPdf),
                    leadingContent = { Icon(painterResource(R.drawable.ic_upload), contentDescription = null) }
                )

            HorizontalDivider(modifier = Modifier.padding(vertical = Dimens.paddingSmall))
                // Cancel reuses onDismiss, so tapping it acts the same as swiping the sheet away.
                ListItem(headlineContent = { Text(stringResource(R.string.cancel)) },
                    modifier = Modifier.clickable(onClick = onDismiss)
                )
        }
    }
}
