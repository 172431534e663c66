/*
 * Binds one work stage row in three modes over the same layout. bind shows the accept/reject
 * buttons and the lock icon, bindForCreate shows a checkbox for picking stages, and bindForFilter
 * shows only the title. Changes go out through WorkStageAdapter.WorkStageListener: state changes
 * with the previous state name, lock clicks, and checkbox toggles. The constructor fixes the mode
 * flags and the shared selected-stage list for the holder's life, so each bind varies only by the
 * stage passed in.
 */
package ru.zaltelin.cds.adapters.task.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.activities.task.TaskEnvironment;
import ru.zaltelin.cds.adapters.task.WorkStageAdapter;
import ru.zaltelin.cds.databinding.ItemStageTaskBinding;
import ru.zaltelin.cds.entities.task.WorkStage;

public class WorkStageHolder extends RecyclerView.ViewHolder {
    private final WorkStageAdapter.WorkStageListener listener;
    private final boolean isPermissionEdit;
    /**
     * Stages already selected, consulted in create mode and matched to the bound stage by id
     * rather than by reference.
     */
    private final ArrayList<WorkStage> workSelectedStages;
    private final boolean isChangeStage;
    private final ItemStageTaskBinding binding;
    private String lastState; // переменная для возврата предыдущего статуса

    public WorkStageHolder(ItemStageTaskBinding binding,
                           WorkStageAdapter.WorkStageListener listener,
                           ArrayList<WorkStage> workSelectedStages,
                           boolean isChangeStage,
                           boolean isPermissionEdit
    ) {
        super(binding.getRoot());
        this.isChangeStage = isChangeStage;
        this.listener = listener;
        this.workSelectedStages = workSelectedStages;
        this.isPermissionEdit = isPermissionEdit;
        this.binding = binding;
    }

    public void bind(WorkStage workStage) {
        Context context = itemView.getContext();
        // The checkbox belongs only to create mode, so view mode hides it first.
        disableSelectStage();

        if (workStage.getState() != null) {
            binding.stateButtonsLayout.setVisibility(View.VISIBLE);
            setState(workStage.getState().getName(), context);
        } else {
            // A stage with no state gets no accept/reject buttons at all.
            disableChangeStatus();
        }

        binding.titleStage.setText(workStage.getTitle());

        // The lock icon is tinted primary dark when the lock is active and gray otherwise. This is
        // tint only; whether a click does anything depends on the mode checks below.
        if (workStage.isLock_activated()) {
            binding.isStageLock.setImageTintList(context.getColorStateList(R.color.colorPrimaryDark));
        } else {
            binding.isStageLock.setImageTintList(context.getColorStateList(R.color.gray_82));
        }

        // Buttons get handlers only when stage changes are allowed and this stage is not locked.
        // Otherwise the listeners are cleared, because a recycled holder would still carry
        // handlers bound to a previous stage.
        if (isChangeStage && !workStage.isLock()) {
            binding.acceptedButton.setEnabled(true);
            binding.notAcceptedButton.setEnabled(true);

            binding.acceptedButton.setOnClickListener(v -> {
                // The model is updated first. The previous state name is then read back from it,
                // the row is repainted, and the stage plus that name go to the listener.
                workStage.getState().setState("accepted");
                lastState = workStage.getState().getLastStateName();
                setState("accepted", context);
                listener.changeStageStatus(workStage,lastState);
            });

            binding.notAcceptedButton.setOnClickListener(v -> {
                workStage.getState().setState("not_accepted");
                setState("not_accepted", context);
                lastState = workStage.getState().getLastStateName();
                listener.changeStageStatus(workStage, lastState);
            });
            binding.isStageLock.setOnClickListener(v -> listener.lockStage(workStage));
        } else {
            binding.isStageLock.setOnClickListener(null);
            binding.acceptedButton.setOnClickListener(null);
            binding.notAcceptedButton.setOnClickListener(null);
        }

        if (!isPermissionEdit && !isChangeStage) {
            binding.isStageLock.setOnClickListener(null);
            binding.acceptedButton.setOnClickListener(null);
            binding.notAcceptedButton.setOnClickListener(null);
        }
    }

    /**
     * Recolors the button pair from a state name. Accepted gives a success tint on accept with
     * reject gray, not accepted gives a danger tint on reject with accept gray, and any other name
     * leaves both gray.
     */
    private void setState(String nameState, Context context) {
        if (nameState.equals(TaskEnvironment.STAGE_STATUS_ACCEPTED)) {
            binding.acceptedButton.setBackgroundTintList(context.getColorStateList(R.color.colorSuccess));
            binding.notAcceptedButton.setBackgroundTintList(context.getColorStateList(R.color.colorLightGray));
        } else if (nameState.equals(TaskEnvironment.STAGE_STATUS_NOT_ACCEPTED)) {
            binding.notAcceptedButton.setBackgroundTintList(context.getColorStateList(R.color.colorDanger));
            binding.acceptedButton.setBackgroundTintList(context.getColorStateList(R.color.colorLightGray));
        } else {
            binding.acceptedButton.setBackgroundTintList(context.getColorStateList(R.color.colorLightGray));
            binding.notAcceptedButton.setBackgroundTintList(context.getColorStateList(R.color.colorLightGray));
        }
    }

    /**
     * Create mode: the checkbox is restored from workSelectedStages, with stages matched by id,
     * else from the stage's own checked flag.
     */
    public void bindForCreate(WorkStage workStage) {
        disableChangeStatus();
        binding.titleStage.setText(workStage.getTitle());
        binding.checkBoxStage.setEnabled(true);
        // The listener is removed before setChecked, so restoring the checked state of a recycled
        // row does not fire the previous stage's handler and report a change nobody made.
        binding.checkBoxStage.setOnCheckedChangeListener(null);
        binding.checkBoxStage.setChecked(workStage.isChecked());

        // For example, stage id 5 may arrive unchecked while the selected list holds id 5 as
        // checked, so the box ends up checked. The loop stops at the first id match.
        for (WorkStage existingStage : workSelectedStages) {
            if (existingStage.getId() == workStage.getId()) {
                binding.checkBoxStage.setChecked(existingStage.isChecked());
                break;
            }
        }

        // Toggling writes the flag back to the stage object before notifying, so the listener sees
        // the new value.
        binding.checkBoxStage.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            workStage.setChecked(isChecked);
            listener.changeStages(workStage);
        });

        // Without edit permission the box still shows its state but cannot be toggled.
        if (!isPermissionEdit) {
            binding.checkBoxStage.setEnabled(false);
        }
    }

    public void bindForFilter(WorkStage workStage) {
        binding.titleStage.setText(workStage.getTitle());
        disableSelectStage();
        disableChangeStatus();
    }

    private void disableChangeStatus() {
        binding.stateButtonsLayout.setVisibility(View.GONE);
    }

    private void disableSelectStage() {
        binding.checkBoxStage.setVisibility(View.GONE);
    }
}
