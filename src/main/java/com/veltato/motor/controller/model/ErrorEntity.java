/*
 * Error reply with an error, a message and a nested ErrorStatus holding id, status and token.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;

public class ErrorEntity implements Serializable {

    public String error;
    public String message;
    public ErrorStatus data;

    public static class ErrorStatus implements Serializable{

        public int id;
        /**
         * Starts as "" rather than null.
         */
        public String status = "";
        public String token;
    }
}
