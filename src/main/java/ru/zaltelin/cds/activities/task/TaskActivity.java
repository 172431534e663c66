/*
 * Builds the task screen from the intent extras, then asks TaskPresenter for the task by id and
 * TaxonomyPresenter for the project's engineers. The presenter answers through one of the four
 * setFor callbacks. Each of them runs fill: with edit rights for creating and editing, without
 * them for viewing and review. Every control reads and changes the one Task held in the
 * presenter's TaskView, reached through task(), so edits made here need no copying back. Section,
 * type, file and photo pickers return through onActivityResult, and SelectWorkStageDialog reports
 * stage changes through the listener methods.
 */
package ru.zaltelin.cds.activities.task;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import io.github.muddz.styleabletoast.StyleableToast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.parceler.Parcels;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.R;
import ru.zaltelin.cds.activities.BaseActivity;
import ru.zaltelin.cds.activities.NoteHistoryActivity;
import ru.zaltelin.cds.activities.PhotoActivity;
import ru.zaltelin.cds.adapters.NotesCommentsAdapter;
import ru.zaltelin.cds.adapters.NotesFilesAdapter;
import ru.zaltelin.cds.adapters.task.StatusAdapter;
import ru.zaltelin.cds.contracts.TaskContractInterface;
import ru.zaltelin.cds.contracts.TaxonomyContract;
import ru.zaltelin.cds.databinding.CommentDialogBinding;
import ru.zaltelin.cds.databinding.CreateTaskBinding;
import ru.zaltelin.cds.databinding.ItemDateTimeBinding;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.structure.StructureNoteComment;
import ru.zaltelin.cds.entities.structure.StructureNoteFile;
import ru.zaltelin.cds.entities.task.Engineer;
import ru.zaltelin.cds.entities.task.Task;
import ru.zaltelin.cds.entities.task.TaskView;
import ru.zaltelin.cds.entities.task.WorkSection;
import ru.zaltelin.cds.entities.task.WorkStage;
import ru.zaltelin.cds.entities.task.WorkType;
import ru.zaltelin.cds.helpers.FileHelper;
import ru.zaltelin.cds.presenters.TaskPresenter;
import ru.zaltelin.cds.presenters.TaxonomyPresenter;
import ru.zaltelin.cds.services.FileService;
import ru.zaltelin.cds.services.PermissionService;

/**
 * Task screen: creates a task, or shows a saved one for viewing, editing or review, as the
 * presenter decides once the task and the engineers are loaded. Back saves a changed task after a
 * confirmation.
 */
public class TaskActivity extends BaseActivity implements TaskContractInterface.View, TaxonomyContract.View,
        SelectWorkStageDialog.ChangeWorkStageListener, NotesFilesAdapter.OnFileRemoveClickListener,
        NotesFilesAdapter.OnFileClickListener {

    /**
     * Intent extra keys written by openCreateTask and read back in onCreate, so the two must use
     * the same constants.
     */
    private static final String ARG_TASK_ID = "taskId";
    private static final String ARG_PROJECT_ID = "projectId";
    private static final String ARG_USER = "user";
    private static final String ARG_PROJECT_TITLE = "projectTitle";
    private static final String ARG_STRUCTURE_TITLE = "structureTitle";
    /**
     * Saved-state key for the camera target path, so the path outlives a recreation of the
     * activity while the camera app is in front.
     */
    private static final String STATE_PHOTO_FILE = "photoFile";

    /**
     * Request codes that onActivityResult tells apart in its switch, so each must stay distinct.
     */
    private static final int REQUEST_WORK_SECTION = 1;
    private static final int REQUEST_WORK_TYPE = 2;
    private static final int REQUEST_FILES = 3;
    private static final int REQUEST_PICK_FILE = 4;
    private static final int REQUEST_TAKE_PHOTO = 5;

    private CreateTaskBinding binding;
    private TaskPresenter presenter;
    private UserEntity user;
    private int projectId;
    // Section, type, stages, executor and review dates can be changed (create and edit modes).
    private boolean editable;
    /**
     * Starts empty so showEngineers does nothing until onSuccessGetEngineer stores a list; an
     * empty list from the server keeps the spinner unfilled as well.
     */
    private List<Engineer> engineers = new ArrayList<>();
    /**
     * Last stage dialog opened, kept so onUpdateStage can pass refreshed stages to it while it is
     * still added.
     */
    private SelectWorkStageDialog stageDialog;
    /**
     * Both adapters are built on the first update and refreshed in place after that.
     */
    private NotesFilesAdapter filesAdapter;
    private NotesCommentsAdapter commentsAdapter;
    /**
     * Target file of the pending camera request, read when REQUEST_TAKE_PHOTO returns.
     */
    private File photoFile;

    /**
     * taskId 0 opens the create screen. The result is RESULT_OK once the task was saved.
     */
    public static void openCreateTask(Fragment fragment, int taskId, int projectIdTask, int requestCode,
                                      UserEntity user, String projectTitle, String structureTitle) {
        Intent intent = new Intent(fragment.requireContext(), TaskActivity.class);
        intent.putExtra(ARG_TASK_ID, taskId);
        intent.putExtra(ARG_PROJECT_ID, projectIdTask);
        // The user goes in wrapped by Parceler, so onCreate has to unwrap it the same way.
        intent.putExtra(ARG_USER, Parcels.wrap(user));
        intent.putExtra(ARG_PROJECT_TITLE, projectTitle);
        intent.putExtra(ARG_STRUCTURE_TITLE, structureTitle);
        // Started from the fragment, so the result reaches that fragment's onActivityResult under
        // requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The photo path is restored first, because the camera result can arrive at a new instance
        // of this activity.
        String photoPath = savedInstanceState == null ? null : savedInstanceState.getString(STATE_PHOTO_FILE);
        if (photoPath != null) {
            photoFile = new File(photoPath);
        }
        binding = CreateTaskBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Stays visible until fill runs, which hides it.
        preloader = binding.preloader.preloader;
        preloader.setVisibility(View.VISIBLE);

        // A missing extra reads as 0, the id that fill and onBackPressed treat as a task not yet
        // saved.
        int taskId = getIntent().getIntExtra(ARG_TASK_ID, 0);
        projectId = getIntent().getIntExtra(ARG_PROJECT_ID, 0);
        user = Parcels.unwrap(getIntent().getParcelableExtra(ARG_USER));
        binding.nameProject.setText(getIntent().getStringExtra(ARG_PROJECT_TITLE));
        binding.nameStructure.setText(getIntent().getStringExtra(ARG_STRUCTURE_TITLE));

        presenter = new TaskPresenter(this, this);
        // Project, current structure and user are handed to the presenter before prepareData is
        // called at the end of onCreate.
        presenter.setTaskProperty(projectId, ((MainApplication) getApplication()).getCurrentStructureId(), user);

        binding.filesList.setLayoutManager(new LinearLayoutManager(this));
        binding.commentsList.setLayoutManager(new LinearLayoutManager(this));
        // The list below already shows every comment.
        binding.showAllComments.setVisibility(View.GONE);

        binding.workSectionValue.setOnClickListener(v -> {
            // editable stays false until fill runs, so taps before loading and in read-only modes
            // do nothing.
            if (editable) {
                SelectWorkSection.newInstance(this, REQUEST_WORK_SECTION);
            }
        });
        binding.workTypeValue.setOnClickListener(v -> {
            if (!editable) {
                return;
            }
            // A type is picked within a section, so without one an error is shown instead of the
            // picker.
            if (task().getWorkSection() == null) {
                onFailed(getString(R.string.error_select_section));
                return;
            }
            SelectWorkType.newInstance(this, task().getWorkSection().getId(), REQUEST_WORK_TYPE, SelectWorkType.SCREEN_TASK);
        });
        // Stages open in every mode; openStages passes editable on to the dialog.
        binding.stageValue.setOnClickListener(v -> openStages());
        // Extras use plain keys, not the ARG_ constants, and the structure id comes from the
        // presenter rather than from MainApplication.
        binding.historyValue.setOnClickListener(v -> startActivity(new Intent(this, NoteHistoryActivity.class)
                .putExtra("projectId", projectId)
                .putExtra("structureId", presenter.getStructureIdTask())
                .putExtra("taskId", task().getId())));
        // Adds an empty row and opens the pickers at once; index -1 makes selectDate append the
        // chosen entry rather than replace one.
        binding.addTime.setOnClickListener(v -> {
            ItemDateTimeBinding row = ItemDateTimeBinding.inflate(getLayoutInflater(), binding.dateTimeLayout, true);
            row.editTimeButton.setVisibility(View.GONE);
            // Once a time is picked the row's date is in the task: drop it, then redraw without the row.
            row.deleteTimeButton.setOnClickListener(view -> {
                task().getReview_datetimes().remove(row.dateAndTime.getText().toString());
                drawDateTimes();
            });
            selectDate(row, -1);
        });
        // Any MIME type may be picked; the result comes back under REQUEST_PICK_FILE.
        binding.addFile.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), REQUEST_PICK_FILE));
        binding.takePhoto.setOnClickListener(v -> takePhoto());
        // TaskFiles gets the whole task, and its changed file list returns under REQUEST_FILES.
        binding.showAllFiles.setOnClickListener(v ->
                TaskFiles.newInstance(this, user.realmGet$id(), task(), projectId, REQUEST_FILES));
        binding.addComment.setOnClickListener(v -> {
            // The trimmed text goes to the presenter, and the field is cleared right away without
            // waiting for an answer.
            presenter.addComment(binding.commentValue.getText().toString().trim());
            binding.commentValue.setText("");
        });

        // The fields stay empty until one of the setFor callbacks runs fill.
        presenter.prepareData(taskId);
        new TaxonomyPresenter(this, this).getEngineers(projectId);
    }

    /**
     * Reads the task through the presenter on each call instead of caching it, so every handler
     * works on the Task the presenter holds at that moment.
     */
    private Task task() {
        return presenter.getTaskView().getTask();
    }

    @Override
    public void setForCreating(TaskView task) {
        fill(true);
    }

    @Override
    public void setForEditing(TaskView task) {
        fill(true);
    }

    @Override
    public void setForViewing(TaskView task, boolean next) {
        fill(false);
    }

    /**
     * next: the last review date has passed, so a next one may be added.
     */
    @Override
    public void setForReview(TaskView task, boolean next) {
        // fill hides addTime in read-only modes, so the next flag has to be applied after it to
        // take effect.
        fill(false);
        binding.addTime.setVisibility(next ? View.VISIBLE : View.GONE);
    }

    private void fill(boolean editable) {
        // Set first, because the date rows, the executor spinner and the click handlers all read
        // this field.
        this.editable = editable;
        Task task = task();
        preloader.setVisibility(View.INVISIBLE);

        // Id 0 means not saved yet, so the heading shows the create text instead of a number.
        binding.numberTask.setText(task.getId() == 0 ? getString(R.string.create_task) : String.valueOf(task.getId()));
        binding.dateCreatedValue.setText(task.getCreated_at());
        // A task without an author is shown with the signed-in user's name.
        binding.authorValue.setText(task.getUser() != null ? task.getUser().getFullname() : user.getName());
        binding.statusSpinner.setAdapter(new StatusAdapter(this, presenter.getStatus(), true, false, null));
        binding.statusSpinner.setSelection(presenter.getStatusPosition(task.getState()));
        // The status follows the stages; it is not picked here.
        binding.statusSpinner.setEnabled(false);
        binding.executorSpinner.setEnabled(editable);

        // History only exists for a saved task, so its title and selection are hidden while the id
        // is 0.
        int saved = task.getId() == 0 ? View.GONE : View.VISIBLE;
        binding.historyTitle.setVisibility(saved);
        binding.historySelected.setVisibility(saved);
        // Review dates can be added only in edit modes; setForReview may show the button again
        // afterwards.
        binding.addTime.setVisibility(editable ? View.VISIBLE : View.GONE);
        // Files of an accepted or deleted task are not changed.
        int files = task.taskIsDelete() || task.getState().getName().equals("accepted") ? View.GONE : View.VISIBLE;
        binding.addFile.setVisibility(files);
        binding.takePhoto.setVisibility(files);

        // Everything is redrawn from the task; showEngineers returns early if the engineer list
        // has not arrived yet.
        showTaxonomy();
        drawDateTimes();
        updateFiles(task.getFiles(), false);
        updateComments(task.getComments());
        showEngineers();
    }

    private void showTaxonomy() {
        Task task = task();
        // A missing section or type shows as empty text, and stages are joined with commas: stages
        // A and B give "A, B".
        binding.workSectionValue.setText(task.getWorkSection() != null ? task.getWorkSection().getTitle() : "");
        binding.workTypeValue.setText(task.getWorkType() != null ? task.getWorkType().getTitle() : "");
        binding.stageValue.setText(task.getWorkStage().stream().map(WorkStage::getTitle).collect(Collectors.joining(", ")));
    }

    @Override
    public void onSuccessGetEngineer(List<Engineer> engineerList) {
        // Stores the list, then fills the spinner if the task is already there.
        engineers = engineerList;
        showEngineers();
    }

    /**
     * Needs both the engineers and the task; whichever comes second fills the spinner.
     */
    private void showEngineers() {
        if (engineers.isEmpty() || task() == null) {
            return;
        }
        // ArrayAdapter shows each Engineer by its toString() text.
        binding.executorSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, engineers));
        // indexOf depends on Engineer.equals. With no match, or no engineer on the task, it
        // returns -1, which Math.max turns into 0, the first engineer.
        int position = engineers.indexOf(task().getEngineer());
        binding.executorSpinner.setSelection(Math.max(position, 0));
        binding.executorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner also reports the initial selection, so in edit modes the engineer shown
                // is written into the task without a tap. In read-only modes selections are
                // ignored.
                if (editable) {
                    task().setEngineer(engineers.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void drawDateTimes() {
        // Every row is rebuilt from the task's list, so row indexes match list positions again
        // after any change.
        binding.dateTimeLayout.removeAllViews();
        List<String> dates = task().getReview_datetimes();
        for (int i = 0; i < dates.size(); i++) {
            // Each row keeps its own index for its handlers; this holds only because every removal
            // redraws all rows.
            final int index = i;
            ItemDateTimeBinding row = ItemDateTimeBinding.inflate(getLayoutInflater(), binding.dateTimeLayout, true);
            row.dateAndTime.setText(dates.get(i));
            // Stored entries show text only; the time spinner appears once a day is picked in
            // selectDate.
            row.timeSpinner.setVisibility(View.GONE);
            row.editTimeButton.setVisibility(View.GONE);
            row.selectDate.setVisibility(editable ? View.VISIBLE : View.GONE);
            row.deleteTimeButton.setVisibility(editable ? View.VISIBLE : View.GONE);
            row.selectDate.setOnClickListener(v -> selectDate(row, index));
            row.deleteTimeButton.setOnClickListener(v -> {
                // Removing by index shifts later entries: deleting entry 1 of three moves entry 2
                // to index 1, which the redraw then shows.
                task().getReview_datetimes().remove(index);
                drawDateTimes();
            });
        }
    }

    /**
     * Picks a day, then one of the executor's free times on it. index -1 appends a new review date.
     */
    private void selectDate(ItemDateTimeBinding row, int index) {
        // No picker opens while the task has no engineer; the task_executor text is shown as the
        // error instead.
        if (task().getEngineer() == null) {
            onFailed(getString(R.string.task_executor));
            return;
        }
        // A one-element array lets the listener change the index. The first pick on a new row
        // appends and remembers its position, so later picks on that row overwrite it: with two
        // dates stored, the first pick adds at index 2 and a second one sets index 2.
        final int[] at = {index};
        // Starts at the current day, which the date picker opens on.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, (picker, year, month, day) -> {
            // The picker's month is zero-based like Calendar's, so it passes through unchanged.
            calendar.set(year, month, day);
            // The day is kept as year-month-day digits, and the chosen time is added after a space
            // to form the stored entry.
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
            row.dateAndTime.setText(date);
            row.timeSpinner.setVisibility(View.VISIBLE);
            row.timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String value = date + " " + parent.getItemAtPosition(position);
                    List<String> dates = task().getReview_datetimes();
                    // at[0] below 0 means this row has no entry in the list yet.
                    if (at[0] < 0) {
                        dates.add(value);
                        at[0] = dates.size() - 1;
                    } else {
                        dates.set(at[0], value);
                    }
                    row.dateAndTime.setText(value);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // The listener is attached before the spinner is filled, so the time selected when it
            // is filled is stored as a pick.
            presenter.getTime(calendar.getTime(), row.timeSpinner);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onLoadTime(List<String> time, AppCompatSpinner spinner, int position) {
        // Fills the given time spinner and selects position; a listener set by selectDate records
        // that selection in the task.
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, time));
        spinner.setSelection(position);
    }

    private void openStages() {
        Task task = task();
        if (task.getWorkSection() == null) {
            onFailed(getString(R.string.error_select_section));
            return;
        }
        // Without a work type the dialog loads the stages of the section.
        stageDialog = SelectWorkStageDialog.newInstance(getSupportFragmentManager(), task.getWorkSection().getId(),
                task.getWorkType(), task.getWorkStage(), task.getWorkType() == null ? new ArrayList<>() : null,
                task, editable, presenter.isOwner(user), task.isEngineer());
        // The dialog reports back through workStagesChanges, changeStageStatus and lockStage.
        stageDialog.addChangeWorkStageListener(this);
    }

    @Override
    public void workStagesChanges(HashSet<WorkStage> workStages) {
        // Passes the chosen set to the presenter, then redraws the taxonomy text from the task.
        presenter.setStages(workStages);
        showTaxonomy();
    }

    @Override
    public void changeStageStatus(WorkStage workStage, String status) {
        // A comment is asked for first; only Send passes stage, comment and new status to the
        // presenter, and the cancel button just closes.
        CommentDialogBinding dialogBinding = CommentDialogBinding.inflate(getLayoutInflater());
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogBinding.getRoot())
                .setPositiveButton(R.string.send, (d, which) ->
                        presenter.changeStatusStage(workStage, dialogBinding.edtComment.getText().toString(), status))
                .create();
        dialogBinding.buttonCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public void lockStage(WorkStage workStage) {
        presenter.lockStage(workStage);
    }

    @Override
    public void onUpdateStage(List<WorkStage> stages) {
        // The dialog may have been closed since it was opened; isAdded keeps updates away from a
        // detached fragment.
        if (stageDialog != null && stageDialog.isAdded()) {
            stageDialog.updateStage(stages);
        }
        showTaxonomy();
    }

    @Override
    public void updateFiles(List<StructureNoteFile> attachments, boolean noUpdateSpinner) {
        // Also ends the load dialog shown after a file was picked or a photo taken.
        hideLoadDialog();
        if (filesAdapter == null) {
            // Delete rights come from the application.delete permission and go in with the current
            // user's id.
            filesAdapter = new NotesFilesAdapter(this, attachments, new FileService(this), this, this, true,
                    user.realmGet$id(), new PermissionService(getApplication()).hasAccess("application.delete"));
            binding.filesList.setAdapter(filesAdapter);
        } else {
            filesAdapter.refresh(attachments);
        }
    }

    @Override
    public void updateComments(List<StructureNoteComment> comments) {
        if (commentsAdapter == null) {
            commentsAdapter = new NotesCommentsAdapter(this, comments);
            binding.commentsList.setAdapter(commentsAdapter);
        } else {
            commentsAdapter.refresh(comments);
        }
    }

    @Override
    public void onFileRemoveClicked(StructureNoteFile file) {
        // Removal goes to the presenter with both the file's id and its full path.
        presenter.removeFile(file.realmGet$id(), file.realmGet$full_path());
    }

    @Override
    public void onFileClicked(StructureNoteFile file) {
        // The file's full path is passed to PhotoActivity under the photoUri key.
        startActivity(new Intent(this, PhotoActivity.class).putExtra("photoUri", file.realmGet$full_path()));
    }

    private void takePhoto() {
        try {
            // The camera needs a target before it starts, so an empty file is created in the app's
            // external Pictures folder. If that fails, an error is shown and the camera is not
            // opened.
            photoFile = File.createTempFile("IMG_CDS", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        } catch (IOException e) {
            onFailed(getString(R.string.error));
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file is shared as a content URI through the FileProvider whose authority is the
        // package name plus ".provider", which the manifest has to declare.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile));
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_WORK_SECTION:
                task().setWorkSection((WorkSection) data.getSerializableExtra(SelectWorkSection.ARG_RESULT_WORK_SECTION));
                // A new section clears the type and the stages, since both belong to the old
                // section.
                task().setWorkType(null);
                presenter.setStages(new HashSet<>());
                showTaxonomy();
                break;
            case REQUEST_WORK_TYPE:
                task().setWorkType((WorkType) data.getSerializableExtra(SelectWorkType.ARG_RESULT_WORK_TYPE));
                // A new type clears the stages chosen under the old one.
                presenter.setStages(new HashSet<>());
                showTaxonomy();
                break;
            case REQUEST_FILES:
                // The list edited in TaskFiles replaces the task's files through the presenter.
                presenter.updateFiles(data.getParcelableArrayListExtra(TaskFiles.ARG_TASK_FILES), false);
                break;
            case REQUEST_PICK_FILE:
                showLoadDialog();
                // FileHelper turns the picked content URI into a file path before it goes to the
                // presenter.
                presenter.addFile(FileHelper.getFilePath(data.getData(), this).first.getPath());
                break;
            case REQUEST_TAKE_PHOTO:
                showLoadDialog();
                // photoFile was set in takePhoto, or restored in onCreate if the activity was
                // recreated in between.
                presenter.addFile(photoFile.getPath());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Nothing changed, so the screen closes without asking.
        if (!presenter.taskIsEdited()) {
            super.onBackPressed();
            return;
        }
        // Cancel drops the changes and closes without setting a result.
        new AlertDialog.Builder(this)
                .setTitle(R.string.save)
                .setPositiveButton(R.string.save, (dialog, which) -> {
                    // The dialog has already closed at this point, so without a section the screen
                    // stays open with an error.
                    if (task().getWorkSection() == null) {
                        onFailed(getString(R.string.error_select_section));
                        return;
                    }
                    showLoadDialog();
                    // Id 0 means a new task, so it is created rather than edited.
                    if (task().getId() == 0) {
                        presenter.createdTask();
                    } else {
                        presenter.editTask();
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> finish())
                .show();
    }

    @Override
    public void onTaskCreate() {
        hideLoadDialog();
        StyleableToast.makeText(getApplicationContext(), getString(R.string.save_task_msg), Toast.LENGTH_LONG, R.style.toastSuccess).show();
        // Reached after a successful save, once the load dialog from onBackPressed is hidden.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onEthernetError() {
        onFailed(getString(R.string.error_ethernet));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the camera target path for onCreate to read after a recreation.
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString(STATE_PHOTO_FILE, photoFile.getPath());
        }
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }
}
