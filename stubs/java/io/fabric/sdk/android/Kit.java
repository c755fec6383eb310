// Stand-in for the Fabric SDK (crash reporting on remote servers): a plain replacement with only the
// members this app calls; it does nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
