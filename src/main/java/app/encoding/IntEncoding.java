/*
 * Three integer encoding modes; ProtobufTag only ever reports DEFAULT.
 */
package app.encoding;

public enum IntEncoding {
    DEFAULT,
    SIGNED,
    FIXED;

    private IntEncoding() {
    }
}
