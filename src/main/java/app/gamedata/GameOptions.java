/*
 * Option record whose fields are fixed after construction, except originalPrice. The shorter
 * constructor derives enabled from a bit mask and always leaves priority null.
 */
package app.gamedata;

public final class GameOptions {

    public final String name;
    public final String path;
    public final int count;
    public final String tag;
    public final Boolean enabled;
    public final Integer priority;
    /** A bought service's price, which its info sheet shows (CollectionServicesFragment sets it). */
    public int originalPrice;

    /**
     * Bit 5 of mask (0b100000, value 32) decides enabled. Mask 33 has that bit set, so enabled
     * becomes null. Mask 1 does not, so enabled takes defaultEnabled.
     */
    public GameOptions(String name, String path, int count, String tag, Boolean enabled, Boolean defaultEnabled, int mask) {
        this(name, path, count, tag, (mask & 0b100000) != 0 ? null : defaultEnabled, null);
    }

    public GameOptions(String name,
                       String path,
                       int count,
                       String tag,
                       Boolean enabled,
                       Integer priority) {
        this.name = name;
        this.path = path;
        this.count = count;
        this.tag = tag;
        this.enabled = enabled;
        this.priority = priority;
    }
}
