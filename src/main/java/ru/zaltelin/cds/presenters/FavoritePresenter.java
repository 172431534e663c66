/*
 * Fetches the user's favorites from the server and flattens them into one grouped list for the
 * view. It also opens a chosen item according to its type and changes an item's favorite status.
 * Requests run on io and report on the main thread. Errors are recorded with Firebase Crashlytics
 * and their message goes to view.onFailed. Items that selectFavorite receives come from the list
 * that createListFavorite builds.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.contracts.FavoriteContractInterface;
import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.favorite.FavoritesEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.entities.structure.StructureDocument;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.factories.FavoritesFactory;
import ru.zaltelin.cds.repositories.FavoriteRepository;

public class FavoritePresenter extends BasePresenter implements FavoriteContractInterface.Presenter {
    private final FavoriteContractInterface.View view;
    private final FavoriteRepository rep;

    public FavoritePresenter(Context context, FavoriteContractInterface.View view) {
        super(context);
        this.rep = new FavoriteRepository(apiService, db);
        this.view = view;
    }

    @Override
    public void getFavorite() {
        compositeDisposable.add(rep.getFavorite()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    // A server-level failure passes getErrors. A transport failure is handled by
                    // the second lambda.
                    if (object.isSuccess()) {
                        // This parse is not wrapped in a try. An exception thrown inside an RxJava
                        // onNext lambda is routed to the error lambda below.
                        FavoritesEntity favorites = FavoritesFactory.createFromJson(object.getData());
                        List<Object> list = createListFavorite(favorites);
                        view.onSuccessGetFavorite(list);
                    } else {
                        view.onFailed(object.getErrors());
                    }
                }, e -> {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    view.onFailed(e.getMessage());
                })
        );
    }

    //Коллекция с группировкой для RecyclerView
    private List<Object> createListFavorite(FavoritesEntity entity) {
        // Groups are added in a fixed order: documents, notes, structures. Each non-empty group
        // adds its title entry followed by its children, and an empty group adds nothing. For
        // example, 2 documents, 0 notes and 1 structure give [documentTitle, d1, d2,
        // structureTitle, s1], which is 5 entries.
        List<Object> list = new ArrayList<>();
        if (entity.getDocument().getChildren().size() > 0) {
            list.add(entity.getDocument().getTitle());
            list.addAll(entity.getDocument().getChildren());
        }

        if (entity.getNote().getChildren().size() > 0) {
            list.add(entity.getNote().getTitle());
            list.addAll(entity.getNote().getChildren());
        }

        if (entity.getStructure().getChildren().size() > 0) {
            list.add(entity.getStructure().getTitle());
            list.addAll(entity.getStructure().getChildren());
        }

        return list;
    }

    //Открытие элемента избранного
    @Override
    public void selectFavorite(Object favorite) {
        // Dispatches on the runtime type of the item. Title entries and any other type match no
        // branch, so nothing happens.
        if (favorite instanceof StructureDocument) {
            view.openDocument((StructureDocument) favorite);
        } else if (favorite instanceof StructureNote) {
            view.openNote((StructureNote) favorite);
        } else if (favorite instanceof ProjectEntity) {
            view.openProject((ProjectEntity) favorite);
        } else if (favorite instanceof Structure) {
            view.openStructure((Structure) favorite);
        }
    }

    @Override
    public void changeStatusFavorite(String bindTo, int objectId, boolean setFavorite) {
        // bindTo, objectId and setFavorite are passed through unchanged. The view is asked to
        // update the status only after a successful response. A server failure sends getErrors to
        // the view instead.
        compositeDisposable.add(rep.changeStatusFavorite(bindTo, objectId, setFavorite)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    if (object.isSuccess()) {
                        view.changeStatusFavorite();
                    } else {
                        view.onFailed(object.getErrors());
                    }
                }, e -> {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    view.onFailed(e.getMessage());
                })
        );
    }
}
