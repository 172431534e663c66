/*
 * A generic full-screen Compose picker that lists options, lets the user toggle at most one of
 * them, and reports the choice only when the back arrow is pressed. The current choice lives in
 * remembered local state seeded from selectedItem. Row taps change only that state, and the
 * navigation icon passes it, possibly null, to onOptionSelected. A preview renders the screen with
 * SelectionItem values.
 */
package ru.zaltelin.cds.presentation.screen.note

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.zaltelin.cds.domain.note.SelectionItem

/**
 * selectedItem is read only on first composition because remember has no key, so later changes to
 * the argument do not reset the displayed choice.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun <T> SelectionScreen(
    screenTitle: String,
    onOptionSelected: (T?) -> Unit,
    options: List<T>,
    optionTitle: (T) -> String,
    selectedItem: T? = null
) {
    // The state survives recomposition but, being plain remember rather than rememberSaveable, is
    // not restored after the composition is recreated.
    var selectedOption by remember { mutableStateOf(selectedItem) }
    // The outer Box fills the screen with the same blue used for the app bar container.
    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color(0xFF00ADEF))) {
        // The navigation icon's click is the only path by which the choice leaves this screen. It
        // hands over selectedOption as it stands, null if nothing is chosen or the last choice was
        // toggled off.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(screenTitle) },
                    navigationIcon = {
                        IconButton(onClick = { onOptionSelected(selectedOption) }) {
                            Icon(
                                imageVector = Icons.Default.ArrowBack,
                                contentDescription = "Назад"
                            )
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color(0xFF00ADEF),
                        titleContentColor = Color.White,
                        actionIconContentColor = Color.White
                    )
                )
            }
        ) { paddingValues ->
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Matching below uses ==, so selectedItem need not be the same instance as a list
                // element when T's equals compares values.
                items(options) { option ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Tapping the already selected row clears the choice, and tapping
                                // any other row replaces it, so at most one option is ever marked.
                                selectedOption = if (selectedOption == option) null else option
                            }
                            .padding(12.dp)
                            .drawWithContent {
                                // Content is drawn first so the separator paints over it. Since
                                // this modifier follows padding, size is the area inside the 12dp
                                // padding, and the line sits 30 pixels below that area.
                                drawContent()
                                drawLine(
                                    color = Color.LightGray,
                                    start = Offset(0f, size.height + 30f),
                                    end = Offset(size.width, size.height + 30f),
                                    strokeWidth = 2f
                                )
                            },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the title all remaining width, pushing the check icon
                        // to the row's end.
                        Text(
                            text = optionTitle(option),
                            modifier = Modifier.weight(1f),
                            fontSize = 18.sp
                        )
                        // The null test matters when T is nullable: without it, a null option
                        // would show the check while nothing is selected.
                        if (selectedOption != null && selectedOption == option)
                            Icon(
                                imageVector = Icons.Default.Check,
                                contentDescription = "Выбрано",
                                tint = Color.Green
                            )
                    }
                }
            }
        }
    }
}

/**
 * The middle item is preselected, so the check appears on it at first render if SelectionItem
 * compares by value.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
fun NoteSelectionPrintableFormScreenPreview() {
    SelectionScreen(
        screenTitle = "Печатные формы",
        onOptionSelected = {},
        options = listOf(
            SelectionItem("Акт фиксации", "akt-fixation"),
            SelectionItem("Предписание для субподрядчика", "prescription-subcontractor"),
            SelectionItem("Предписание", "prescription")
        ),
        optionTitle = { it.title },
        selectedItem = SelectionItem("Предписание для субподрядчика", "prescription-subcontractor")
    )
}
