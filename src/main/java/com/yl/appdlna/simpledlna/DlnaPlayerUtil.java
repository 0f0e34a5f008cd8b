package com.yl.appdlna.simpledlna;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lornerel.lib.screening.DLNAPlayer;
import com.yl.appdlna.app.PConstant;
import com.yl.appdlna.main.activity.ToupinDetailsActivity;

/**
 * Description:投屏 a local path or an http address. Media type: 1 image, 2 video, 3 audio.
 */
public class DlnaPlayerUtil {

    /**
     * Casts through the device connected last (PConstant); with none, asks for one and opens the
     * device screen.
     */
    public static void toPlay(Context context, String path, int type) {
        // Both a player and a connected device are needed. With either one missing, nothing is
        // cast and the user is sent to connect.
        if (PConstant.mDLNAPlayer == null || PConstant.deviceInfo == null) {
            Toast.makeText(context, "请先连接设备", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(context, ToupinDetailsActivity.class);
            // A view's context may not be an Activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return;
        }
        // Uses the shared player from PConstant, so the cast goes to the device connected last.
        toPlay(context, path, type, PConstant.mDLNAPlayer);
    }

    /**
     * Casts through the given player; the outcome arrives on the main thread as a toast.
     */
    public static void toPlay(final Context context, String path, int type, DLNAPlayer player) {
        // The player is not null-checked here; callers of this overload must pass one.
        player.play(path, type, new DLNAPlayer.PlayCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(context, "投屏成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String reason) {
                Toast.makeText(context, "投屏失败: " + reason, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
