/*
 * An empty final class with no members. It holds nothing at run time.
 */
package com.Solvivio.app;

public final class ResourceHolder {
}
