package app.core.common.data.net.http.response;

/** The result of an HTTP API call: the parsed data, or null when there is none. */
public class ApiResult<T> {
    private final T data;

    public ApiResult(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
