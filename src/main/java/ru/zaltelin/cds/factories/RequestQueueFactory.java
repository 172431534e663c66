/*
 * Builds persisted queue entries for outgoing API calls and, when the queue is replayed, turns a
 * stored type string and JSON payload back into a request object. create records note number,
 * uuid, type, url and the payload serialized by the data object's toJson. createRequestObject
 * switches on the same type strings and hands the payload to the matching parse and API factories.
 * Two static sets, shared by every caller, collect the comment contents and file names of requests
 * rebuilt so far. A null result means an unknown type or a failure while rebuilding.
 */
package ru.zaltelin.cds.factories;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;

import ru.zaltelin.cds.entities.PdfFigureEntity;
import ru.zaltelin.cds.entities.RequestQueueEntity;
import ru.zaltelin.cds.entities.queue.RequestQueueApiInterface;
import ru.zaltelin.cds.entities.queue.RequestQueueDataInterface;
import ru.zaltelin.cds.entities.structure.StructureNoteComment;
import ru.zaltelin.cds.entities.structure.StructureNoteFile;
import ru.zaltelin.cds.factories.api.NoteApiFactory;
import ru.zaltelin.cds.factories.api.NoteCommentApiFactory;
import ru.zaltelin.cds.factories.api.NoteExtraMarkApiFactory;
import ru.zaltelin.cds.factories.api.NoteFileApiFactory;
import ru.zaltelin.cds.factories.api.PdfFigureApiFactory;
import ru.zaltelin.cds.factories.api.PdfFigureRemoveApiFactory;
import ru.zaltelin.cds.factories.structure.StructureNoteCommentFactory;
import ru.zaltelin.cds.factories.structure.StructureNoteFactory;
import ru.zaltelin.cds.factories.structure.StructureNoteFileFactory;
import ru.zaltelin.cds.helpers.FileHelper;

public class RequestQueueFactory {
    /**
     * File names are added here each time an add_note_file request is rebuilt; being a set,
     * repeats are kept once.
     */
    public static HashSet<String> requestQueueApiInterfaceList = new HashSet<>();
    /**
     * Comment contents are added here each time an add_note_comment request is rebuilt, so two
     * comments with equal text share one entry.
     */
    public static HashSet<String> requestQueueCommentsList = new HashSet<>();

    public static RequestQueueEntity create(int note_number, String uuid, String type, String url, RequestQueueDataInterface obj){
        RequestQueueEntity requestQueueEntity = new RequestQueueEntity();
        requestQueueEntity.note_number = note_number;
        requestQueueEntity.uuid = uuid;
        requestQueueEntity.type = type;
        requestQueueEntity.url = url;
        // The payload is stored as JSON text, which createRequestObject later parses according to
        // type.
        requestQueueEntity.data = obj.toJson();

        return requestQueueEntity;
    }

    public static RequestQueueApiInterface createRequestObject(Context context, String type, String json_data){
        switch (type){
            case "create_note":
            case "update_note":
                // Creating and updating a note share one request shape; only the queued type and
                // url differ.
                return NoteApiFactory.create(context, StructureNoteFactory.createFromJsonString(json_data));
            case "create_pdf_figure":
                PdfFigureEntity pdfFigureEntity = PdfFigureFactory.createFromJsonString(json_data);

                return PdfFigureApiFactory.create(pdfFigureEntity);
            case "remove_pdf_figure":
                return PdfFigureRemoveApiFactory.createFromJsonString(json_data);
            case "remove_note":
            case "remove_note_file":
                // Sent without a body; an empty request object lets the queue send them.
                return new RequestQueueApiInterface() {};
            case "add_note_extra_mark":
            case "remove_note_extra_mark":
                return NoteExtraMarkApiFactory.createFromJsonString(json_data);
            case "add_note_comment":
                try {
                    StructureNoteComment structureNoteComment = StructureNoteCommentFactory.createFromJsonString(json_data);

                    // The content is recorded before the request is built, so it stays in the set
                    // even if building fails.
                    requestQueueCommentsList.add(structureNoteComment.realmGet$content());

                    return NoteCommentApiFactory.create(structureNoteComment.realmGet$note_uuid(), structureNoteComment.realmGet$content());
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse or build failure is logged and reported as null, the same as an
                    // unknown type.
                    return null;
                }
            case "add_note_file":
                try {
                    StructureNoteFile structureNoteFile = StructureNoteFileFactory.createFromJsonString(json_data);
                    // The file name is recorded before the file is opened, so it remains in the
                    // set if reading fails.
                    requestQueueApiInterfaceList.add(structureNoteFile.realmGet$filename());

                    // The authority is the package name plus ".provider", which must match the
                    // FileProvider declared for the app.
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(structureNoteFile.realmGet$full_path()));
                    InputStream inputStream = context.getContentResolver().openInputStream(uri);
                    // The file is read and compressed into bytes, then sent base64-encoded inside
                    // the request.
                    byte[] image = FileHelper.getCompressedByteArray(inputStream);

                    return NoteFileApiFactory.create(structureNoteFile.realmGet$note_uuid(), structureNoteFile.realmGet$filename(), FileHelper.fileToBase64(image));
                } catch (Exception e){
                    e.printStackTrace();
                    return null;
                }
            // Any type string not listed above yields null.
            default:
                return null;
        }
    }
}
