/*
 * Maps an assembly type code to a view: type 104 yields a RemoteDevicesListView built from the
 * given bean, and any other type yields null.
 */
package com.yl.remotebase.view;

import android.content.Context;
import android.view.View;

import com.yl.vlibrary.ad.bean.moduleassembly.BooShelfAssemblyBean;
import com.yl.vlibrary.app.IAssemblyView;

public class RemoteDevicesAssemblyView implements IAssemblyView {

    @Override
    public View getView(Context context, int type, Object object) {
        if (type == 104) {
            return new RemoteDevicesListView(context, (BooShelfAssemblyBean) object);
        }
        return null;
    }
}
