// Stand-in for the IM SDK's callback of conversation list queries.
package io.rong.imkit.fragment;

public interface IHistoryDataResultCallback<T> {
    void onResult(T result);

    void onError();
}
