/*
 * Declares a presenter that fetches a notes report for a path and structure ID and downloads a URI
 * to a target path, with view callbacks for the report and the downloaded File.
 */
package ru.zaltelin.cds.contracts;

import java.io.File;

import ru.zaltelin.cds.StructureId;
import ru.zaltelin.cds.entities.analytics.ReportNotesEntity;

public interface ReportNotesContractInterface {
    interface Presenter extends BasePresenterContractInterface {
        void getReportNotes(String path, StructureId structureId);

        void downloadFile(String uri, String targetPath);
    }

    interface View extends BaseViewContractInterface {
        void onSuccessGetReport(ReportNotesEntity reportNotesEntity);

        void onSuccessDownload(File file);
    }
}
