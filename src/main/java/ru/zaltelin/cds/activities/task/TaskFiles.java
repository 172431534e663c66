/*
 * Shows a task's attached files, opens a file in PhotoActivity or removes it through
 * TaskPresenter, and returns the current file list to the caller. newInstance packs the task's id,
 * state and files into the Intent. onCreate rebuilds a minimal Task from those extras, gives it to
 * a TaskPresenter, and fills a NotesFilesAdapter with the same list. The presenter reports changes
 * through updateFiles, which replaces taskFiles. onBackPressed, which the Up button also reaches,
 * then sends that latest list back as RESULT_OK.
 */
package ru.zaltelin.cds.activities.task;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.R;
import ru.zaltelin.cds.activities.BaseActivity;
import ru.zaltelin.cds.activities.PhotoActivity;
import ru.zaltelin.cds.adapters.NotesFilesAdapter;
import ru.zaltelin.cds.contracts.TaskContractInterface;
import ru.zaltelin.cds.databinding.ActivityNoteFilesBinding;
import ru.zaltelin.cds.entities.structure.StructureNoteFile;
import ru.zaltelin.cds.entities.task.State;
import ru.zaltelin.cds.entities.task.Task;
import ru.zaltelin.cds.presenters.TaskPresenter;
import ru.zaltelin.cds.services.FileService;
import ru.zaltelin.cds.services.PermissionService;

public class TaskFiles extends BaseActivity
        implements
        NotesFilesAdapter.OnFileRemoveClickListener,
        TaskContractInterface.View,
        NotesFilesAdapter.OnFileClickListener
{
    private static final String ARG_ID_PROJECT = "id_project";
    private static final String ARG_TASK_ID = "task_id";
    private static final String ARG_TASK_STATE = "task_state";
    public static final String ARG_USER_ID = "task_user_id";
    /**
     * The updated file list goes back to the caller in the result Intent under this same key.
     */
    public static final String ARG_TASK_FILES = "task_files";

    private NotesFilesAdapter filesAdapter;
    /**
     * Starts as the list from the Intent and is replaced on each updateFiles call. It is the list
     * that onBackPressed returns.
     */
    private List<StructureNoteFile> taskFiles;
    private TaskPresenter presenter;

    public static void newInstance(AppCompatActivity activity, int userId, Task task, int idProject, int code) {
        Intent intent = new Intent(activity, TaskFiles.class);
        Log.d("qwwe", "newInstance userId "+ userId);
        intent.putExtra(ARG_USER_ID, userId);
        intent.putExtra(ARG_ID_PROJECT, idProject);
        intent.putExtra(ARG_TASK_ID, task.getId());
        intent.putExtra(ARG_TASK_STATE, task.getState());
        // The task's files are cast to ArrayList for the extra, so they must be an ArrayList.
        intent.putParcelableArrayListExtra(ARG_TASK_FILES, (ArrayList<? extends Parcelable>) task.getFiles());
        activity.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityNoteFilesBinding binding = ActivityNoteFilesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // preloader is inherited from BaseActivity. It is shown while the screen is set up and
        // hidden at the end of onCreate.
        preloader = binding.preloader.preloader;
        preloader.setVisibility(View.VISIBLE);
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.files_title));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // If the user or project id is missing it becomes 0.
        int userId = getIntent().getIntExtra(ARG_USER_ID, 0);
        int idProject = getIntent().getIntExtra(ARG_ID_PROJECT, 0);
        taskFiles = getIntent().getParcelableArrayListExtra(ARG_TASK_FILES);

        // The structure id comes from the application's current state, not from the Intent.
        int structureId = ((MainApplication)getApplication()).getCurrentStructureId();
        // Only the state, the id and the files are restored into this Task, and the second
        // constructor argument is null. The presenter therefore works with these fields alone.
        Task task = new Task((State) getIntent().getSerializableExtra(ARG_TASK_STATE), null);
        task.setId(getIntent().getIntExtra(ARG_TASK_ID, 0));
        task.setFiles(taskFiles);
        presenter = new TaskPresenter(this, this, task);
        presenter.setTaskProperty(idProject, structureId, null);

        FileService fileService = new FileService(this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        binding.filesList.setLayoutManager(llm);
        // The adapter gets the same list object that the Task holds. The delete right is checked
        // once here with the "application.delete" key, so a change during the screen's life is not
        // seen.
        filesAdapter = new NotesFilesAdapter(this, taskFiles, fileService, this, this, true, userId, new PermissionService(getApplication()).hasAccess("application.delete"));
        binding.filesList.setAdapter(filesAdapter);

        preloader.setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateFiles(List<StructureNoteFile> files, boolean isAfterLoad) {
        // The list changes only when the presenter calls this method, for example after a removal,
        // not when the remove button is tapped.
        hideLoadDialog();
        taskFiles = files;
        filesAdapter.refresh(files);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Up goes through onBackPressed so that it also sets the result with the current files.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

       return false;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // This is built on every back press, so the caller gets RESULT_OK even when no file
        // changed.
        intent.putParcelableArrayListExtra(ARG_TASK_FILES, (ArrayList<? extends Parcelable>) taskFiles);

        setResult(RESULT_OK, intent);
        // setResult must come before super.onBackPressed, which finishes the activity. A result
        // set after that would not reach the caller.
        super.onBackPressed();
    }

    @Override
    public void onFileRemoveClicked(StructureNoteFile file) {
        // The file is removed by its id and full path. The list on screen refreshes only when the
        // presenter later calls updateFiles.
        presenter.removeFile(file.realmGet$id(), file.realmGet$full_path());
    }

    @Override
    public void onFileClicked(StructureNoteFile file) {
        Intent intent = new Intent(TaskFiles.this, PhotoActivity.class);
        // PhotoActivity reads the file's full path from the "photoUri" extra.
        intent.putExtra("photoUri", file.full_path);
        startActivity(intent);
    }
}
