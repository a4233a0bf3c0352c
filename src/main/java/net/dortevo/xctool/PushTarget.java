/*
 * Empty interface with no methods. AudioCapture.listener has this type, and XCApplication
 * implements it.
 */
package net.dortevo.xctool;

public interface PushTarget
{
}
