// Stands in for the proto field annotation of Firebase's encoders (firebase-encoders-proto, not
// served here), under the name the app's copy uses: ProtobufTag is its run-time instance.
package app.encoding;

public @interface Protobuf {
}
