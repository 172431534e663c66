/*
 * Defines string keys for passing note, document, structure, project, breadcrumb and pane values
 * between components; whoever writes a value and whoever reads it must use the same constant.
 */
package ru.zaltelin.cds.constants

const val EXTRA_NOTE = "note"
const val EXTRA_NOTE_UUID = "note_uuid"
const val EXTRA_DOCUMENT_TITLE = "documentTitle"
const val EXTRA_DOCUMENT_ID = "documentId"
const val EXTRA_STRUCTURE_ID = "structureId"
const val EXTRA_PROJECT_ID = "projectId"
const val EXTRA_HAS_NOTE_REPLACED_DOCUMENT = "hasNoteReplacedDocument"
const val EXTRA_HAS_NOTE_REPLACED_POINTS = "hasNoteReplacedPoints"
const val EXTRA_LAST_NOTE_TITLES = "lastNoteTitles"
const val EXTRA_BREADCRUMBS = "breadcrumbs"
const val EXTRA_ROOT_STRUCTURE_ID = "rootStructureId"
const val EXTRA_MAIN_PANE = "isMainPane"
