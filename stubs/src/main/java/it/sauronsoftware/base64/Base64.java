// Stand-in for the javabase64 library (it.sauronsoftware.base64), which is not served: hands on to
// java.util.Base64 (line breaks in the input are allowed).
package it.sauronsoftware.base64;

import java.nio.charset.StandardCharsets;

public class Base64 {

    public static String decode(String encoded) {
        return new String(java.util.Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8);
    }
}
