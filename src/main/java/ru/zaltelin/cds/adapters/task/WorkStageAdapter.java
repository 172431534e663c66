/*
 * Lists work stages, binding each row in one of three ways chosen by flags: a filter form, a
 * create form or the normal view. Every holder gets the same listener, the shared selected-stage
 * list and the change and permission flags set at construction. changeWorkStageStatus updates a
 * stage's state and then redraws all rows.
 */
package ru.zaltelin.cds.adapters.task;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.adapters.BaseAdapter;
import ru.zaltelin.cds.adapters.task.holder.WorkStageHolder;
import ru.zaltelin.cds.databinding.ItemStageTaskBinding;
import ru.zaltelin.cds.entities.task.State;
import ru.zaltelin.cds.entities.task.WorkStage;

public class WorkStageAdapter extends BaseAdapter<WorkStageHolder, WorkStage> {

    private boolean isEdit;
    private boolean isPermissionEdit;
    private boolean isChangeStage;
    private boolean isOwner;

    private ArrayList<WorkStage> workSelectedStages;

    private WorkStageListener listener;
    /**
     * Stays false unless the filter constructor is used.
     */
    private boolean isFilter = false;

    public WorkStageAdapter(WorkStageListener listener, ArrayList<WorkStage> workSelectedStages, boolean isChangeStage, boolean isEdit, boolean isPermissionEdit, boolean isOwner) {
        this.listener = listener;
        this.workSelectedStages = workSelectedStages;
        this.isEdit = isEdit;
        this.isChangeStage = isChangeStage;
        this.isPermissionEdit = isPermissionEdit;
        this.isOwner = isOwner;
    }

    /**
     * Filter-mode constructor. The listener stays null and every flag except isFilter stays false,
     * so holders created here get a null listener.
     */
    public WorkStageAdapter(ArrayList<WorkStage> workSelectedStages, boolean isFilter) {
        this.isFilter = isFilter;
        this.workSelectedStages = workSelectedStages;
    }

    @Override
    public WorkStageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemStageTaskBinding binding = ItemStageTaskBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new WorkStageHolder(binding, listener, workSelectedStages, isChangeStage, isPermissionEdit);
    }

    @Override
    public void onBindViewHolder(WorkStageHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Filter mode overrides every other flag. Otherwise bindForCreate runs only when isEdit,
        // isPermissionEdit and isOwner are all true, and every other combination falls back to
        // bind.
        if (isFilter) {
            holder.bindForFilter(data.get(position));
        } else {
            if (isEdit) {
                if (isPermissionEdit) {
                    if (isOwner) {
                        holder.bindForCreate(data.get(position));
                    } else {
                        holder.bind(data.get(position));
                    }
                } else {
                    holder.bind(data.get(position));
                }
            } else {
                holder.bind(data.get(position));
            }
        }
    }

    /**
     * Scans the selected stages for one with the same id, then sets a new State on the stage
     * passed in rather than on the list element. For example, "accepted" gives the state accepted
     * with colorSuccess. An unknown status or a missing id changes nothing, but all rows are still
     * redrawn.
     */
    public void changeWorkStageStatus(WorkStage stage, String status) {
        workSelectedStages.forEach(workStage -> {
            if (workStage.getId() == stage.getId()) {
                switch (status) {
                    case "open":
                        stage.setState(new State("open", "Открыта", R.color.colorPrimary));
                        break;
                    case "accepted":
                        stage.setState(new State("accepted", "Принято", R.color.colorSuccess));
                        break;
                    case "not_accepted":
                        stage.setState(new State("not_accepted", "Не принято", R.color.colorDanger));
                        break;
                }
            }
        });
        // All rows are redrawn because the changed position is not tracked.
        notifyDataSetChanged();
    }

    public interface WorkStageListener {

        //выбор стадии
        void changeStages(WorkStage selectedStage);

        //выбор статуса стадии
        void changeStageStatus(WorkStage stage, String status);

        //блокировка стадии
        void lockStage(WorkStage stage);

    }

}
