/*
 * OkHttp interceptor that copies each request passing through it and sets the Access-Token header
 * to UserService's token, replacing any value already there, before sending the copy down the
 * chain.
 */
package ru.zaltelin.cds.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import ru.zaltelin.cds.services.UserService;

public class AuthInterceptor implements Interceptor {

    private final UserService userService;

    public AuthInterceptor(UserService userService) {
        this.userService = userService;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("Access-Token", userService.getToken())
                .build();
        return chain.proceed(request);
    }
}
