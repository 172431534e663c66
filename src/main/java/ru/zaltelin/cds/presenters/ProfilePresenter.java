/*
 * Saves an edited user profile in two steps: first to the server, then, only if the server reports
 * success, to the local store. After the local save, the view is told the save succeeded. Both
 * requests run on the io scheduler with results handled on the main thread. Any refusal or error
 * goes to view.onFailed.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ru.zaltelin.cds.contracts.ProfileContractInterface;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.api.UserApiEntity;
import ru.zaltelin.cds.factories.api.UserApiFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.UserRepository;

public class ProfilePresenter extends BasePresenter implements ProfileContractInterface.Presenter {

    private final ProfileContractInterface.View view;
    private final UserRepository userRepository;

    public ProfilePresenter(Context context, ProfileContractInterface.View view) {
        super(context);

        this.view = view;
        this.userRepository = new UserRepository(apiService, db);
    }

    @Override
    public void saveUserApi(UserEntity userEntity, String avatar, String avatarName, String password, String repeatPassword) {

        // Only id, name and phone are read from the entity. Avatar data and both password fields
        // are passed in separately.
        UserApiEntity userApiEntity = UserApiFactory.create(
                userEntity.realmGet$id(),
                userEntity.realmGet$name(),
                userEntity.realmGet$phone(),
                avatar,
                avatarName,
                password,
                repeatPassword
        );

        compositeDisposable.add(
                userRepository.saveUserApi(userApiEntity)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(userApiResponse -> {

                            if (userApiResponse.isSuccess()) {

                                // The same entity object is stored locally, so the local copy
                                // changes only after the server accepts the update.
                                saveUserLocal(userEntity);

                            } else {

                                view.onFailed(userApiResponse.getErrors());
                            }

                        }, e -> {
                            CrashlyticsHelper.log(e);
                            view.onFailed(e.getMessage());

                         })
        );
    }

    @Override
    public void saveUserLocal(UserEntity userEntity) {

        compositeDisposable.add(
                userRepository.updateUserLocal(userEntity)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(id -> {

                            // The emitted id is ignored; reaching this point alone signals
                            // success.
                            view.onUserSaveSuccess();
                        }, e -> {
                            CrashlyticsHelper.log(e);
                            view.onFailed(e.getMessage());
                         })
        );
    }

}
