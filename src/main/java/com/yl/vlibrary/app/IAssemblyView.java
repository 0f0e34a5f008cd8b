package com.yl.vlibrary.app;

import android.content.Context;
import android.view.View;

/**
 * Builds the view of one home-page module; returns null for a type it does not handle.
 */
public interface IAssemblyView {
    /**
     * Callers must check the result for null, since an unhandled type returns it.
     */
    View getView(Context context, int type, Object bean);
}
