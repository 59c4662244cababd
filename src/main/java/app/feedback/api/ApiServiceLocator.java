package app.feedback.api;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.executor.BackgroundExecutor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Makes the app's HTTP service interfaces (methods returning Call&lt;ResponseBody&gt;). This build has
 * no HTTP layer: each call is kept in {@link #requests} as "method [args]", and is answered with
 * the body that a run handed in through {@link #answer} for that method, or fails. Callbacks come
 * on the main thread.
 */
public final class ApiServiceLocator {

    public static final List<String> requests = new CopyOnWriteArrayList<>();
    private static final Map<String, String> answers = new ConcurrentHashMap<>();

    private ApiServiceLocator() {
    }

    /** The body later calls of the method get as the server's reply; null takes it back. */
    public static void answer(String method, String body) {
        if (body == null) {
            answers.remove(method);
        } else {
            answers.put(method, body);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(api, args);
            }
            return new LocalCall(method.getName(), args == null ? "[]" : Arrays.toString(args));
        });
    }

    private static final class LocalCall implements Call<ResponseBody> {
        private final String method;
        private final String args;
        private boolean executed;
        private boolean canceled;

        LocalCall(String method, String args) {
            this.method = method;
            this.args = args;
        }

        @Override
        public Response<ResponseBody> execute() throws IOException {
            executed = true;
            requests.add(method + " " + args);
            String body = answers.get(method);
            if (body == null) {
                throw new IOException("no reply handed in for " + method);
            }
            return Response.success(ResponseBody.create(body, MediaType.get("application/json")));
        }

        @Override
        public void enqueue(Callback<ResponseBody> callback) {
            Response<ResponseBody> response;
            try {
                response = execute();
            } catch (IOException e) {
                BackgroundExecutor.getMainHandler().post(() -> callback.onFailure(this, e));
                return;
            }
            BackgroundExecutor.getMainHandler().post(() -> callback.onResponse(this, response));
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<ResponseBody> clone() {
            return new LocalCall(method, args);
        }

        @Override
        public Request request() {
            throw new UnsupportedOperationException("no HTTP request behind " + method);
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
