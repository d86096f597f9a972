// Stand-in for Fabric's Kit (a crash-reporting service, not rebuilt here): a component that
// Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
