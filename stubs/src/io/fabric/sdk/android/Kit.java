// Stand-in for the Fabric SDK Kit (not available here): a named add-on handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {

    public abstract String getIdentifier();
}
