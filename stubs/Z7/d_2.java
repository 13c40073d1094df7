// Stand-in for the range seekbar library's OnSeekbarFinalValueListener: the seekbar's value when its thumb is let go (shrunk name Z7.d_2; the library is not served).
package Z7;

public interface d_2 {
    void a(Number value);
}
