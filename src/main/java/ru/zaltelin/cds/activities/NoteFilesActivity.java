/*
 * Lists the files of one note, lets the user remove them and reports the edited note back to the
 * caller. The note, project id, user and two permission flags arrive as intent extras. A removal
 * needs a connection when it is tapped and a confirmation, after which the file leaves the
 * in-memory note and the adapter at once. For a note with a server id, the removal is then sent
 * through NotePresenter, or queued through RequestQueuePresenter if the connection was lost before
 * confirmation. saveData runs on back and returns the edited note and deletedNotesList as the
 * activity result.
 */
package ru.zaltelin.cds.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import io.github.muddz.styleabletoast.StyleableToast;

import java.util.ArrayList;

import org.parceler.Parcels;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.R;
import ru.zaltelin.cds.adapters.NotesFilesAdapter;
import ru.zaltelin.cds.api.ApiUrls;
import ru.zaltelin.cds.contracts.NoteContractInterface;
import ru.zaltelin.cds.databinding.ActivityNoteFilesBinding;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.entities.structure.StructureNoteFile;
import ru.zaltelin.cds.factories.RequestQueueFactory;
import ru.zaltelin.cds.presenters.NotePresenter;
import ru.zaltelin.cds.presenters.RequestQueuePresenter;
import ru.zaltelin.cds.services.FileService;
import ru.zaltelin.cds.services.PermissionService;
import ru.zaltelin.cds.services.ProjectStructureService;

public class NoteFilesActivity extends BaseActivity implements NoteContractInterface.ViewFiles, NotesFilesAdapter.OnFileRemoveClickListener {
    private StructureNote note;
    private NotesFilesAdapter filesAdapter;
    /**
     * Files removed from a note that has no server id (id 0), returned as the deletedNotes extra.
     */
    private final ArrayList<StructureNoteFile> deletedNotesList = new ArrayList<>();
    private int projectId;
    private NotePresenter notePresenter;
    private RequestQueuePresenter requestQueuePresenter;
    /**
     * Structure tree loaded for projectId; both removal paths pass it to NotePresenter together
     * with the note.
     */
    private Structure rootStructure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityNoteFilesBinding binding = ActivityNoteFilesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        preloader = binding.preloader.preloader;
        setSupportActionBar(binding.toolbar);

        ActionBar actionBar = getSupportActionBar();
        MainApplication application = (MainApplication) getApplication();
        // A missing projectId becomes -1, which then reaches the structure lookup, the presenter
        // and the queued URL.
        projectId = getIntent().getIntExtra("projectId", -1);
        // The user's id is read below without a null check, so the user extra is required.
        UserEntity userEntity = Parcels.unwrap(getIntent().getParcelableExtra("user"));
        boolean isMainPane = getIntent().getBooleanExtra("isMainPane", false);
        boolean canRemoveFile = getIntent().getBooleanExtra("canRemoveFile", false);
        rootStructure = new ProjectStructureService().getStructure(projectId);
        note = Parcels.unwrap(getIntent().getParcelableExtra("note"));
        notePresenter = new NotePresenter(context, this, application.getSettings(), projectId);
        requestQueuePresenter = new RequestQueuePresenter(context);

        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.files_title));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        preloader.setVisibility(View.VISIBLE);
        FileService fileService = new FileService(context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        binding.filesList.setLayoutManager(linearLayoutManager);
        // In the main pane the adapter gets false for both boolean flags; otherwise it gets the
        // canRemoveFile extra and whether the user has application.delete access.
        if (isMainPane) {
            filesAdapter = new NotesFilesAdapter(context, note.realmGet$noteFiles(), fileService, this, false, userEntity.realmGet$id(), false);
        } else {
            filesAdapter = new NotesFilesAdapter(context, note.realmGet$noteFiles(), fileService, this, canRemoveFile, userEntity.realmGet$id(), new PermissionService(getApplication()).hasAccess("application.delete"));
        }
        binding.filesList.setAdapter(filesAdapter);
        preloader.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The result is set before the superclass finishes the activity, so the caller receives
        // it; the toolbar home button also ends up here.
        saveData();
        super.onBackPressed();
    }

    @Override
    public void onFileRemoveClicked(StructureNoteFile noteFile) {
        // The connection is checked when the remove icon is tapped; a tap while offline only shows
        // an error toast and changes nothing.
        if (isConnected) {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                // The file is removed locally before any server outcome is known, so the list
                // updates at once.
                note.realmGet$noteFiles().remove(noteFile);
                filesAdapter.update(note.realmGet$noteFiles());
                // isConnected is read again because it can change while the dialog is open.
                if (isConnected && note.realmGet$id() != 0) {
                    notePresenter.removeNoteFileApi(rootStructure, note, noteFile.realmGet$id());
                } else {
                    // When isConnected is false at confirmation time, a note with a server id
                    // queues the delete request and stores the note locally. A note with id 0, online
                    // or not, only records the file in deletedNotesList for the caller.
                    if (note.realmGet$id() != 0) {
                        // The queued entry carries the note number and uuid, the action name
                        // remove_note_file, the path template whose placeholders {0} to {3} take
                        // the project, structure, note and file ids in that order, and the file
                        // itself.
                        requestQueuePresenter.addData(RequestQueueFactory.create(note.realmGet$number(), note.getUuid(context), "remove_note_file", ApiUrls.generate("project/{0}/project-structure/{1}/note/{2}/file/{3}", projectId, note.realmGet$structure_id(), note.realmGet$id(), noteFile.realmGet$id()), noteFile));
                        // The note without the file is also written into the local structure.
                        notePresenter.replaceNoteLocal(rootStructure, note);
                    } else {
                        deletedNotesList.add(noteFile);
                    }
                }
            };

            // Cancel and back only dismiss the dialog; only the Yes button runs the removal.
            new AlertDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.note_file_remove_confirm))
                    .setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
                    .setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                    .setOnCancelListener(DialogInterface::dismiss)
                    .create().show();

        } else
            StyleableToast.makeText(getApplicationContext(), getResources().getString(R.string.delete_file_connection_error), Toast.LENGTH_LONG, R.style.toastDanger).show();
    }

    @Override
    public void onSuccessNoteSaved() {
        // Only shows a toast; the note held here already reflects the removal.
        StyleableToast.makeText(getApplicationContext(), getString(R.string.refresh_success), Toast.LENGTH_LONG, R.style.toastSuccess).show();
    }

    private void saveData() {
        // The result is set but the activity is not finished here; onBackPressed finishes it
        // afterwards. -1 is Activity.RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("newNote", Parcels.wrap(StructureNote.class, note));
        intent.putExtra("deletedNotes", deletedNotesList);
        setResult(-1, intent);
    }
}
