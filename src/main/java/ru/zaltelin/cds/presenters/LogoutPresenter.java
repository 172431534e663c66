/*
 * Ends a session in two separate calls. logout notifies the server and then clears locally cached
 * data. removeUser deletes the stored user together with the token and id held by UserService.
 * logout gives the view no callback, while removeUser reports onLogoutSuccess or onFailed.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import ru.zaltelin.cds.contracts.LogoutContractInterface;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.UserRepository;
import ru.zaltelin.cds.services.UserService;

public class LogoutPresenter extends BasePresenter implements LogoutContractInterface.Presenter {
    private final LogoutContractInterface.View view;
    private final UserRepository userRepository;
    private final UserService userService;
    private Context context;

    public LogoutPresenter(Context context, LogoutContractInterface.View view) {
        super(context);
        this.view = view;
        this.context = context;
        userRepository = new UserRepository(apiService, db);
        userService = new UserService(context);
    }

    @Override
    public void logout() {
        compositeDisposable.add(userRepository.logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    // Local cleanup runs only after the server call emits. This line and the next
                    // reset the "updatesMap" and "okkMap" entries to empty strings in two
                    // preference files.
                    context.getSharedPreferences("test", Context.MODE_PRIVATE).edit().putString("updatesMap", "").apply();
                    context.getSharedPreferences("pdf_filter", Context.MODE_PRIVATE).edit().putString("okkMap", "").apply();

                    // deleteAll removes every object in the default Realm within one transaction.
                    // The finally block closes the instance even if the transaction throws.
                    Realm realm = Realm.getDefaultInstance();
                    try {
                        realm.beginTransaction();
                        realm.deleteAll();
                        realm.commitTransaction();
                    } finally {
                        realm.close();
                    }
                }, e -> {
                    CrashlyticsHelper.log(e);
                    e.printStackTrace();
                })
        );
    }

    @Override
    public void removeUser() {
        // Wraps userRepository.remove in a Completable so it runs on the io scheduler. The token
        // and user id are cleared only after it completes successfully.
        compositeDisposable.add(Completable.fromAction(userRepository::remove)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> {
                            userService.removeToken();
                            userService.removeUserId();
                            view.onLogoutSuccess();
                        },
                        e -> {
                            CrashlyticsHelper.log(e);
                            view.onFailed(e.getMessage());
                        })
        );
    }
}
