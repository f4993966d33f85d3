// Stand-in for the javabase64 library's Base64, backed by java.util.Base64.
package it.sauronsoftware.base64;

public final class Base64 {
    private Base64() {
    }

    /** Decodes Base64 bytes; line breaks are allowed. */
    public static byte[] decode(byte[] encoded) {
        return java.util.Base64.getMimeDecoder().decode(encoded);
    }

    /** Encodes bytes as Base64 bytes. */
    public static byte[] encode(byte[] bytes) {
        return java.util.Base64.getEncoder().encode(bytes);
    }
}
