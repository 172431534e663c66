/*
 * Decides at startup whether a stored user exists: userLogged reads the user off the main thread
 * and passes it to onSuccessUserLogged, and any error sends the view to the login screen.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import ru.zaltelin.cds.contracts.SplashContractInterface;
import ru.zaltelin.cds.repositories.UserRepository;
import ru.zaltelin.cds.services.UserService;

public class SplashPresenter extends BasePresenter implements SplashContractInterface.Presenter {
    private final SplashContractInterface.View view;

    private final UserService userService;

    private final UserRepository userRepository;

    public SplashPresenter(Context context, SplashContractInterface.View view) {
        super(context);
        this.view = view;
        this.userRepository = new UserRepository(apiService, db);
        this.userService = new UserService(context);
    }

    @Override
    public void userLogged() {
        Disposable disposable = userRepository.getUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::onSuccessUserLogged, throwable -> view.navigateLogin());
        compositeDisposable.add(disposable);
    }
}
