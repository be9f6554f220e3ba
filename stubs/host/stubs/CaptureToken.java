/*
 * Stand-in for the screen-capture device's side: the token that the system's permission screen hands
 * back when the user allows capture (Robolectric has no media projection of its own).
 */
package stubs;

import android.app.ActivityOptions;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.RemoteException;

public class CaptureToken extends IMediaProjection.Stub {

    private IMediaProjectionCallback callback;

    /** The result data of an allowed capture request. */
    public static Intent granted() {
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new CaptureToken());
        return new Intent().putExtras(extras);
    }

    @Override
    public void start(IMediaProjectionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void stop() throws RemoteException {
        if (callback != null) {
            callback.onStop();
        }
    }

    @Override
    public boolean canProjectAudio() {
        return false;
    }

    @Override
    public boolean canProjectVideo() {
        return true;
    }

    @Override
    public boolean canProjectSecureVideo() {
        return false;
    }

    /**
     * Flags pass through unchanged here, whereas the system's projection adds or clears display
     * flags according to its projection type.
     */
    @Override
    public int applyVirtualDisplayFlags(int flags) {
        return flags;
    }

    /**
     * Callbacks registered here are dropped, so stop() never reaches them, unlike the system's
     * projection.
     */
    @Override
    public void registerCallback(IMediaProjectionCallback callback) {
    }

    @Override
    public void unregisterCallback(IMediaProjectionCallback callback) {
    }

    @Override
    public ActivityOptions.LaunchCookie getLaunchCookie() {
        return null;
    }

    @Override
    public int getTaskId() {
        return -1;
    }

    @Override
    public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) {
    }

    @Override
    public void setTaskId(int taskId) {
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void notifyVirtualDisplayCreated(int displayId) {
    }
}
