package app.feedback.api;

import app.http.impl.HttpDispatcher;
import app.util.executor.BackgroundExecutor;
import retrofit2.Retrofit;

/**
 * Makes the app's HTTP service interfaces (Retrofit interfaces returning Call&lt;ResponseBody&gt;) on the
 * app's HTTP client. The server's base address is the "api.server" setting, which points at this
 * machine unless a run sets it. Callbacks come on the main thread.
 */
public final class ApiServiceLocator {

    public static final String SERVER_SETTING = "api.server";

    private ApiServiceLocator() {
    }

    public static <T> T create(Class<T> api) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(SERVER_SETTING, "http://127.0.0.1:8080/"))
                .client(HttpDispatcher.INSTANCE.client())
                .callbackExecutor(command -> BackgroundExecutor.getMainHandler().post(command))
                .build()
                .create(api);
    }
}
