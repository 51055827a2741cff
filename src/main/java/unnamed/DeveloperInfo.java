package unnamed;

/**
 * A holder for the store developer id; nothing else lives here.
 */
public class DeveloperInfo {
    /**
     * The store's developer id, used by the "More apps" link.
     */
    public static final String developerId = "Zalvenex";
}
