/*
 * Abstract base joining AbstractModel and Model, with TYPE_NONE fixed at 0.
 */
package app.encoding;

public abstract class BaseModel extends AbstractModel implements Model {
    public static final int TYPE_NONE = 0;
}
