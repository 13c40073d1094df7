// Stand-in for the range seekbar library's OnSeekbarChangeListener: the seekbar's value while its thumb moves (shrunk name Z7.c_2; the library is not served).
package Z7;

public interface c_2 {
    void a(Number value);
}
