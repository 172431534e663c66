/*
 * Supplies status rows to an AdapterView, greying out and disabling the statuses the current user
 * may not set. The constructor and reloadPermissions both run checkPermissions, which asks
 * PermissionService about permission keys and stores one flag each for open, in work and
 * completed. getView and isEnabled then map list positions 0, 1 and 2 to those flags. The mapping
 * follows position, not the item's status, so the list has to be ordered open, in work, completed
 * for the flags to line up. Each row's colour swatch comes from NoteService.getStatusDrawable for
 * the item's status.
 */
package ru.zaltelin.cds.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.entities.NoteTypeEntity;
import ru.zaltelin.cds.services.NoteService;
import ru.zaltelin.cds.services.PermissionService;

public class NoteStatusesAdapter extends BaseAdapter {

    private final List<NoteTypeEntity> noteTypeEntities;
    private final NoteService noteService;
    private final PermissionService permissionService;
    private boolean allowInWork = false;
    private boolean allowCompleted = false;
    private boolean allowOpen = false;
    /**
     * This decides which permission keys the three setters consult, and only reloadPermissions
     * changes it after construction.
     */
    private boolean isCounterparty;

    public NoteStatusesAdapter(Activity activity, List<NoteTypeEntity> noteTypeEntities, NoteService noteService, boolean isCounterparty) {
        this.noteTypeEntities = noteTypeEntities;
        this.noteService = noteService;
        this.isCounterparty = isCounterparty;
        this.permissionService = new PermissionService(activity.getApplication());

        checkPermissions();
    }

    /**
     * Only the three flags are recomputed. No notifyDataSetChanged is issued here, so rows already
     * drawn keep their colours until the view asks for them again.
     */
    public void reloadPermissions(boolean isCounterparty) {
        this.isCounterparty = isCounterparty;
        checkPermissions();
    }

    private void checkPermissions() {
        this.setInWork();
        this.setCompleted();
        this.setOpen();
    }

    private void setInWork() {
        // Each setter starts from false, so a reload with a different isCounterparty drops grants
        // that only the previous role had.
        allowInWork = false;

        // Counterparty users get in-work only through the counterparty key, and organization users
        // through either of the other two keys. An organization user who holds only the
        // counterparty key ends with false.
        if (isCounterparty) {
            // counterparty
            if(permissionService.hasAccess("note.status.set.inwork.counterparty")) {
                allowInWork = true;
            }
        } else {
            // organization
            if(permissionService.hasAccess("note.status.set.inwork.organization")) {
                allowInWork = true;
            }

            if(permissionService.hasAccess("note.status.set.inWork")) {
                allowInWork = true;
            }
        }
    }

    private void setCompleted() {
        allowCompleted = false;

        // The general key grants completed for both roles. The counterparty key is a second route
        // only when isCounterparty is true, so an organization user holding just that key stays
        // false.
        if(permissionService.hasAccess("note.status.set.completed")) {
            allowCompleted = true;
        }

        if (isCounterparty) {
            if(permissionService.hasAccess("note.status.set.completed.counterparty")) {
                allowCompleted = true;
            }
        }
    }

    private void setOpen() {
        allowOpen = false;

        if(permissionService.hasAccess("note.status.set.open")) {
            allowOpen = true;
        }

        // This works the same as setCompleted: the general open key for everyone, plus the
        // counterparty key for counterparties only.
        if (isCounterparty) {
            if(permissionService.hasAccess("note.status.set.open.counterparty")) {
                allowOpen = true;
            }
        }
    }

    @Override
    public int getCount() {
        return noteTypeEntities.size();
    }

    @Override
    public NoteTypeEntity getItem(int position) {
        return noteTypeEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoteTypeEntity item = noteTypeEntities.get(position);
        Context context = parent.getContext();

        // A new row view is inflated on every call, and convertView is not used.
        View noteStatusItemView = LayoutInflater.from(context).inflate(R.layout.note_statuses_item, parent, false);

        View color = noteStatusItemView.findViewById(R.id.color);
        TextView statusTextView = noteStatusItemView.findViewById(R.id.status);
        statusTextView.setText(item.type);

        // Positions above 2 match no case and keep the text colour set by the layout.
        switch (position) {
            case 0:
                toggleTextColor(context, statusTextView, allowOpen);
                break;
            case 1:
                toggleTextColor(context, statusTextView, allowInWork);
                break;
            case 2:
                toggleTextColor(context, statusTextView, allowCompleted);
                break;
        }

        color.setBackground(context.getResources().getDrawable(noteService.getStatusDrawable(item.status)));

        return noteStatusItemView;
    }

    @Override
    public boolean isEnabled(int position) {
        switch (position) {
            case 0:
                return allowOpen;
            case 1:
                return allowInWork;
            case 2:
                return allowCompleted;
        }

        // Any position beyond the three mapped statuses is always selectable.
        return true;
    }

    /**
     * Black text marks an allowed status, and gray text marks one the user cannot set.
     */
    private void toggleTextColor(Context context, TextView statusTextView, boolean checkPermissions) {
        if(checkPermissions) {
            statusTextView.setTextColor(context.getResources().getColor(R.color.colorBlack));
        } else {
            statusTextView.setTextColor(context.getResources().getColor(R.color.colorTextGray));
        }
    }
}
