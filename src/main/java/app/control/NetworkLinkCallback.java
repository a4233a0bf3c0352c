/*
 * Mirrors a network's IPv4 addresses into the xctool link layer. On each link-property change,
 * every IPv4 address becomes an XCNetwork that is registered with XCCenterAction and appended to
 * XCSettings.interfaces. The links recorded by the previous update of that network are then
 * removed. When a network is lost, every link whose ID equals its handle is dropped from both
 * places, so the handle is what ties a network to its links.
 */
package app.control;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;

import app.media.AppUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;

import net.dortevo.xctool.XCAddress;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCNetwork;
import net.dortevo.xctool.XCSettings;

/**
 * Keeps XCCenterAction links and CaptureConfig.networks in step. Each IPv4 address adds one link,
 * and onLost removes every link with the lost network's handle.
 */
public final class NetworkLinkCallback extends ConnectivityManager.NetworkCallback {

    @Override
    public final void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        AppUtils.logDebug("ObvaliaApplication", "onLinkPropertiesChanged");
        // The links of an earlier update of this network go once the current ones are added.
        ArrayList<XCNetwork> earlier = new ArrayList<>(XCSettings.getInstance().interfaces);
        Iterator<LinkAddress> it = linkProperties.getLinkAddresses().iterator();
        while (it.hasNext()) {
            LinkAddress next = it.next();
            InetAddress address = next.getAddress();
            // Only IPv4 addresses are linked; IPv6 entries of the same network are skipped.
            if (address instanceof Inet4Address) {
                // dotted netmask built from the prefix length
                int mask = -1 << 32 - next.getPrefixLength();
                String netmask = ((byte) ((-16777216 & mask) >> 24) & 255) + "." + ((byte) ((16711680 & mask) >> 16) & 255) + "."
                        + ((byte) ((65280 & mask) >> 8) & 255) + "." + ((byte) (mask & 255) & 255);
                String hostAddress = address.getHostAddress();
                XCAddress localAddress = new XCAddress(hostAddress + ":0");
                XCAddress maskAddress = new XCAddress(netmask + ":0");
                // The third address ORs the local value with the complement of the mask, which
                // sets every host bit, then clears bit 63 of the long result; both name arguments
                // are the interface name.
                XCNetwork link = new XCNetwork(network.getNetworkHandle(), localAddress, maskAddress, new XCAddress((localAddress.getIP() | ~maskAddress.getIP()) & 0x7fffffffffffffffL, 0), 77, linkProperties.getInterfaceName(), linkProperties.getInterfaceName());
                XCCenterAction.getInstance().nodeLinkAdd(link);
                XCSettings.getInstance().interfaces.add(link);
            }
        }
        // Old links are removed only after the new ones are registered, so a network whose
        // addresses did not change is never left without a registered link.
        removeLinks(network, earlier);
        super.onLinkPropertiesChanged(network, linkProperties);
    }

    @Override
    public final void onLost(Network network) {
        AppUtils.logDebug("ObvaliaApplication", "onLost");
        Iterator<XCNetwork> it = new ArrayList<>(XCSettings.getInstance().interfaces).iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            XCNetwork next = it.next();
            // Iterating over a copy means removing from the collection never disturbs the
            // iterator.
            if (next.getID() == network.getNetworkHandle()) {
                XCCenterAction.getInstance().nodeLinkDel(next);
                XCSettings.getInstance().interfaces.remove(next);
            }
        }
        super.onLost(network);
    }

    /**
     * Deletes from both XCCenterAction and XCSettings.interfaces only those entries of the given
     * list whose ID equals the network's handle; entries belonging to other networks are left
     * alone.
     */
    private static void removeLinks(Network network, ArrayList<XCNetwork> links) {
        for (XCNetwork next : links) {
            if (next.getID() == network.getNetworkHandle()) {
                XCCenterAction.getInstance().nodeLinkDel(next);
                XCSettings.getInstance().interfaces.remove(next);
            }
        }
    }
}
