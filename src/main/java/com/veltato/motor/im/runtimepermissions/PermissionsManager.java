/*
 * Keeps actions waiting on runtime permission answers and completes them. Each request first
 * settles waiting actions whose permissions are now held. If none of the requested permissions is
 * missing, the action runs at once as granted. Otherwise it is queued with the set of missing
 * permissions and the system dialog is shown. Answers passed to notifyPermissionsChange are
 * removed from each waiting set and fed to the action until it reports it has finished.
 */
package com.veltato.motor.im.runtimepermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Asks for runtime permissions and tells the waiting actions how the user answered. The screens
 * pass the answers on from onRequestPermissionsResult through notifyPermissionsChange.
 */
public class PermissionsManager {

    private static PermissionsManager instance;

    /**
     * Actions still waiting, each with its own set of unanswered permissions; an empty set means
     * every one was granted. The synchronized methods on the single instance guard this shared
     * list.
     */
    private final List<Pending> pendingActions = new ArrayList<>();

    private static class Pending {
        final PermissionsResultAction action;
        final Set<String> waiting;

        Pending(PermissionsResultAction action, Set<String> waiting) {
            this.action = action;
            this.waiting = waiting;
        }
    }

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    /**
     * Asks for every permission the app's manifest declares.
     */
    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        if (activity == null) {
            return;
        }
        // If the manifest cannot be read, the result is an empty array, so nothing is missing and
        // the action is told at once that all are granted.
        requestPermissionsIfNecessaryForResult(activity, getManifestPermissions(activity), action);
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        if (activity == null) {
            return;
        }
        List<String> missing = collectMissing(activity, permissions, action);
        if (missing == null) {
            return;
        }
        // Request code 1 is used for every request; answers are matched to actions by permission
        // name, not by code.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Fragment fragment, String[] permissions, PermissionsResultAction action) {
        // A fragment that is not attached has no activity, so the request is dropped and the
        // action never hears back.
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        List<String> missing = collectMissing(activity, permissions, action);
        if (missing == null) {
            return;
        }
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
    }

    /**
     * Hands the answers of a permission request to the actions waiting for them.
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        int size = Math.min(permissions.length, results.length);
        for (int i = 0; i < size; i++) {
            Iterator<Pending> it = pendingActions.iterator();
            while (it.hasNext()) {
                Pending pending = it.next();
                // Only actions that asked for this permission and have not yet had its answer
                // receive it.
                if (!pending.waiting.remove(permissions[i])) {
                    continue;
                }
                // Example: waiting {CAMERA, RECORD_AUDIO}. A CAMERA grant leaves {RECORD_AUDIO},
                // onResult returns false and the action stays. A RECORD_AUDIO grant then empties
                // the set, onGranted runs and the entry is removed. A denial finishes the action
                // at its first refused permission.
                if (pending.action.onResult(permissions[i], results[i], pending.waiting.isEmpty())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * @return the permissions to ask for, or null when the action already ran (all granted)
     */
    private List<String> collectMissing(Activity activity, String[] permissions, PermissionsResultAction action) {
        // Runs before the new entry is added, so earlier actions whose permissions were granted in
        // the meantime finish first.
        settleGranted(activity);
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (action != null) {
                action.onResult(null, PackageManager.PERMISSION_GRANTED, true);
            }
            return null;
        }
        if (action != null) {
            // The set drops duplicates in the requested array. With a null action the dialog is
            // still shown, but nothing waits for the answer.
            pendingActions.add(new Pending(action, new HashSet<>(missing)));
        }
        return missing;
    }

    /**
     * Screens that do not pass their answers on leave actions waiting: those whose permissions
     * have been granted since are told now.
     */
    private void settleGranted(Context context) {
        Iterator<Pending> it = pendingActions.iterator();
        while (it.hasNext()) {
            Pending pending = it.next();
            Iterator<String> waiting = pending.waiting.iterator();
            while (waiting.hasNext()) {
                // Only grants are checked; an entry still waiting on a refused permission stays
                // queued.
                if (hasPermission(context, waiting.next())) {
                    waiting.remove();
                }
            }
            if (pending.waiting.isEmpty()) {
                it.remove();
                pending.action.onResult(null, PackageManager.PERMISSION_GRANTED, true);
            }
        }
    }

    private static boolean hasPermission(Context context, String permission) {
        // Before API 23 permissions are granted at install, so every one counts as held.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static String[] getManifestPermissions(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return Arrays.copyOf(info.requestedPermissions, info.requestedPermissions.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String[0];
    }
}
