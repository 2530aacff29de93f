package com.quarovia.ctubusguide.network;

/**
 * Interface used for reading result from the network
 */
public interface OnResult<T> {
    /**
     * AsyncRequest calls this on the main thread with the response string.
     */
    public void result(T data);
}
