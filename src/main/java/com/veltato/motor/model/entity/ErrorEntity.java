/*
 * Serializable error holder with error and message strings plus a nested status object that may be
 * null.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class ErrorEntity implements Serializable {

    public ErrorStatus data;

    public String error;

    public String message;

    public static class ErrorStatus implements Serializable {

        /**
         * Starts as an empty string, so it is non-null unless something sets it to null.
         */
        public String status = "";

        public String token;

        public int id;

    }

}
