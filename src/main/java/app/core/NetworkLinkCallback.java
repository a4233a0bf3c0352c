/*
 * Keeps the CaptureSettings network list and the XCCenterAction node links in step with the
 * system's view of each network. On a link-properties change it builds one XCNetwork per IPv4
 * address, with its mask and broadcast address, and registers it. It then drops the entries
 * recorded earlier for the same network handle. On loss it drops every entry for the handle.
 * Entries are matched by XCNetwork.getID against Network.getNetworkHandle, and the list must be an
 * ArrayList for the casts to succeed.
 */
package app.core;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;

import net.dortevo.xctool.CaptureSettings;
import net.dortevo.xctool.XCAddress;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCNetwork;

import util.StringUtils;
import app.media.AppUtils;

public final class NetworkLinkCallback extends ConnectivityManager.NetworkCallback {

    @Override
    public final void onLinkPropertiesChanged(Network network_, LinkProperties properties_) {
      AppUtils.logDebug("ObvaliaApplication", "onLinkPropertiesChanged");
      // Entries from an earlier update of this network go once the current ones are added.
      ArrayList<XCNetwork> earlier = new ArrayList<XCNetwork>((ArrayList<XCNetwork>) CaptureSettings.getInstance().networks);
      for (LinkAddress link: properties_.getLinkAddresses()) {
        InetAddress ipAddr = link.getAddress();
        // IPv6 and any other non-IPv4 addresses are skipped.
        if (ipAddr instanceof Inet4Address) {
          // Turns the prefix length into a mask: for /24, -1 << 8 is 0xFFFFFF00, and the four byte
          // fields below give 255.255.255.0.
          int prefix = -1 << (32 - link.getPrefixLength());
          String mask = Integer.toString((byte)((prefix & 0xFF000000) >> 24) & 0xFF) + "." +
                        Integer.toString((byte)((prefix & 0x00FF0000) >> 16) & 0xFF) + "." +
                        Integer.toString((byte)((prefix & 0x0000FF00) >> 8 ) & 0xFF) + "." +
                        Integer.toString((byte)( prefix & 0x000000FF) & 0xFF);
          String addr = ipAddr.getHostAddress();
          /* build address, mask and broadcast address */
          XCAddress ip = new XCAddress(StringUtils.appendSuffix(addr, ":0")); 
          XCAddress bm = new XCAddress(StringUtils.appendSuffix(mask, ":0"));
          // Sets every host bit the mask leaves clear. Inverting the long also sets bit 63, which
          // the AND clears again.
          XCAddress ba = new XCAddress((ip.getIP() | ~bm.getIP()) & 0x7FFFFFFFFFFFFFFFL, 0);
          XCNetwork linkNetwork = new XCNetwork(network_.getNetworkHandle(), ip, bm, ba,
            77, properties_.getInterfaceName(), properties_.getInterfaceName());
          // add network
          XCCenterAction.getInstance().nodeLinkAdd(linkNetwork);
          // update global networks list
          CaptureSettings.getInstance().networks.add(linkNetwork);
        }
      }
      // Only entries in the snapshot taken before the loop are removed, so the entries just added
      // for this handle stay.
      for (XCNetwork network: earlier) {
        if (network.getID() == network_.getNetworkHandle()) {
          XCCenterAction.getInstance().nodeLinkDel(network);
          CaptureSettings.getInstance().networks.remove(network);
        }
      }
      super.onLinkPropertiesChanged(network_, properties_);
    }
 
    @Override
    public final void onLost(Network network_) {
      AppUtils.logDebug("ObvaliaApplication", "onLost");
      // Every entry with a matching handle is removed. A copy is iterated because
      // removing inside a for-each would throw on the next step.
      for (XCNetwork network: new ArrayList<XCNetwork>((ArrayList<XCNetwork>) CaptureSettings.getInstance().networks)) {
        if (network.getID() == network_.getNetworkHandle()) {
          XCCenterAction.getInstance().nodeLinkDel(network);
          // remove from global networks list
          CaptureSettings.getInstance().networks.remove(network);
        }
      }
      super.onLost(network_);
    }
  
}
