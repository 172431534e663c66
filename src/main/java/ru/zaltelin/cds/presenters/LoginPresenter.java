/*
 * Signs the user in through a chain of asynchronous steps. First, login sends the credentials and
 * passes a successful reply to saveUser. saveUser stores the user locally, records the token and
 * id in UserService, starts the avatar download and requests a push token. PushHelper calls back
 * into sendPushToken through PushService.PushToken, and only that step's success reports
 * onLoginSuccess. userEntity carries the user between steps.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.contracts.LoginContractInterface;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.factories.UserFactory;
import ru.zaltelin.cds.factories.api.LoginApiFactory;
import ru.zaltelin.cds.factories.api.PushApiFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.helpers.PushHelper;
import ru.zaltelin.cds.repositories.UserRepository;
import ru.zaltelin.cds.services.FileService;
import ru.zaltelin.cds.services.PushService;
import ru.zaltelin.cds.services.UserService;

public class LoginPresenter extends BasePresenter
        implements LoginContractInterface.Presenter, PushService.PushToken {

    private final LoginContractInterface.View view;
    private final UserRepository userRepository;
    private final UserService userService;
    private final FileService fileService;
    /**
     * Kept here so getAvatar can read string resources.
     */
    private final Context context;

    /**
     * Set by saveUser and later handed to onLoginSuccess. It stays null until a login reply has
     * been parsed.
     */
    private UserEntity userEntity;

    public LoginPresenter(Context context, LoginContractInterface.View view) {
        super(context);
        this.context = context;
        this.view = view;
        this.userRepository = new UserRepository(apiService, db);
        this.userService = new UserService(context);
        this.fileService = new FileService(context);
    }

    @Override
    public void login(String login, String password) {
        compositeDisposable.add(userRepository.login(LoginApiFactory.create(login, password))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                            if (object.isSuccess()) {
                                saveUser(object.getData());
                            } else {
                                // A server rejection passes getErrors, while the error lambda
                                // below passes the throwable itself.
                                view.onFailed(object.getErrors());
                            }
                        },
                        e -> {
                            CrashlyticsHelper.log(e);
                            view.onFailed(e);
                        })
        );
    }

    @Override
    public void saveUser(JsonObject data) {
        try {
            // Parsing happens synchronously inside the try, so a bad payload is reported through
            // the catch below.
            userEntity = UserFactory.createFromJson(data);
            compositeDisposable.add(userRepository.saveUserLocal(userEntity)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        // The token and user id are stored only after the local save succeeds.
                        userService.setToken(userEntity.realmGet$accessToken());
                        userService.setUserId(userEntity.realmGet$id());

                        // The avatar download runs on its own subscription. Its result does not
                        // affect whether login completes, which depends on the push token step.
                        getAvatar(userEntity.realmGet$avatar());
                        PushHelper.getToken(this);
                    }, e -> {
                        e.printStackTrace();
                        CrashlyticsHelper.log(e);
                        view.onFailed(e.getMessage());
                    }));

        } catch (Exception e) {
            e.printStackTrace();
            CrashlyticsHelper.log(e);
            view.onFailed(e.getMessage());
        }
    }

    @Override
    public void getAvatar(String avatar) {
        // A null or empty avatar path skips the download entirely.
        if (avatar == null || avatar.isEmpty()) return;

        compositeDisposable.add(
                userRepository.getUserAvatar(avatar)
                        .flatMap(responseBody -> Observable.just(responseBody.byteStream())
                                .map((InputStream inputStream) -> loadAvatar(inputStream)))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(avatarResult -> {
                            // loadAvatar returns false on IOException, which shows the generic
                            // file error string.
                            if (!avatarResult) {
                                view.onFailed(context.getString(R.string.file_choose_error));
                            }
                        }, throwable -> {
                            CrashlyticsHelper.log(throwable);
                            view.onFailed(throwable.getMessage());
                        })
        );
    }

    private boolean loadAvatar(InputStream inputStream) {
        try {
            // The avatar is always written to the same file name, so each login replaces the
            // previous avatar file.
            fileService.saveFile("user_avatar.jpg", inputStream);
            return true;
        } catch (IOException e) {
            // IOException becomes false so getAvatar can show a user-facing message. Other
            // exceptions go to the error lambda.
            return false;
        }
    }

    @Override
    public void sendPushToken(String token) {
        compositeDisposable.add(userRepository.sendPushToken(PushApiFactory.create(token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> view.onLoginSuccess(userEntity),
                        e -> {
                            CrashlyticsHelper.log(e);
                            view.onFailed(e.getMessage());
                        })
        );
    }
}
