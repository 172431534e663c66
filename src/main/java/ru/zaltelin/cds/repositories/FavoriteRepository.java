/*
 * Toggles whether an item is a favourite and fetches the favourites list, both through the API.
 */
package ru.zaltelin.cds.repositories;

import io.reactivex.Single;

import ru.zaltelin.cds.api.ApiResultObject;
import ru.zaltelin.cds.api.ApiServiceInterface;
import ru.zaltelin.cds.db.AppDatabase;
import ru.zaltelin.cds.entities.api.FavoriteAddEntity;

public class FavoriteRepository extends BaseRepository {
    public FavoriteRepository(ApiServiceInterface apiService, AppDatabase db) {
        super(apiService, db);
    }

    /**
     * isFavorite is the current state, so the request does the opposite: (binding, 5, true) sends
     * a remove for item 5, and (binding, 5, false) sends an add. Both requests carry the same
     * entity.
     */
    public Single<ApiResultObject> changeStatusFavorite(
            String binding,
            int bindingID,
            boolean isFavorite
    ) {
        if (isFavorite)
            return apiService.removeFavorite(new FavoriteAddEntity(
                    binding,
                    bindingID
            ));

        return apiService.addFavorite(new FavoriteAddEntity(
                binding,
                bindingID
        ));
    }

    public Single<ApiResultObject> getFavorite() {
        return apiService.getFavorite();
    }
}
