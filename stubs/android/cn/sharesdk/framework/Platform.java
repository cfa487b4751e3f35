/*
 * Stand-in for the share SDK's Platform (not served by any registry): only the member this app
 * calls. A share target of the stand-in OnekeyShare, known by its name.
 */
package cn.sharesdk.framework;

public class Platform {
    /** The action code passed to PlatformActionListener for a share. */
    public static final int ACTION_SHARE = 9;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
