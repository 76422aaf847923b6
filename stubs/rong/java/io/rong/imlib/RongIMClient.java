// Stand-in for the IM SDK's client types: callbacks, error codes, blacklist status.
package io.rong.imlib;

public class RongIMClient {

    public enum ErrorCode { UNKNOWN }

    // The order gives the value: IN_BLACK_LIST 0, NOT_IN_BLACK_LIST 1.
    public enum BlacklistStatus {
        IN_BLACK_LIST, NOT_IN_BLACK_LIST;

        public int getValue() {
            return ordinal();
        }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }
}
