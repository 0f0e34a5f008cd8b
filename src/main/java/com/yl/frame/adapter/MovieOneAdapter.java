/*
 * Binds MovieBean items into a list row whose layout depends on a style code, filling cover,
 * title, intro and score, and optionally tinting text and background. Because the layouts differ,
 * each view is looked up and used only when present.
 */
package com.yl.frame.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.base.mclibrary.views.RoundImageView;
import com.base.mclibrary.views.shape.ShapeConstraintLayout;
import com.base.mclibrary.views.shape.ShapeLinearLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.frame.R;
import com.yl.frame.app.MyApplication;
import com.yl.frame.bean.assembly.MovieBean;

import java.util.List;

public class MovieOneAdapter extends BaseQuickAdapter<MovieBean, BaseViewHolder> {

    public MovieOneAdapter(List<MovieBean> data,int style) {
        super(getLayout(style), data);
    }
    /**
     * Colors given here apply in convert; the two-argument constructor leaves them null, so the
     * layout's own colors are kept.
     */
    public MovieOneAdapter(List<MovieBean> data, int style,String background,String fontColor) {
        super(getLayout(style), data);
        this.background=background;
        this.fontColor=fontColor;
    }

    String background;
    String fontColor;
    @Override
    protected void convert(BaseViewHolder helper, MovieBean item) {
        RoundImageView ivCover = helper.getView(R.id.iv_cover);
        MyApplication.setImage(mContext,item.cover,ivCover);

        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvDesc = helper.getView(R.id.tv_desc);
        TextView tvScore = helper.getView(R.id.tv_score);
        if (tvTitle != null) {
            tvTitle.setText(item.title);
            // The font color tints the title and the intro but not the score, and it must be a
            // string Color.parseColor accepts.
            if (!TextUtils.isEmpty(fontColor)) {
                tvTitle.setTextColor(Color.parseColor(fontColor));
            }
        }
        if (tvDesc != null) {
            tvDesc.setText(item.intro);
            if (!TextUtils.isEmpty(fontColor)) {
                tvDesc.setTextColor(Color.parseColor(fontColor));
            }
        }
        if (tvScore != null) {
            tvScore.setText("评分：" + item.score);
        }

        ShapeConstraintLayout clView = helper.getView(R.id.cl_view);
        ShapeLinearLayout llView = helper.getView(R.id.ll_view);
        // The background tint goes to whichever of the two containers the chosen layout has.
        if(llView!=null&&!TextUtils.isEmpty(background)){
            llView.setSolidColor(background);
        }
        if(clView!=null&&!TextUtils.isEmpty(background)){
            clView.setSolidColor(background);
        }
    }


    /**
     * Style 1 and any unknown value give recy_movie_one, while styles 2 and 3 both give
     * recy_movie_two.
     */
    private static int getLayout(int style) {
        int res = R.layout.recy_movie_one;
        if (style == 1) {
            res = R.layout.recy_movie_one;
        } else if(style == 2) {
            res = R.layout.recy_movie_two;
        } else if (style == 3) {
            res = R.layout.recy_movie_two;
        }
        return res;
    }

}
