/*
 * A full-screen dialog that lists the work stages of a task and lets the user tick stages, change
 * a stage's status and lock or unlock stages, within the user's permissions. newInstance packs the
 * arguments and shows the dialog. onViewCreated reads the arguments and takes the stages from one
 * of three sources: the preselected list in read-only mode, a full list that was passed in, or a
 * presenter load by section and type. Every source ends in onSuccessGetWorkStages, which settles
 * the edit rights and builds the adapter. Ticked stages gather in workStages and are passed to
 * ChangeWorkStageListener on apply, while status and lock actions go to the listener at once.
 */
package ru.zaltelin.cds.activities.task;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.muddz.styleabletoast.StyleableToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.adapters.task.WorkStageAdapter;
import ru.zaltelin.cds.contracts.TaskContractInterface;
import ru.zaltelin.cds.contracts.TaxonomyContract;
import ru.zaltelin.cds.databinding.DialogSelectStageBinding;
import ru.zaltelin.cds.entities.task.Task;
import ru.zaltelin.cds.entities.task.WorkStage;
import ru.zaltelin.cds.entities.task.WorkType;
import ru.zaltelin.cds.presenters.TaxonomyPresenter;
import ru.zaltelin.cds.services.PermissionService;

public class SelectWorkStageDialog extends DialogFragment implements TaxonomyContract.View, WorkStageAdapter.WorkStageListener, TaskContractInterface.View
{
    /**
     * Bundle keys shared by newInstance and onViewCreated; both sides must use the same names.
     */
    private static final String ARG_WORK_TYPE = "workType";
    private static final String ARG_WORK_SECTION = "workSection";
    private static final String ARG_IS_EDIT = "isEdit";
    private static final String ARG_STAGES = "stages";
    private static final String ARG_SELECT_STAGES = "selectStages";
    private static final String ARG_TASK = "task";
    private static final String ARG_IS_OWNER = "isOwner";
    private static final String ARG_IS_ENGINEER = "isEngineer";

    private TaxonomyContract.Presenter presenter;
    private RecyclerView list;
    private WorkStageAdapter adapter;
    private ChangeWorkStageListener listener;
    private boolean isEdit;
    private boolean isOwner;
    private boolean isEngineer;
    private Task task;
    /**
     * Stages that are currently ticked. It starts from the preselected stages and changes in
     * changeStages; membership follows WorkStage's equals and hashCode.
     */
    private final HashSet<WorkStage> workStages = new HashSet<>();
    /**
     * Stages that arrived preselected; in onViewCreated each one is marked checked.
     */
    private ArrayList<WorkStage> workSelectedStages = new ArrayList<>();

    private DialogSelectStageBinding binding;

    private PermissionService permissionService;

    public static SelectWorkStageDialog newInstance(
            FragmentManager manager,
            int idWorkSection,
            WorkType workType,
            List<WorkStage> selectedStages,
            List<WorkStage> allStages,
            Task task,
            boolean isEdit,
            boolean isOwner,
            boolean isEngineer
    ) {
        Bundle args = new Bundle();

        // When workType is null, allStages must be non-null, since it is copied into the bundle;
        // the work type id is stored only when no full list is given.
        if (workType == null || allStages != null) {
            args.putParcelableArrayList(ARG_STAGES, new ArrayList<>(allStages));
        } else {
            args.putInt(ARG_WORK_TYPE, workType.getId());
        }

        // Null and empty selections are both left out, and both read back as null, which
        // onViewCreated turns into an empty list.
        if (selectedStages != null && !selectedStages.isEmpty())
            args.putParcelableArrayList(ARG_SELECT_STAGES, new ArrayList(new ArrayList<>(selectedStages)));

        args.putInt(ARG_WORK_SECTION, idWorkSection);
        args.putBoolean(ARG_IS_EDIT, isEdit);

        args.putBoolean(ARG_IS_OWNER, isOwner);
        args.putBoolean(ARG_IS_ENGINEER, isEngineer);
        // Task is passed as Serializable, so it must implement Serializable.
        args.putSerializable(ARG_TASK, task);
        SelectWorkStageDialog selectWorkStageDialog = new SelectWorkStageDialog();
        selectWorkStageDialog.setArguments(args);
        // Shown immediately with no tag and returned, so the caller can attach a listener with
        // addChangeWorkStageListener.
        selectWorkStageDialog.show(manager, null);
        return selectWorkStageDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Creates a dialog with no title bar; DialogFragment replaces this content view with the
        // view returned from onCreateView.
        Dialog dialog = new Dialog(requireContext(), R.style.AppThemeMaterial);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_stage);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogSelectStageBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        permissionService = new PermissionService(requireActivity().getApplication());
        presenter = new TaxonomyPresenter(requireContext(), this);
        list = binding.listLayout.list;
        list.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        list.setHasFixedSize(true);
        binding.toolbar.setTitle(R.string.title_stages);
        binding.toolbar.setNavigationIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_back));
        binding.toolbar.setNavigationOnClickListener(v -> dismiss());
        // Apply hands the ticked set to the listener only in edit mode and with a listener
        // attached; in every case it closes the dialog.
        binding.applyStage.setOnClickListener(v -> {
            if (listener != null && isEdit) {
                listener.workStagesChanges(workStages);
            }
            dismiss();
        });

        int workSectionId = getArguments().getInt(ARG_WORK_SECTION, 0);

        // Defaults to editable when the flag is missing, though the branches below can change it.
        isEdit = getArguments().getBoolean(ARG_IS_EDIT, true);

        isOwner = getArguments().getBoolean(ARG_IS_OWNER, false);
        isEngineer = getArguments().getBoolean(ARG_IS_ENGINEER, false);
        // The task is required: onSuccessGetWorkStages dereferences it without a null check.
        task = (Task) getArguments().getSerializable(ARG_TASK);

        workSelectedStages = getArguments().getParcelableArrayList(ARG_SELECT_STAGES);
        if (workSelectedStages == null) {
            workSelectedStages = new ArrayList<>();
        } else {
            for (int i = 0; i < workSelectedStages.size(); i++) {
                workSelectedStages.get(i).setChecked(true);
            }
        }

        // Seeds the ticked set, so pressing apply without changes returns the original selection.
        workStages.addAll(workSelectedStages);

        List<WorkStage> selectedStage = getArguments().getParcelableArrayList(ARG_STAGES);

        // Read-only with a preselection shows only the selected stages. A supplied full list, or a
        // presenter load by section and type, switches to edit mode.
        if (!workSelectedStages.isEmpty() && !isEdit) {
            workSelectedStages = sortStage(workSelectedStages);
            onSuccessGetWorkStages(workSelectedStages);
        } else
        if(selectedStage != null && !selectedStage.isEmpty()) {
            this.isEdit = true;
            onSuccessGetWorkStages(this.sortStage(selectedStage));
        } else {
            isEdit = true;
            int workTypeId = getArguments().getInt(ARG_WORK_TYPE, 0);
            presenter.getWorkStages(workSectionId, workTypeId);
        }

    }

    /**
     * Sorts the given list in place by ascending id and returns a copy, for example ids 5, 2, 9
     * become 2, 5, 9.
     */
    private ArrayList<WorkStage> sortStage(List<WorkStage> stages) {
        stages.sort((workStage, workStage1) -> {
            if (workStage.getId() > workStage1.getId()) return 1;
            else return -1;
        });
        return new ArrayList<>(stages);
    }


    @Override
    public void onSuccessGetWorkStages(List<WorkStage> workStages) {


        // Owners need task.own.update and others need task.update; a new task with id 0 is always
        // editable. Then an unaccepted task without task.executor, or a review scheduled for
        // today, removes both permission and edit mode.
        boolean hasPermission = false;
        if ((isOwner && permissionService.hasAccess("task.own.update")) || (!isOwner && permissionService.hasAccess("task.update"))) hasPermission = true;
        if (task.getId() == 0) hasPermission = true;

        // Редактирование запрещено для непринятой задачи без прав исполнителя.
        if (task.getState().getName().equals("not_accepted") && !permissionService.hasAccess("task.executor")) {
            isEdit = false;
            hasPermission = false;
        }

        // Редактирование запрещено, если на сегодня назначена проверка.
        if (hasToday() ) {
            isEdit = false;
            hasPermission = false;
        }

        // With permission the adapter starts from the selected stages and the task's engineer
        // flag. Without it, the adapter starts from the incoming list, which must be an ArrayList
        // for this cast, and the isEngineer argument.
        if(hasPermission ) {
            adapter = new WorkStageAdapter(this, workSelectedStages, task.isEngineer(), isEdit, true, this.isOwner);
        } else {
            adapter = new WorkStageAdapter(this, (ArrayList<WorkStage>) workStages, isEngineer, isEdit, false, this.isOwner);
        }

        List<WorkStage> resultWorkStages;

        // Engineer tasks and read-only mode show the sorted selection, and other cases show the
        // incoming list. An owner viewing an engineer task gets an empty list.
        if(task.isEngineer() || !isEdit) {
            workSelectedStages = sortStage(workSelectedStages);
            resultWorkStages = workSelectedStages;
        } else {
             resultWorkStages = workStages;
        }


        if(this.isOwner && task.isEngineer()) {
            resultWorkStages = new ArrayList<>();
        }

        adapter.addDataSet(resultWorkStages);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Check today date.
     * @return boolean
     */
    private boolean hasToday() {
        // Each review date is parsed with the pattern and formatted again, then compared with
        // today's date in the same form. parse stops after the date part, so a trailing time is
        // ignored; strings it cannot parse are logged and skipped. AtomicBoolean is used because
        // the lambda cannot assign a local variable.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        AtomicBoolean ab = new AtomicBoolean(false);
        task.getReview_datetimes().forEach(string -> {
            try {
                String date = sdf.format(sdf.parse(string));
                String today = sdf.format(new Date());
                if (date.equals(today)) ab.set(true);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        });
        return ab.get();
    }

    public void addChangeWorkStageListener(ChangeWorkStageListener listener) {
        this.listener = listener;
    }

    /**
     * Requires onSuccessGetWorkStages to have run already, since the adapter is created there.
     */
    public void updateStage(List<WorkStage> stages) {
        adapter.updateDataSet(stages);
    }

    @Override
    public void changeStages(WorkStage workStage) {

        if (workStage.isChecked()) {
            // HashSet.add does not replace an equal element, so the old entry is removed first to
            // keep the latest instance with its current state.
            workStages.remove(workStage);
            workStages.add(workStage);
        } else {
            workStages.remove(workStage);
        }
    }

    @Override
    public void changeStageStatus(WorkStage workStage, String status) {
        // Forwarded at once; a listener must be attached, or this throws.
        listener.changeStageStatus(workStage, status);
    }

    public void changeWorkStageStatus(WorkStage workStage, String status) {
        adapter.changeWorkStageStatus(workStage, status);
    }

    @Override
    public void lockStage(WorkStage workStage) {
        // Unlocking a locked stage needs task.unblock.stage and locking needs task.block.stage;
        // without the matching right, a toast is shown and the listener is not called.
        boolean permissionBlock = permissionService.hasAccess("task.block.stage");
        boolean permissionUnblock = permissionService.hasAccess("task.unblock.stage");

        if (workStage.isLock_activated()) {
            if (permissionUnblock) {
                listener.lockStage(workStage);
            } else {
                StyleableToast.makeText(requireContext().getApplicationContext(), getString(R.string.no_permissions_action), Toast.LENGTH_LONG, R.style.toastDanger).show();
            }
        } else {
            if (permissionBlock) {
                listener.lockStage(workStage);
            } else {
                StyleableToast.makeText(requireContext().getApplicationContext(), getString(R.string.no_permissions_action), Toast.LENGTH_LONG, R.style.toastDanger).show();
            }
        }
    }

    /**
     * Callbacks to the host: the final ticked set on apply, plus immediate status and lock
     * requests.
     */
    public interface ChangeWorkStageListener {
        void workStagesChanges(HashSet<WorkStage> workStages);

        void changeStageStatus(WorkStage workStage, String status);

        void lockStage(WorkStage workStage);
    }
}
