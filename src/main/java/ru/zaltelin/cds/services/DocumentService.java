/*
 * Walks a structure tree in memory, made of nested structures, each holding documents that may be
 * folders with more documents, and notes with attached files. It finds a document by id and picks
 * an icon resource for a document. It also flattens the tree into display lists. File lists put a
 * path header before each structure's documents, and attachment lists group note files by
 * structure with a " / "-joined title.
 */
package ru.zaltelin.cds.services;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.entities.documents.DocumentAttachmentEntity;
import ru.zaltelin.cds.entities.documents.DocumentFileEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.entities.structure.StructureDocument;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.entities.structure.StructureNoteFile;
import ru.zaltelin.cds.factories.documents.DocumentAttachmentFactory;
import ru.zaltelin.cds.factories.documents.DocumentFileFactory;

public class DocumentService {

    /**
     * Depth-first search that checks this structure's documents, including those inside folders,
     * before any child structure. The first match found is returned. A null structure or no match
     * gives null.
     */
    public StructureDocument findDocumentById(Structure structure, int targetId) {
        if (structure == null) return null;

        // Проверяем документы в текущей структуре
        for (StructureDocument doc : structure.realmGet$documents()) {
            if (doc.realmGet$id() == targetId) return doc;

            // Проверяем рекурсивно документы внутри файлов-папок
            if (doc.realmGet$type().equals("folder")) {
                StructureDocument result = findDocumentFromFolder(doc, targetId);
                if (result != null) return result;
            }
        }

        // Проверяем дочерние структуры
        for (Structure child : structure.realmGet$children()) {
            StructureDocument result = findDocumentById(child, targetId);
            if (result != null) return result;
        }

        return null;
    }

    /**
     * Recurses only into documents typed "folder", checking each level's own entries first.
     */
    private StructureDocument findDocumentFromFolder(StructureDocument document, int targetId) {
        for (StructureDocument doc : document.getDocuments()) {
            if (doc.realmGet$id() == targetId) return doc;

            // Проверяем рекурсивно документы внутри файлов-папок
            if (doc.realmGet$type().equals("folder")) {
                StructureDocument result = findDocumentFromFolder(doc, targetId);
                if (result != null) return result;
            }
        }

        return null;
    }

    /**
     * A deleted document gets the removed icon whatever its type. A null type keeps the fallback
     * icon. Folders come next, then PDF files, and everything else gets the generic icon.
     */
    public int getIcon(StructureDocument document) {
        int res = R.drawable.ic_doc_none;

        if (document.realmGet$deleted_at() != null) {
            return R.drawable.ic_doc_removed;
        }

        if (document.realmGet$type() != null) {
            if (document.realmGet$type().equals("folder")) {
                res = R.drawable.ic_doc_folder;
            } else {
                if (document.realmGet$file() != null && document.realmGet$file().getType().equals("pdf")) {
                    res = R.drawable.ic_doc_pdf;
                } else {
                     res = R.drawable.ic_doc_other;
                }
            }
        }

        return res;
    }

    /**
     * Example: a root "House" with a child "Roof" gives a path entry "House", House's documents, a
     * path entry "House / Roof", then Roof's documents.
     */
    public List<DocumentFileEntity> getFilesList(Structure structure) {
        List<DocumentFileEntity> arrayList = new ArrayList<>();
        addFileAndPath(arrayList, structure, structure.realmGet$title());

        return arrayList;
    }

    private void addFileAndPath(List<DocumentFileEntity> arrayList, Structure structure, String path) {
        // Path headers use id -1 and kind "path" to tell them apart from document entries.
        arrayList.add(DocumentFileFactory.create(-1, "path", path, null));
        addFile(arrayList, structure.realmGet$documents());
        for (Structure sublevel : structure.realmGet$children()) {
            // A deleted child is skipped together with its whole subtree. The root is listed even
            // if it is deleted.
            if (sublevel.realmGet$deleted_at() != null) {
                continue;
            }
            addFileAndPath(arrayList, sublevel, path + " / " + sublevel.realmGet$title());
        }
    }

    /**
     * Each live document is listed as "file", folders included, with a null path when it has no
     * file. Nested documents are visited even under a deleted parent, because the recursion sits
     * outside the deleted check.
     */
    private void addFile(List<DocumentFileEntity> arrayList, List<StructureDocument> structureDocumentList) {
        for (StructureDocument structureDocument : structureDocumentList) {
            if (structureDocument.realmGet$deleted_at() == null) {
                String path = null;
                if (structureDocument.realmGet$file() != null) {
                    path = structureDocument.realmGet$file().realmGet$full_path();
                }
                arrayList.add(DocumentFileFactory.create(structureDocument.realmGet$id(), "file", structureDocument.realmGet$title(), path));
            }
            addFile(arrayList, structureDocument.realmGet$documents());
        }
    }

    /**
     * Notes are always read from the root structure's note list. The current structure decides
     * which ids and titles form the groups.
     */
    public List<DocumentAttachmentEntity> getNotesAttachmentsList(Structure structure, Structure currentStructure) {
        List<DocumentAttachmentEntity> arrayList = new ArrayList<>();

        addAttachmentAndPath(arrayList, structure, currentStructure);

        return arrayList;
    }

    /**
     * Adds one entry for the target and one for each direct child only, not grandchildren. Child
     * entries carry the target's id with the title "Target / Child".
     */
    private void addAttachmentAndPath(List<DocumentAttachmentEntity> arrayList,
                                      Structure rootStructure,
                                      Structure targetStructure) {

        List<StructureNoteFile> attachment = getAttachment(rootStructure, targetStructure.realmGet$id());

        arrayList.add(DocumentAttachmentFactory.create(
                targetStructure.realmGet$id(),
                targetStructure.realmGet$title(),
                attachment
        ));

        if (targetStructure.realmGet$children() != null) {
            for (Structure sublevel : targetStructure.realmGet$children()) {
                List<StructureNoteFile> subAttachments = getAttachment(
                        rootStructure,
                        sublevel.realmGet$id()
                );

                arrayList.add(DocumentAttachmentFactory.create(
                        targetStructure.realmGet$id(),
                        targetStructure.realmGet$title() + " / " + sublevel.realmGet$title(),
                        subAttachments
                ));
            }
        }
    }

    /**
     * Collects files from the live notes of this structure whose structure_id matches. Notes kept
     * on other structures are not searched.
     */
    private List<StructureNoteFile>  getAttachment(Structure structureIo, int structureId) {
        List<StructureNoteFile> list = new ArrayList<>();

        for (StructureNote structureNote : structureIo.realmGet$notes()) {
            if (structureNote.realmGet$deleted_at() != null) {
                continue;
            }

            if (structureNote.realmGet$structure_id() == structureId) {
                list.addAll(structureNote.realmGet$noteFiles());
            }
        }

        return list;
    }
}
