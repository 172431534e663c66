/*
 * Saves changed PDF layer settings and note type settings, then asks the view to redraw or update
 * its markers. Writes run on io and callbacks run on the main thread. Failures are logged and
 * their message goes to view.onFailed.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ru.zaltelin.cds.contracts.LayersContractInterface;
import ru.zaltelin.cds.entities.LayersEntity;
import ru.zaltelin.cds.entities.NoteTypeEntity;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.NotesRepository;
import ru.zaltelin.cds.repositories.PdfRepository;

public class LayersPresenter extends BasePresenter implements LayersContractInterface.Presenter {
    private final LayersContractInterface.View view;
    private final PdfRepository pdfRepository;
    private final NotesRepository notesRepository;

    public LayersPresenter(Context context, LayersContractInterface.View view) {
        super(context);
        this.view = view;
        this.pdfRepository = new PdfRepository(apiService, db);
        this.notesRepository = new NotesRepository(apiService, db);
    }

    @Override
    public void updateLayers(List<LayersEntity> layersEntities) {
        // The response value is ignored, and any successful emission triggers a full redraw.
        compositeDisposable.add(pdfRepository.updateLayers(layersEntities)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(response -> view.reDraw(),
                    e -> {
                        CrashlyticsHelper.log(e);
                        view.onFailed(e.getMessage());
                    })
        );
    }

    @Override
    public void updateNoteType(List<NoteTypeEntity> noteTypeEntities) {
        // The emitted integer is unused. The view receives the same list that was saved, so it can
        // update markers without reloading them.
        compositeDisposable.add(notesRepository.updateNoteTypes(noteTypeEntities)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> view.updateMarkers(noteTypeEntities),
                        e -> {
                            CrashlyticsHelper.log(e);
                            view.onFailed(e.getMessage());
                        })
        );
    }
}
