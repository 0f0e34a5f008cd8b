/*
 * Builds the view for an assembly type code: type 110 yields a device list built from the bean,
 * and any other type yields null.
 */
package com.yl.appdlna.view;

import android.content.Context;
import android.view.View;

import com.yl.vlibrary.ad.bean.moduleassembly.BooShelfAssemblyBean;
import com.yl.vlibrary.app.IAssemblyView;

public class DeviceAssemblyView implements IAssemblyView {
    @Override
    public View getView(Context context, int type, Object bean) {
        if (type == 110) {
            return new DeviceListView(context, (BooShelfAssemblyBean) bean);
        }
        return null;
    }
}
