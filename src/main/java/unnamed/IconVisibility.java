/*
 * Whether RateDialog's builder puts the icon in the dialog title.
 */
package unnamed;

public enum IconVisibility {
    Visible, Gone
}
