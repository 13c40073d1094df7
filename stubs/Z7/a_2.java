// Stand-in for the range seekbar library's OnRangeSeekbarChangeListener: the range seekbar's values while its thumbs move (shrunk name Z7.a_2; the library is not served).
package Z7;

public interface a_2 {
    void a(Number minValue, Number maxValue);
}
