package com.yl.frame.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.base.mclibrary.utils.currency.ScreenUtils;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.yl.frame.R;
import com.yl.frame.adapter.BannerCardAdapter;
import com.yl.frame.adapter.BannerNormalAdapter;
import com.yl.frame.adapter.CourseBannerAdapter;
import com.yl.frame.adapter.MovieOneAdapter;
import com.yl.frame.app.MyApplication;
import com.yl.frame.bean.assembly.BannerAssemblyBean;
import com.yl.frame.bean.assembly.MovieBean;
import com.yl.remotebase.view.RemoteDevicesListView;
import com.yl.vlibrary.ad.bean.moduleassembly.BooShelfAssemblyBean;
import com.yl.vlibrary.app.IAssemblyView;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.base.VBaseFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * The assembly home: one view per module of assets/assembly.json, in the file's order. Type 101
 * is a banner, 102 a movie list; any other type goes to the application's assembly views, and the
 * first one that returns a view wins.
 */
public class Frame_F_Home extends VBaseFragment {

    LinearLayout llContent;

    @Override
    public int getLayoutResId() {
        return R.layout.frame_f_home;
    }

    @Override
    public void initData(View view) {
        llContent = view.findViewById(R.id.ll_content);
        Gson gson = new Gson();
        // The asset must be a JSON array of module objects. A missing file or bad JSON stops the
        // page with an exception.
        for (JsonElement module : JsonParser.parseString(readAssets("assembly.json")).getAsJsonArray()) {
            // Every module needs an integer "type"; a module without one throws.
            int type = module.getAsJsonObject().get("type").getAsInt();
            View moduleView;
            if (type == 101) {
                moduleView = getBannerView(gson.fromJson(module, BannerAssemblyBean.class));
            } else if (type == 102) {
                moduleView = getMovieView(module.getAsJsonObject());
            } else {
                // Other types are parsed as BooShelfAssemblyBean whatever their fields, and passed
                // on with their type.
                moduleView = getAssemblyView(type, gson.fromJson(module, BooShelfAssemblyBean.class));
            }
            // A type that no view builds is skipped and leaves no gap.
            if (moduleView != null) {
                llContent.addView(moduleView);
            }
        }

        // The bottom spacer takes the bar's height so the last module is not hidden under the bar.
        view.findViewById(R.id.view_space).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LApp.getInstance().getSpaceHeight()));
    }

    /**
     * Remotes are added and deleted on other pages, so the saved-remotes modules reload them.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the page shows again. The modules reload in place and are not rebuilt.
        for (int i = 0; i < llContent.getChildCount(); i++) {
            if (llContent.getChildAt(i) instanceof RemoteDevicesListView) {
                ((RemoteDevicesListView) llContent.getChildAt(i)).setOthers();
            }
        }
    }

    /**
     * Style 3 is the 3D pager, whose neighbours show at the sides smaller and turned away; style 2
     * the card banner, any other style the normal banner.
     */
    private View getBannerView(final BannerAssemblyBean bean) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) ScreenUtils.getPxWithPcSp(getContext(), bean.getHeight()));
        if (bean.getStyle() == 3) {
            final ViewPager viewPager = new ViewPager(getContext());
            viewPager.setLayoutParams(params);
            // Side padding of an eighth of the screen width leaves room for the neighbours. On a
            // 1080 px screen that is 135 px on each side, with a 22 px page margin.
            int side = getResources().getDisplayMetrics().widthPixels / 8;
            viewPager.setPadding(side, 0, side, 0);
            // Without this, the padding would clip the neighbouring pages away.
            viewPager.setClipToPadding(false);
            viewPager.setPageMargin(side / 6);
            viewPager.setPageTransformer(false, (page, position) -> {
                // The pager's padding shifts the current page to position side / width, not 0.
                float offset = Math.max(-1f, Math.min(1f, position - (float) side / page.getWidth()));
                // Side pages turn about their edge next to the current page, so that edge stays put.
                page.setPivotX(offset < 0 ? page.getWidth() : offset > 0 ? 0 : page.getWidth() / 2f);
                // Neighbours shrink by up to 15 percent and turn by up to 30 degrees: at offset 1
                // the scale is 0.85 and the rotation is -30.
                page.setScaleX(1 - 0.15f * Math.abs(offset));
                page.setScaleY(1 - 0.15f * Math.abs(offset));
                page.setRotationY(-30 * offset);
            });
            viewPager.setAdapter(new CourseBannerAdapter(bean, bean.getList(), getContext()));
            // Starts far into the endless count, so the pages before the first one can be swiped to.
            viewPager.setCurrentItem(bean.getList().size() * 1000);
            return viewPager;
        }
        // Styles 1 and 2 share ConvenientBanner; only the page holder differs.
        ConvenientBanner<BannerAssemblyBean.ItemBean> banner = new ConvenientBanner<>(getContext());
        banner.setLayoutParams(params);
        if (bean.getStyle() == 2) {
            banner.setPages(new CBViewHolderCreator<BannerCardAdapter>() {
                @Override
                public BannerCardAdapter createHolder() {
                    return new BannerCardAdapter().initStyle(bean);
                }
            }, bean.getList());
        } else {
            banner.setPages(new CBViewHolderCreator<BannerNormalAdapter>() {
                @Override
                public BannerNormalAdapter createHolder() {
                    return new BannerNormalAdapter().initStyle(bean);
                }
            }, bean.getList());
        }
        // Turns the page every 4 seconds.
        banner.startTurning(4000);
        return banner;
    }

    /**
     * Style 2 lays the movies out three to a row, any other style one per row.
     */
    private View getMovieView(JsonObject module) {
        // "style", "list", "background" and "fontColor" are all required; any missing key throws.
        int style = module.get("style").getAsInt();
        // TypeToken keeps the element type, so the rows become MovieBean objects.
        List<MovieBean> list = new Gson().fromJson(module.get("list"), new TypeToken<List<MovieBean>>() {
        }.getType());
        RecyclerView recyclerView = new RecyclerView(getContext());
        // Nested scrolling is off so the list does not scroll on its own inside the page.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(style == 2 ? new GridLayoutManager(getContext(), 3) : new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new MovieOneAdapter(list, style, module.get("background").getAsString(), module.get("fontColor").getAsString()));
        return recyclerView;
    }

    private View getAssemblyView(int type, BooShelfAssemblyBean bean) {
        // The views are asked in array order and the first non-null view wins, so order decides
        // which view builds a shared type.
        for (IAssemblyView assemblyView : MyApplication.assemblyViews) {
            View view = assemblyView.getView(getContext(), type, bean);
            if (view != null) {
                return view;
            }
        }
        // null means no view builds this type; initData skips it.
        return null;
    }

    private String readAssets(String name) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getContext().getAssets().open(name), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops the line breaks, which JSON does not need between tokens.
                sb.append(line);
            }
        } catch (IOException e) {
            // A missing or unreadable asset is rethrown unchecked, so the page fails instead of
            // showing empty.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
