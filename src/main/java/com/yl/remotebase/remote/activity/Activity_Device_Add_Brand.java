/*
 * Shows the brands for one remote-control device type so the user can pick one. The type code
 * arrives as the "devicetype" intent extra, Remote_Device_Info fetches the brand list as JSON, and
 * setData parses it, tags each brand with PinyinUtils initials, sorts by them and fills the main
 * list. initRight then builds a letter index whose entries scroll the main list, and for types "1"
 * and "2" six shortcut views are bound to brands found by exact name. Choosing a brand, from the
 * list or a shortcut, goes through toIntent, which opens the matching control screen for result; a
 * result code of 1 is passed back to this screen's caller and the screen closes.
 */
package com.yl.remotebase.remote.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.ConsumerIrManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.yl.remotebase.R;
import com.yl.remotebase.bean.BrandBean;
import com.yl.remotebase.bean.BrandRightBean;
import com.yl.remotebase.bean.CategoryBean;
import com.yl.remotebase.inter.Remote_Device_Info;
import com.yl.remotebase.remote.adapter.RemoteDataAdapter;
import com.yl.remotebase.remote.adapter.RemoteDataRightAdapter;
import com.yl.remotebase.util.PinyinUtils;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.AppUtil;
import com.yl.vlibrary.utils.RecyclerViewHelper;
import com.yl.vlibrary.utils.ThemeUtils;
import com.yl.vlibrary.utils.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements OnClickListener so one onClick handles the back icon and all twelve shortcut views.
 */
public class Activity_Device_Add_Brand extends VBaseActivity implements View.OnClickListener {

    ImageView ivBack;
    TextView tvTitle;
    RecyclerView recyclerView;
    RecyclerView rvRight;
    private List<CategoryBean> categoryBeans;
    private RemoteDataAdapter mAdapter;
    /**
     * Brand copies in display order after sorting; the letter index stores positions into this
     * list and the main adapter holds the same order, so it must be sorted before initRight runs.
     */
    List<BrandBean.Data> newEntryList;
    private TextView ivAc01, ivAc02, ivAc03, ivAc04, ivAc05, ivAc06, ivTv01, ivTv02, ivTv03, ivTv04, ivTv05, ivTv06;
    /**
     * Shortcut targets matched by exact brand name in setData: ac fields are filled only for type
     * "1" and tv fields only for type "2", and a brand absent from the response leaves its field
     * null.
     */
    BrandBean.Data ac01, ac02, ac03, ac04, ac05, ac06, tv01, tv02, tv03, tv04, tv05, tv06;

    /**
     * Device type code from the launching intent; it picks the shortcut panel in setData and the
     * control-screen action in toIntent.
     */
    private String devicetype;
    private LinearLayout llNoData;
    private LinearLayout llNoHw;
    private LinearLayout llRv;
    private ProgressBar pbLoading;
    private LinearLayout llAc;
    private LinearLayout llTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int intiLayout() {
        return R.layout.remote_activity_choose_brand;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycler_view);
        llRv = findViewById(R.id.ll_rv);
        llNoData = findViewById(R.id.ll_no_data);
        pbLoading = findViewById(R.id.pb_loading);
        ivBack.setOnClickListener(this);
        //列表
        rvRight = findViewById(R.id.rv_right);

        llAc=findViewById(R.id.ll_ac);
        llTv=findViewById(R.id.ll_tv);

        ivAc01=findViewById(R.id.iv_ac01);
        ivAc02=findViewById(R.id.iv_ac02);
        ivAc03=findViewById(R.id.iv_ac03);
        ivAc04=findViewById(R.id.iv_ac04);
        ivAc05=findViewById(R.id.iv_ac05);
        ivAc06=findViewById(R.id.iv_ac06);
        ivTv01=findViewById(R.id.iv_tv01);
        ivTv02=findViewById(R.id.iv_tv02);
        ivTv03=findViewById(R.id.iv_tv03);
        ivTv04=findViewById(R.id.iv_tv04);
        ivTv05=findViewById(R.id.iv_tv05);
        ivTv06=findViewById(R.id.iv_tv06);
        llNoHw=findViewById(R.id.ll_no_hw);

        // All twelve shortcut views share this activity's onClick, which maps each view id to its
        // stored brand.
        ivAc01.setOnClickListener(this);
        ivAc02.setOnClickListener(this);
        ivAc03.setOnClickListener(this);
        ivAc04.setOnClickListener(this);
        ivAc05.setOnClickListener(this);
        ivAc06.setOnClickListener(this);
        ivTv01.setOnClickListener(this);
        ivTv02.setOnClickListener(this);
        ivTv03.setOnClickListener(this);
        ivTv04.setOnClickListener(this);
        ivTv05.setOnClickListener(this);
        ivTv06.setOnClickListener(this);

    }

    @Override
    protected void initData() {


        tvTitle.setText("添加选择品牌");
        ThemeUtils.RenderIcon(ivBack, getResources().getColor(R.color.ylTitleBarTitleColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_tag), getResources().getColor(R.color.ylContentDivOneFontColor));

        ConsumerIrManager irManager;
        try {
            // The service is absent on a device without infrared; then the no-hardware banner is
            // shown too, and loading still continues.
            irManager = (ConsumerIrManager)getSystemService(Context.CONSUMER_IR_SERVICE);
//检查是否有红外功能
            if (irManager == null || !irManager.hasIrEmitter()) {
                llNoHw.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null extra reaches devicetype.equals in setData, where the exception is caught and the
        // no-data view is shown.
        devicetype = getIntent().getStringExtra("devicetype");
        // Loading starts only after devicetype is read, because both the request and setData use
        // it.
        initRecyclerView();
    }

    /*
     * 初始化recyclerView
     * */
    private void initRecyclerView() {
        //刷新
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the list and the no-data view and shows the spinner while the request
                // runs; the success path and the failure path each hide the spinner again.
                llRv.setVisibility(View.GONE);
                llNoData.setVisibility(View.GONE);
                pbLoading.setVisibility(View.VISIBLE);
            }
        });
        // Both callbacks route their work through runOnUiThread, so view changes happen on the
        // main thread whichever thread the request answers on.
        new Remote_Device_Info().getRemoteBrand(devicetype, new Remote_Device_Info.Success() {
            @Override
            public void Success(String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setData(data);
                    }
                });
            }

            @Override
            public void fail(int code, String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the list stays hidden and the no-data view is shown; no retry
                        // is made.
                        llRv.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                        pbLoading.setVisibility(View.GONE);
                    }
                });
            }

        });

    }

    /*
     * 设置数据
     * */
    private void setData(String data) {
        // The list view is shown before parsing; if parsing throws before the list is filled, the
        // no-data view replaces it.
        llNoData.setVisibility(View.GONE);
        pbLoading.setVisibility(View.GONE);
        llRv.setVisibility(View.VISIBLE);
        try {
            Gson gson = new Gson();
            BrandBean brandBean = gson.fromJson(data, BrandBean.class);
            // A null parse result, a missing data list or an empty one all fall to the else branch
            // and show the no-data view.
            if (brandBean != null && brandBean.getData() != null && brandBean.getData().size() > 0) {
                newEntryList = new ArrayList<>();
                List<BrandBean.Data> entryList = brandBean.getData();
                for (int i = 0; i < entryList.size(); i++) {
                    // Commas and spaces are stripped from the brand name before the initials are
                    // computed, so neither character reaches the sort key or the index letter.
                    String szm = PinyinUtils.getPinYinSzm(entryList.get(i).getBn().replaceAll(",", "").replaceAll(" ", ""));
                    // A fresh object carrying id, name and initials is built, so the adapter and
                    // the shortcut fields hold these copies rather than the parsed entries.
                    BrandBean.Data dataBean = new BrandBean.Data();
                    dataBean.setId(entryList.get(i).getId());
                    dataBean.setBn(entryList.get(i).getBn());
                    dataBean.setSzm(szm);
                    newEntryList.add(dataBean);
                    // Shortcuts are matched only for type "1" (llAc panel) and type "2" (llTv
                    // panel); if a name appears twice, the later entry overwrites the earlier
                    // match.
                    if (devicetype.equals("1")) {
                        if ("格力".equals(entryList.get(i).getBn())) {
                            ac01 = dataBean;
                        } else if ("美的".equals(entryList.get(i).getBn())) {
                            ac02 = dataBean;
                        } else if ("海尔".equals(entryList.get(i).getBn())) {
                            ac03 = dataBean;
                        } else if ("奥克斯".equals(entryList.get(i).getBn())) {
                            ac04 = dataBean;
                        } else if ("TCL".equals(entryList.get(i).getBn())) {
                            ac05 = dataBean;
                        } else if ("海信".equals(entryList.get(i).getBn())) {
                            ac06 = dataBean;
                        }
                    } else if (devicetype.equals("2")) {
                        if ("创维".equals(entryList.get(i).getBn())) {
                            tv01 = dataBean;
                        } else if ("康佳".equals(entryList.get(i).getBn())) {
                            tv02 = dataBean;
                        } else if ("海信".equals(entryList.get(i).getBn())) {
                            tv03 = dataBean;
                        } else if ("长虹".equals(entryList.get(i).getBn())) {
                            tv04 = dataBean;
                        } else if ("TCL".equals(entryList.get(i).getBn())) {
                            tv05 = dataBean;
                        } else if ("小米".equals(entryList.get(i).getBn())) {
                            tv06 = dataBean;
                        }
                    }
                }
                // One panel is shown per type; any other type leaves both panels as the layout
                // defines them.
                if (devicetype.equals("1")) {
                    llAc.setVisibility(View.VISIBLE);
                } else if (devicetype.equals("2")) {
                    llTv.setVisibility(View.VISIBLE);
                }
                //排序
                Collections.sort(newEntryList, new Comparator<BrandBean.Data>() {
                    @Override
                    public int compare(BrandBean.Data o1, BrandBean.Data o2) {
                        if (o1 == null && o2 == null) {
                            return 0;
                        }
                        if (o1 == null) {
                            return -1;
                        }
                        if (o1 == null) {
                            return 1;
                        }
                        if (o1.getSzm() == null) {
                            return -1;
                        }
                        if (o2.getSzm() == null) {
                            return 1;
                        }
                        int i = 0;
                        try {
                            i = o1.getSzm().compareTo(o2.getSzm());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return i;
                    }
                });

                // The adapter is rebuilt on each successful load, and loadMoreEnd is called at
                // once because the whole list has already been set from one response.
                mAdapter = new RemoteDataAdapter(R.layout.remote_item_brand_layout);
                mAdapter.setLoadMoreView(new CustomLoadMoreView());
                RecyclerViewHelper.initRecyclerViewV(this, recyclerView, mAdapter);
                mAdapter.setNewData(newEntryList);
                mAdapter.loadMoreEnd();
                // Click handling and the letter index are set up only after the list is sorted and
                // bound, because both rely on its positions.
                initOnClick();
                initRight();
            } else {
                llRv.setVisibility(View.GONE);
                pbLoading.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // The check keys on mAdapter: once an adapter has been assigned, an exception leaves
            // the visible list untouched.
            if (mAdapter == null) {
                llRv.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the side index from the sorted list: each new initial accepted by AppUtil.regexUpper
     * adds one entry holding the position of its first brand, and a single "#" entry marks the
     * first brand whose initial is rejected or whose initials begin with "zzzzz". For sorted
     * initials "GL", "GX", "HE", "ka", if regexUpper accepts G and H but not k, the index is G→0,
     * H→2, #→3.
     */
    private void initRight() {
        List<BrandRightBean.Data> rightList = new ArrayList<>();
        List<String> rightTag = new ArrayList<>();
        for (int j = 0; j < newEntryList.size(); j++) {
            // Requires non-null, non-empty initials for every brand; otherwise the exception
            // propagates to the catch in setData.
            char first = newEntryList.get(j).getSzm().charAt(0);
            String szm = String.valueOf(first);
            if (!rightTag.contains(szm) && AppUtil.regexUpper(szm)) {
                rightTag.add(szm);

                BrandRightBean.Data data1 = new BrandRightBean.Data();
                data1.setPosition_num(j);
                data1.setSzm(szm);
                rightList.add(data1);
            } else {
                // Reached both for repeats of an indexed letter and for rejected letters, so these
                // tests decide whether this brand opens the "#" group, which rightTag keeps to one
                // entry.
                if (!rightTag.contains("#") && (!AppUtil.regexUpper(szm) || newEntryList.get(j).getSzm().startsWith("zzzzz"))) {
                    rightTag.add("#");
                    BrandRightBean.Data data1 = new BrandRightBean.Data();
                    data1.setPosition_num(j);
                    data1.setSzm("#");
                    rightList.add(data1);
                }
            }
        }

        RemoteDataRightAdapter rightAdapter = new RemoteDataRightAdapter(R.layout.remote_item_right_layout);
        rightAdapter.setLoadMoreView(new CustomLoadMoreView());
        RecyclerViewHelper.initRecyclerViewV(this, rvRight, rightAdapter);
        rightAdapter.setNewData(rightList);
        rightAdapter.loadMoreEnd();
        initOnClickRight(rightAdapter);
    }

    /*
     * 右侧列表的点击事件
     * */
    private void initOnClickRight(RemoteDataRightAdapter rightAdapter) {
        rightAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    BrandRightBean.Data entry = rightAdapter.getData().get(position);
                    int position_num = entry.getPosition_num();
                    // position_num indexes newEntryList, which is the order the main adapter
                    // holds, so the scroll lands on the first brand with that letter; any
                    // exception from the lookup is caught and logged.
                    recyclerView.smoothScrollToPosition(position_num);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
     * 详情页面点击事件
     * */
    private void initOnClick() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position comes from the adapter, so getData() yields the sorted copy that
                // was clicked.
                BrandBean.Data dataBean = mAdapter.getData().get(position);
                toIntent(dataBean);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_ac01) {//格力
            toIntent(ac01);
        } else if (id == R.id.iv_ac02) {//美的
            toIntent(ac02);
        } else if (id == R.id.iv_ac03) {//海尔
            toIntent(ac03);
        } else if (id == R.id.iv_ac04) {//奥克斯
            toIntent(ac04);
        } else if (id == R.id.iv_ac05) {//tcl
            toIntent(ac05);
        } else if (id == R.id.iv_ac06) {//海信
            toIntent(ac06);
        } else if (id == R.id.iv_tv01) {//创维
            toIntent(tv01);
        } else if (id == R.id.iv_tv02) {//康佳
            toIntent(tv02);
        } else if (id == R.id.iv_tv03) {//海信
            toIntent(tv03);
        } else if (id == R.id.iv_tv04) {//长虹
            toIntent(tv04);
        } else if (id == R.id.iv_tv05) {//tcl
            toIntent(tv05);
        } else if (id == R.id.iv_tv06) {//小米
            toIntent(tv06);
        }
    }

    /**
     * Builds an implicit intent whose action is the app package name plus a suffix per type code,
     * e.g. "5" gives "<package>.remote_control_fun"; unlisted codes, null included, fall back to
     * the "remote_control_ac" suffix. The chosen brand and the type code travel as extras, with
     * activity_type set to "device_test".
     */
    private void toIntent(BrandBean.Data dataBean) {
        Intent intent = new Intent();
        if ("1".equals(devicetype)) {
            intent.setAction(AppUtil.getPackageName(Activity_Device_Add_Brand.this) + ".remote_control_ac");
        } else if ("2".equals(devicetype)) {
            intent.setAction(AppUtil.getPackageName(Activity_Device_Add_Brand.this) + ".remote_control_tv");
        } else if ("5".equals(devicetype)) {
            intent.setAction(AppUtil.getPackageName(Activity_Device_Add_Brand.this) + ".remote_control_fun");
        } else if ("11".equals(devicetype)) {
            intent.setAction(AppUtil.getPackageName(Activity_Device_Add_Brand.this) + ".remote_control_light");
        } else if ("3".equals(devicetype)) {
            intent.setAction(AppUtil.getPackageName(Activity_Device_Add_Brand.this) + ".remote_control_box");
        } else if ("8".equals(devicetype)) {
            intent.setAction(AppUtil.getPackageName(Activity_Device_Add_Brand.this) + ".remote_control_projector");
        } else if ("4".equals(devicetype)) {
            intent.setAction(AppUtil.getPackageName(Activity_Device_Add_Brand.this) + ".remote_control_dvd");
        } else if ("6".equals(devicetype)) {
            intent.setAction(AppUtil.getPackageName(Activity_Device_Add_Brand.this) + ".remote_control_purifier");
        } else if ("13".equals(devicetype)){
            intent.setAction(AppUtil.getPackageName(Activity_Device_Add_Brand.this) + ".remote_control_clear");
        }else if ("9".equals(devicetype)){
            intent.setAction(AppUtil.getPackageName(Activity_Device_Add_Brand.this) + ".remote_control_hifi");
        } else {
            intent.setAction(AppUtil.getPackageName(Activity_Device_Add_Brand.this) + ".remote_control_ac");
        }
        intent.putExtra("devicetype", devicetype);
        intent.putExtra("deviceData", dataBean);
        intent.putExtra("activity_type", "device_test");
        // Launched through intentResult so that the target's result reaches the callback below.
        intentResult.launch(intent);
    }

    /**
     * Registered as a field initializer, which meets the AndroidX rule that
     * registerForActivityResult must be called before the activity is started.
     */
    ActivityResultLauncher<Intent> intentResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Only result code 1 is acted on: this screen reports 1 with an empty intent to its
            // own caller and closes, so a success from the control screen closes both screens; any
            // other code keeps the user on the brand list.
            if (result.getResultCode() == 1) {
                Intent data = new Intent();
                setResult(1, data);
                finish();
            }
        }
    });

}
