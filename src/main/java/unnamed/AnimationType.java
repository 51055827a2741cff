package unnamed;

/**
 * How the rate dialog enters the screen.
 */
public enum AnimationType {
    /**
     * The only value; setAnimation turns it into the pop flag.
     */
    POP
}
