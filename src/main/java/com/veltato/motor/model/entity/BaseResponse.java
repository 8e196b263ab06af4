/*
 * The backend's response envelope, read through its accessors. The call decides T, for example a
 * list of RaceRankDetailBean, and the caller checks error before reading data.
 */
package com.veltato.motor.model.entity;

/**
 * The backend's envelope {@code {error, message, data}}: an empty {@code error} means success.
 */
public class BaseResponse<T> {

    private String error;

    private String message;

    private T data;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Includes the data's own toString, so beans without an override print their default
        // object form.
        return "BaseResponse{error='" + error + "', message='" + message + "', data=" + data + "}";
    }
}
