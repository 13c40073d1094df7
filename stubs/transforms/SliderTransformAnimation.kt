// Stand-in for the image slider's page transforms (copied into the app; the file is missing).
// SIMPLETRANSFORMATION slides the pages side by side with no further effect.
package transforms

enum class SliderTransformAnimation {
    SIMPLETRANSFORMATION
}
