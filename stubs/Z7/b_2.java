// Stand-in for the range seekbar library's OnRangeSeekbarFinalValueListener: the range seekbar's values when a thumb is let go (shrunk name Z7.b_2; the library is not served).
package Z7;

public interface b_2 {
    void a(Number minValue, Number maxValue);
}
