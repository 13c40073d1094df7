// Stand-in for the image slider's indicator animations (copied into the app; the file is
// missing). WORM draws the current page's dot stretched into a bar.
package indicator

enum class IndicatorAnimation {
    WORM
}
