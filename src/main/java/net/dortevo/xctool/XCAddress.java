/*
 * Holds an IPv4 address packed into the low 32 bits of a long, plus a port, and converts between
 * that form and "a.b.c.d:port" text. The string constructor parses the four octets and the port
 * into the packed form. buildString reverses this by masking out each byte. A failed parse leaves
 * both fields zero, which isEmpty reports.
 */
package net.dortevo.xctool;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class XCAddress implements Serializable
{
  public long ip = 0;
  public int port = 0;

  public XCAddress() {
  }

  public XCAddress(long ip, int port) {
    this();
    this.ip = ip;
    this.port = port;
  }

  public XCAddress(String str) {
    this();
    try {
      String ipportString = str;
      int pos = ipportString.indexOf(".");
      if (pos == -1) { ip = 0; port = 0; return; }
      ip = (long) Integer.parseInt(ipportString.substring(0, pos)) << 24;
      ipportString = ipportString.substring(pos + 1);
      pos = ipportString.indexOf(".");
      if (pos == -1) { ip = 0; port = 0; return; }
      ip |= (long) Integer.parseInt(ipportString.substring(0, pos)) << 16;
      ipportString = ipportString.substring(pos + 1);
      pos = ipportString.indexOf(".");
      if (pos == -1) { ip = 0; port = 0; return; }
      ip |= (long) Integer.parseInt(ipportString.substring(0, pos)) << 8;
      ipportString = ipportString.substring(pos + 1);
      pos = ipportString.indexOf(":");
      if (pos == -1) { ip = 0; port = 0; return; }
      ip |= (long) Integer.parseInt(ipportString.substring(0, pos));
      ipportString = ipportString.substring(pos + 1);
      port = Integer.parseInt(ipportString);
    } catch (Exception e) {
      // A non-numeric part, or a null str (indexOf throws), also ends here as 0:0.
      ip = 0; port = 0;
    }
  }

  public XCAddress(XCAddress address)
  {
    this();
    this.ip = address.ip;
    this.port = address.port;
  }

  public String buildString()
  {
    return buildStringIP() + ":" + buildStringPort();
  }

  public String buildStringIP()
  {
    return ((ip & 0xff000000L) >> 24) + "." + ((ip & 0x00ff0000L) >> 16) + "." + ((ip & 0x0000ff00L) >> 8) + "." + (ip & 0x000000ffL);
  }

  public String buildStringPort()
  {
    return String.valueOf(port);
  }

  /**
   * Yields 0 when ip and port both match and -1 otherwise; equals depends on this result.
   */
  public int compareTo(XCAddress address) {
    return (ip == address.ip && port == address.port) ? 0 : -1;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (getClass() != o.getClass()) return false;
    if (compareTo((XCAddress) o) != 0) return false; return true;
  }

  public long getIP() {
    return this.ip;
  }

  public int getPort() { return this.port; }

  /**
   * True for the 0:0 state that the no-arg constructor and a failed parse leave.
   */
  public boolean isEmpty() {
    return ip == 0 && port == 0;
  }

  public boolean isEmptyIP() {
    return ip == 0;
  }

  public boolean isEmptyPort() {
    return port == 0;
  }

  /**
   * Accepts ports 1024 through 65535 inclusive.
   */
  public boolean isUserSpacePort()
  {
    return port >= 1024 && port <= 65535;
  }
}
