package com.veltato.motor.model.http;

/**
 * Fixed header values of the app's backend requests (see utils.FuckInterceptorUtil).
 */
public class URLConstant {

    /** Value of the {@code x-operator} header: the operator (organisation) the app belongs to. */
    public static final String HEADER_ORG_ID = "1";

    /** The app's User-Agent header. */
    public static final String userAgent = "MotorApp/Android " + android.os.Build.VERSION.RELEASE;

    private URLConstant() {
    }
}
