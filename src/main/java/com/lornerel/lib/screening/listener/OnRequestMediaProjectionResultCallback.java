/*
 * Callback contract through which a caller receives the MediaProjection produced by a
 * screen-capture permission request.
 */
package com.lornerel.lib.screening.listener;

import android.media.projection.MediaProjection;

public interface OnRequestMediaProjectionResultCallback {
    /**
     * 获取录屏权限结果回调
     *
     * @param mediaProjection 投屏录屏组件
     */
    void onMediaProjectionResult(MediaProjection mediaProjection);
}
