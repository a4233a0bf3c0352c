/*
 * Concrete service that adds nothing to BaseSinkService beyond a public no-argument constructor.
 */
package net.dortevo.xctool;

public final class XCSinkService
    extends
    BaseSinkService
{
	public XCSinkService() { super(); }
}
