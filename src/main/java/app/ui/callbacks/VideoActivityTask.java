package app.ui.callbacks;

import net.dortevo.xctool.NotifyReceiver;
import app.control.SettingsStore;
import app.media.AppUtils;
import net.obvalia.mobile.VideoActivity;

/**
 * A runnable that bundles several UI state-management flows for the {@link VideoActivity}.
 * It closes the activity or enables and disables the video controls, chosen by the selector.
 */
public final class VideoActivityTask implements Runnable {
    public final NotifyReceiver holder; 
    public final int selector;          

    /**
     * Creates a task that runs the flow chosen by {@code id}.
     */
    public VideoActivityTask(NotifyReceiver target, int id) {
        this.selector = id;
        this.holder = target;
    }

    /**
     * Every branch casts holder.target to VideoActivity, so the holder must wrap one. Selectors 0
     * and 1 close the activity, 2 enables the controls, 3 disables them, and any other value only
     * turns the loading state on.
     */
    @Override 
    public final void run() {
        NotifyReceiver refWrapper = holder;

        switch (selector) {
            // Cases 0 and 1 differ only in the logged reason. Both clear the loading state before
            // finishing.
            case 0: {
                int sigCount = VideoActivity.DEFAULT_FLAGS;
                AppUtils.logDebug("VideoActivity", "busy");
                ((VideoActivity) refWrapper.target).setLoadingState(false); 
                ((VideoActivity) refWrapper.target).finish();              
                return; 
            }

            case 1: {
                int sigCount = VideoActivity.DEFAULT_FLAGS;
                AppUtils.logDebug("VideoActivity", "delete session"); 
                ((VideoActivity) refWrapper.target).setLoadingState(false); 
                ((VideoActivity) refWrapper.target).finish();              
                return; 
            }

            case 2: {
                VideoActivity mediaActivity = (VideoActivity) refWrapper.target;
                int sigCount = VideoActivity.DEFAULT_FLAGS;
                
                mediaActivity.setLoadingState(true); 
                mediaActivity.updateFontSize(mediaActivity.getResources().getConfiguration().orientation);

                // Cases 2 and 3 toggle the six buttons that onCreate disables. A button added to
                // one list needs adding to the other.
                mediaActivity.resizeButton.setEnabled(true);
                mediaActivity.snapshotButton.setEnabled(true);
                mediaActivity.recordButton.setEnabled(true);
                mediaActivity.forceRatioButton.setEnabled(true);
                mediaActivity.pipButton.setEnabled(true);
                mediaActivity.audioButton.setEnabled(true);

                // Apply the stored image settings when the BCSH interface is present
                if ((mediaActivity.modeFlags & 1) != 0) {
                    AppUtils.logDebug("VideoActivity", "found BCSH interface"); 
                    SettingsStore.getInstance().getClass();
                    VideoActivity.applyColorSettings(mediaActivity, SettingsStore.loadSettings(mediaActivity)); 
                    
                    // isRotationLocked keeps the two size passes from being scheduled twice. Case
                    // 3 clears it, so the next enable schedules them again.
                    if (!mediaActivity.isRotationLocked) {
                        mediaActivity.isRotationLocked = true; 
                        VideoSizeRunnable taskOne = new VideoSizeRunnable(mediaActivity, 2); 
                        VideoSizeRunnable taskTwo = new VideoSizeRunnable(mediaActivity, 3); 
                        
                        // Two delayed passes on the video view run VideoSizeRunnable flows 2 and
                        // 3, at 100 ms and 300 ms.
                        mediaActivity.videoView.postDelayed(taskOne, 100L); 
                        mediaActivity.videoView.postDelayed(taskTwo, 300L); 
                    }
                }

                // Adjust the layout if the video size is known
                if (mediaActivity.videoSize.isValid()) {
                    mediaActivity.updateAspectRatioAndZoom(false, false, false);
                }
                return;
            }

            case 3: {
                VideoActivity mediaActivity = (VideoActivity) refWrapper.target;
                
                // Disable the video controls
                mediaActivity.resizeButton.setEnabled(false);
                mediaActivity.snapshotButton.setEnabled(false);
                mediaActivity.recordButton.setEnabled(false);
                mediaActivity.forceRatioButton.setEnabled(false);
                mediaActivity.pipButton.setEnabled(false);
                mediaActivity.audioButton.setEnabled(false);

                mediaActivity.isFirstFrame = false;
                // Clearing the lock lets a later case-2 run schedule the size passes again.
                mediaActivity.isRotationLocked = false;
                return;
            }

            default: {
                VideoActivity mediaActivity = (VideoActivity) refWrapper.target;
                int sigCount = VideoActivity.DEFAULT_FLAGS;
                mediaActivity.setLoadingState(true);
                return;
            }
        }
    }
}
