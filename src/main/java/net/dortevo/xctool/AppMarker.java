/*
 * Empty marker interface with no methods, implemented by XCApplication.
 */
package net.dortevo.xctool;

public interface AppMarker
{
}
