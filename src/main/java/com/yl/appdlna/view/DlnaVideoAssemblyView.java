/*
 * Maps an assembly type code to the view that renders it: 105 builds the video list, 111 the audio
 * list and 112 the picture list, each from the bean cast to BooShelfAssemblyBean, and any other
 * code returns null.
 */
package com.yl.appdlna.view;

import android.content.Context;
import android.view.View;

import com.yl.vlibrary.ad.bean.moduleassembly.BooShelfAssemblyBean;
import com.yl.vlibrary.app.IAssemblyView;

public class DlnaVideoAssemblyView implements IAssemblyView {
    @Override
    public View getView(Context context, int type, Object bean){
        View view = null;
        if(type==105){//视频列表
            view=new DlnaVideoListView(context,(BooShelfAssemblyBean) bean);
        }else if(type==111){//音频列表
            view=new DlnaAudioListView(context,(BooShelfAssemblyBean) bean);
        }else if(type==112){//图片列表
            view=new DlnaPicListView(context,(BooShelfAssemblyBean) bean);
        }
        return view;
    }
}
