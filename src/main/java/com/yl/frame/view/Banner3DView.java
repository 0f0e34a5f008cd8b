package com.yl.frame.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.mclibrary.utils.currency.ScreenUtils;
import com.base.mclibrary.views.RoundImageView;
import com.yl.frame.app.MyApplication;
import com.yl.frame.bean.assembly.BannerAssemblyBean;

/**
 * One page of the 3D banner: the item's picture with rounded corners and its title along the
 * bottom, styled like the normal and card banner pages. The 3D look comes from the pager's page
 * transformer, which scales and turns the pages beside the current one.
 */
public class Banner3DView extends FrameLayout {

    public Banner3DView(Context c, BannerAssemblyBean style, BannerAssemblyBean.ItemBean item) {
        super(c);
        RoundImageView ivImg = new RoundImageView(c);
        ivImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivImg.setType(false, ScreenUtils.getPxWithPcSp(c, style.getRadius()));
        addView(ivImg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        MyApplication.setAssetImage(c, item.getPic(), ivImg);

        TextView tvTitle = new TextView(c);
        // A colour that cannot be parsed throws here.
        tvTitle.setTextColor(Color.parseColor(style.getTextColor()));
        // The size is already in pixels, so the unit is PX rather than SP, which would scale it
        // twice.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getPxWithPcSp(c, style.getTextSize()));
        tvTitle.setGravity(Gravity.CENTER);
        // Bottom padding is half the text size, so 40 px text sits 20 px above the bottom.
        tvTitle.setPadding(0, 0, 0, (int) tvTitle.getTextSize() / 2);
        tvTitle.setText(item.getText());
        // An empty or null title hides the view so it takes no space.
        tvTitle.setVisibility(TextUtils.isEmpty(item.getText()) ? GONE : VISIBLE);
        addView(tvTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
