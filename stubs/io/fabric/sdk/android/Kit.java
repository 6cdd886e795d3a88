// Stands in for Fabric's Kit, the base of the crash-reporting kits. A plain stand-in.
package io.fabric.sdk.android;

public abstract class Kit {
}
