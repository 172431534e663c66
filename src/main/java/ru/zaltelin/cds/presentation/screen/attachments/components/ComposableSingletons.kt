/*
 * Holds reusable composable icon lambdas for download and remove actions. Each takes its tint from
 * the current Material colour scheme when it is composed.
 */
package ru.zaltelin.cds.presentation.screen.attachments.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

internal object ComposableSingletons {
  /**
   * Tinted with the primary colour, with "Download" as its content description.
   */
  val downloadIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Download, "Download", tint = MaterialTheme.colorScheme.primary)
  }

  /**
   * Tinted with the error colour.
   */
  val removeIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Close, "Remove", tint = MaterialTheme.colorScheme.error)
  }
}
