/*
 * Empty abstract base for MeasurementApi implementations; it adds no members of its own.
 */
package app.bridge;

import app.measurement2.MeasurementApi;

public abstract class AbstractSession implements MeasurementApi {}
