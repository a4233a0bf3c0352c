package net.dortevo.xctool;

/**
 * Ids and names of the virtual media devices, set up by XCApplication.
 */
public final class VirtualDeviceIds {
    private static volatile VirtualDeviceIds instance;

    public static VirtualDeviceIds getInstance() {
        if (instance == null) {
            synchronized (VirtualDeviceIds.class) {
                if (instance == null) instance = new VirtualDeviceIds();
            }
        }
        return instance;
    }

    public String streamerDisplayId = "";
    public String streamerAudioId = "";
    public String viewerDisplayId = "";
    public String viewerAudioId = "";
    public String streamerDisplayName = "";
    public String streamerAudioName = "";
    public String viewerDisplayName = "";
    public String viewerAudioName = "";

    private VirtualDeviceIds() {
    }
}
