/*
 * Stand-in for the billing SDK's cn.cmgame.billing.api.GameInterface, which can't be had here.
 * It charges nobody: doBilling answers unpaid (result 3) unless a test's own call to setPaid
 * says otherwise, later and on the main thread as the SDK's own dialog would; exit asks for
 * confirmation, and viewMoreGames says where its page would open, in plain dialogs.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

public class GameInterface {

    /** Told the result of a doBilling call: 1 paid, 3 failed. */
    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    /** Told which button of the exit dialog was pressed. */
    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    private static boolean paid;

    /** For tests only: makes doBilling answer paid (true) or unpaid (false). */
    public static void setPaid(boolean answer) {
        paid = answer;
    }

    public static void initializeApp(Activity activity) {
    }

    public static boolean isMusicEnabled() {
        return true;
    }

    /** Asks on the UI thread, since the game may ask from its own thread. */
    public static void exit(final Activity activity, final GameExitCallback callback) {
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setMessage("Exit?")
                .setPositiveButton("Yes", (dialog, which) -> callback.onConfirmExit())
                .setNegativeButton("No", (dialog, which) -> callback.onCancelExit())
                .show());
    }

    /** The SDK would open its more-games page; this says so in a plain dialog. */
    public static void viewMoreGames(final Activity activity) {
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setMessage("The billing SDK's more-games page would open here.")
                .setPositiveButton("OK", null).show());
    }

    public static void doBilling(Activity activity, boolean useSms, boolean repeated, String billingIndex,
            String cpParam, IPayCallback callback) {
        final int result = paid ? 1 : 3;
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result, billingIndex, null));
    }
}
