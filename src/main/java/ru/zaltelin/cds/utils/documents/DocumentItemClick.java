/*
 * Handles a tap on a document entry in a project structure. Depending on the entry, it warns that
 * the document was removed, opens a PDF in the in-app composer, hands another file type to an
 * external viewer, or opens a documents list. Callers build it with the application, a context and
 * a document, which may be null for the project root. They then chain the setters for project,
 * structure, breadcrumbs, note and user before calling click. The note and the sorted child list
 * are stored on MainApplication, and the other values travel as Intent extras.
 */
package ru.zaltelin.cds.utils.documents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import io.github.muddz.styleabletoast.StyleableToast;

import java.util.List;

import org.parceler.Parcels;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.R;
import ru.zaltelin.cds.activities.DocumentsActivity;
import ru.zaltelin.cds.activities.PdfComposeActivity;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.structure.StructureDocument;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.services.ProjectStructureService;
import ru.zaltelin.cds.utils.breadcrumbs.Breadcrumbs;

public class DocumentItemClick {
    private MainApplication application;
    private Context context;
    private StructureDocument document;
    private int projectId;
    private int structureId;
    private Breadcrumbs breadcrumbs;
    private StructureNote note;
    private UserEntity user;

    public DocumentItemClick(MainApplication application, Context context, StructureDocument document) {
        this.application = application;
        this.context = context;
        this.document = document;
    }

    public DocumentItemClick setProjectId(int projectId) {
        this.projectId = projectId;
        return this;
    }

    public DocumentItemClick setStructureId(int structureId) {
        this.structureId = structureId;
        return this;
    }

    public DocumentItemClick setBreadcrumbs(Breadcrumbs breadcrumbs) {
        this.breadcrumbs = breadcrumbs;
        return this;
    }

    public DocumentItemClick setPinNote(StructureNote note) {
        this.note = note;
        return this;
    }

    public DocumentItemClick setUser(UserEntity user) {
        this.user = user;
        return this;
    }

    /**
     * Order matters: the deleted check runs before the type check, so a removed file never opens.
     * A null document skips both checks and lands on the list screen.
     */
    public void click() {
        if (document != null && document.realmGet$deleted_at() != null) {
            StyleableToast.makeText(context.getApplicationContext(), context.getString(R.string.removed_alert), Toast.LENGTH_LONG, R.style.toastDanger).show();
        } else if (document != null && document.realmGet$type().equals("file") && document.realmGet$file() != null) {
            goToPdf();
        } else {
            startActivity();
        }
    }

    /**
     * Only reached with a non-null document whose file is set. The file's type chooses between the
     * in-app PDF screen and a generic ACTION_VIEW on the file's full path.
     */
    private void goToPdf() {
        Intent intent;
        if (document.realmGet$file().getType().equals("pdf")) {
            // The note is stored on the application rather than put in the Intent, so it must be
            // set before the activity starts.
            application.setSelectedNote(note);

            intent = new Intent(context, PdfComposeActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("projectId", projectId);
            intent.putExtra("structureId", structureId);
            intent.putExtra("documentId", document.realmGet$id());
            intent.putExtra("documentTitle", document.realmGet$title());
            intent.putExtra("user", Parcels.wrap(UserEntity.class, user));
            intent.putExtra("document", Parcels.wrap(StructureDocument.class, document));
        } else {
            // Any non-pdf file type is opened by whatever app handles its URL.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(document.realmGet$file().realmGet$full_path()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens DocumentsActivity for the document's children, or for the top-level documents of the
     * project's structure when the document is null.
     */
    private void startActivity() {
        ProjectStructureService service = new ProjectStructureService();

        // The sorted list is stored on the application instead of in the Intent, so the next
        // screen reads it from there.
        List<StructureDocument> documents = (document != null)
                ? service.getSortedDocuments(document.realmGet$documents())
                : service.getSortedDocuments(service.getStructure(projectId).realmGet$documents());
        application.setCurrentDocuments(documents);

        application.setSelectedNote(note);

        Intent intent = new Intent(context, DocumentsActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("structureId", structureId);
        intent.putExtra("title", (document != null) ? document.realmGet$title() : context.getString(R.string.documents));
        // -1 marks the project root when no document was given.
        intent.putExtra("documentId", (document != null) ? document.realmGet$id() : -1);
        intent.putExtra("breadcrumbs", breadcrumbs);
        intent.putExtra("user", Parcels.wrap(UserEntity.class, user));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
