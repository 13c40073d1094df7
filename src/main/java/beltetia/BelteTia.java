/*
 * Registers an encoder for a class and returns the same registry type, so calls can be chained.
 */
package beltetia;

import encoding.ValueEncoder;

public interface BelteTia<T extends BelteTia<T>> {
  <U> T register(Class<U> clazz, ValueEncoder<? super U> encoder);
}
