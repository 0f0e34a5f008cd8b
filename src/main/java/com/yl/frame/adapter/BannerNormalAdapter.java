/*
 * Renders one plain banner page: createView inflates the normal banner layout and applies the
 * style from BannerAssemblyBean once, then UpdateUI binds each item's image, caption and tap
 * action. The bean comes from initStyle, so that call has to happen before createView or the style
 * reads fail.
 */
package com.yl.frame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.base.mclibrary.utils.currency.ScreenUtils;
import com.base.mclibrary.views.RoundImageView;
import com.base.mclibrary.views.shape.ShapeTextView;
import com.bigkoo.convenientbanner.holder.Holder;
import com.yl.frame.R;
import com.yl.frame.app.MyApplication;
import com.yl.frame.bean.assembly.BannerAssemblyBean;
import com.yl.frame.utils.OpenPageUtils;

public class BannerNormalAdapter implements Holder<BannerAssemblyBean.ItemBean> {

    private View view;
    private RoundImageView ivImg;
    private ShapeTextView tvTitle;
    BannerAssemblyBean bannerAssemblyBean;
    private Context context;

    @Override
    public View createView(Context context) {
        view = View.inflate(context, R.layout.recy_normal_banner, null);
        this.context = context;

        tvTitle = view.findViewById(R.id.tv_title);
        ivImg = view.findViewById(R.id.iv_img);

        // The radius and text size from the bean go through ScreenUtils into pixels, and the text
        // size is then set in raw pixel units to match.
        ivImg.setType(false, ScreenUtils.getPxWithPcSp(context,bannerAssemblyBean.getRadius()));
        //设置样式
        tvTitle.setTextColor(Color.parseColor(bannerAssemblyBean.getTextColor()));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getPxWithPcSp(context,bannerAssemblyBean.getTextSize()));

        return view;
    }

    @Override
    public void UpdateUI(Context context, final int position, final BannerAssemblyBean.ItemBean data) {
        MyApplication.setAssetImage(context,data.getPic(),ivImg);
        // Caption visibility follows the item text: empty or null hides it, and anything else
        // shows it.
        if(TextUtils.isEmpty(data.getText())){
            tvTitle.setVisibility(View.GONE);
        }else{
            tvTitle.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(data.getText());
        // Each update installs a fresh listener bound to this item, so taps open its target type,
        // value, title and read model.
        ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenPageUtils.openDetails(context,data.getTargetType(),data.getTargetValue(),data.getTargetTitle(),data.getReadModel());
            }
        });
    }

    public BannerNormalAdapter initStyle(BannerAssemblyBean bannerAssemblyBean) {
        this.bannerAssemblyBean = bannerAssemblyBean;

        return this;
    }
}
