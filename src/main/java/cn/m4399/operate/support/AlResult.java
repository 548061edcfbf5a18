/*
 * The outcome of an SDK call: code 200 is success, NETWORK_ERROR stands for a request that got no
 * answer, and any other code is a failure with its message. Data rides along on success.
 */
package cn.m4399.operate.support;

public class AlResult<T> {
    public static final int SUCCESS = 200;
    public static final int NETWORK_ERROR = -1;
    public static final AlResult<Void> BAD = new AlResult<>(-2, "Failed", null);
    private final int code;
    private final String message;
    private final T data;

    public AlResult(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public AlResult(AlResult<?> other) {
        this(other, null);
    }

    public AlResult(AlResult<?> other, T data) {
        this(other.code, other.message, data);
    }

    public boolean success() {
        return code == SUCCESS;
    }

    public boolean isNetworkError() {
        return code == NETWORK_ERROR;
    }

    public T data() {
        return data;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
