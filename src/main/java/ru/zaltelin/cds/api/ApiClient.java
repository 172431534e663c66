/*
 * Builds the Retrofit client for backend calls. JSON goes through Gson with nulls serialized and
 * dates read by DateDeserializer, RxJava2 call adapters are added, and OkHttp uses 120-second
 * timeouts. An interceptor reads the token and API URL from the services on every request and adds
 * auth and app headers. Unless a request carries X-Skip-Host-Replace, the interceptor also moves
 * it from the fixed Retrofit base onto the configured API URL. getApiService returns a proxy over
 * this client.
 */
package ru.zaltelin.cds.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.zaltelin.cds.db.DateDeserializer;
import ru.zaltelin.cds.services.SystemSettingsService;
import ru.zaltelin.cds.services.UserService;

public class ApiClient {
  private static final int    TIMEOUT = 120;

  private Retrofit            retrofit;
  private UserService         userService;
  private SystemSettingsService systemSettingsService;

  public ApiClient(Context context) {
    this.userService = new UserService(context);
    this.systemSettingsService = new SystemSettingsService(context);

    retrofit = getBuilder(getHttpClient());
  }

  private static Converter.Factory createGsonConverter() {
    GsonBuilder builder = new GsonBuilder();
    builder.serializeNulls();

    builder.registerTypeAdapter(Date.class, new DateDeserializer());

    Gson gson = builder.create();

    return GsonConverterFactory.create(gson);
  }

  public ApiServiceInterface getApiService() {
    return retrofit.create(ApiServiceInterface.class);
  }

  private Retrofit getBuilder(OkHttpClient client) {
    // Retrofit's builder requires a base URL. For requests without X-Skip-Host-Replace, the
    // interceptor replaces everything but the path and query with the configured API URL.
    return new Retrofit.Builder()
            .baseUrl("https://localhost/")
            .addConverterFactory(createGsonConverter())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build();
  }

  private OkHttpClient getHttpClient() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();

    builder.addInterceptor(chain -> {
      Request request = chain.request();

      // Requests marked with X-Skip-Host-Replace keep their own URL and only gain the token,
      // version and platform headers. They get no Content-Type header.
      if (request.header("X-Skip-Host-Replace") != null) {
        Request requestWithHeaders = request.newBuilder()
                .header("Access-Token", userService.getToken())
                .header("App-Version", "0.10.30")
                .header("App-Platform", "android")
                .build();

        return chain.proceed(requestWithHeaders);
      } else {
        // Read on every request, so a changed API URL setting applies without rebuilding the
        // client. An unparsable value fails the request with IllegalStateException.
        String apiUrl = systemSettingsService.getApiUrl();
        HttpUrl baseUrl = HttpUrl.parse(apiUrl);
        if (baseUrl == null) {
          throw new IllegalStateException("Invalid API URL: " + apiUrl);
        }

        String path = request.url().encodedPath();
        // The leading slash is dropped so the path is appended as segments under the base path.
        // For example, base path /api/ with request path /tasks gives /api/tasks, and the original
        // query string is carried over.
        if (path.startsWith("/")) {
          path = path.substring(1);
        }

        HttpUrl newUrl = baseUrl.newBuilder()
                .addEncodedPathSegments(path)
                .encodedQuery(request.url().encodedQuery())
                .build();

        Request newRequest = request.newBuilder()
                .url(newUrl)
                .header("Content-Type", "application/json")
                .header("Access-Token", userService.getToken())
                .header("App-Version", "0.10.30")
                .header("App-Platform", "android")
                .build();

        return chain.proceed(newRequest);
      }
    });

    // Connect, write and read may each take up to 120 seconds, and failed connections are retried.
    builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true);

    OkHttpClient okHttpClient = builder.build();

    return okHttpClient;
  }


}
