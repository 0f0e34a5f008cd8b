/*
 * Shows a fixed three-column grid of ten device types and starts Activity_Device_Add for the one
 * tapped, passing its id as the devicetype extra. The tapped id comes from the adapter's list,
 * which holds only entries whose show flag is set. When the add screen returns result code 1, this
 * screen sets result 1 and finishes, passing the success back to whoever opened it. initData fills
 * views that initView looks up, so initView has to run first.
 */
package com.yl.remotebase.remote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yl.remotebase.R;
import com.yl.remotebase.bean.DeviceTypeEntity;
import com.yl.remotebase.remote.adapter.DeviceAdapter;
import com.yl.vlibrary.base.VBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class Activity_DeviceType extends VBaseActivity {


    TextView tvTitle;

    RecyclerView recyclerView;


    ImageView ivBack;


    private DeviceAdapter mAdapter;
    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult before
     * the activity is started; any code other than 1, such as a back press, leaves this grid open.
     */
    ActivityResultLauncher<Intent> intentResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == 1) {
                Intent intent = new Intent();
                setResult(1, intent);
                finish();
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int intiLayout() {
        return R.layout.remote_device_type;
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycler_view);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initData() {
        tvTitle.setText("添加设备");

        initRv();
    }

    private void initRv() {
        // Four parallel arrays share one index; each needs at least ten entries because the loop
        // below reads indexes 0 to 9, e.g. index 1 gives the "tv" name with id "2".
        int[] mipmaps = new int[]{
                R.mipmap.remote_image_01,
                R.mipmap.remote_image_02,
                R.mipmap.remote_image_03,
                R.mipmap.remote_image_04,
                R.mipmap.remote_image_05,
                R.mipmap.remote_image_06,
                R.mipmap.remote_image_07,
                R.mipmap.remote_image_08,
                R.mipmap.remote_image_09,
                R.mipmap.remote_image_11,
        };
        String[] names = new String[]{
                "air",
                "tv",
                "fan",
                "lamp",
                "box",
                "projector",
                "dvd",
                "air_cleaner",
                "robot_cleaner",
                "power",
        };
        boolean[] isShowRight = new boolean[]{
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,

        };
        // These ids are what the next screen receives as devicetype.
        String[] id = new String[]{
                "1",
                "2",
                "5",
                "11",
                "3",
                "8",
                "4",
                "6",
                "13",
                "9",
        };
        List<DeviceTypeEntity> entities = new ArrayList<>();
        // The count is fixed at 10 rather than taken from the array lengths, so adding a type
        // means changing every array and this bound.
        for (int i = 0; i < 10; i++) {
            DeviceTypeEntity entity = new DeviceTypeEntity();
            entity.setType("device");
            entity.setMipmapAdd(mipmaps[i]);
            entity.setName(names[i]);
            entity.setShow(isShowRight[i]);
            entity.setId(id[i]);
            entities.add(entity);
        }
        List<DeviceTypeEntity> se = new ArrayList<>();
        // Keeps only entries whose show flag is true; every flag above is true, so all ten appear.
        for (int i = 0; i < entities.size(); i++) {
            if(entities.get(i).isShow()){
                se.add(entities.get(i));
            }
        }
        // Three columns lay out the ten types as four rows, with one item in the last row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new DeviceAdapter(R.layout.remote_item_device_type);
        mAdapter.setNewData(se);
        recyclerView.setAdapter(mAdapter);
        initOnClick();
    }

    private void initOnClick() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data, which is the filtered list se, so the id
                // always belongs to the cell that was tapped.
                DeviceTypeEntity entity = mAdapter.getData().get(position);
                Intent intent = new Intent(Activity_DeviceType.this, Activity_Device_Add.class);
                intent.putExtra("devicetype", entity.getId());
                intentResult.launch(intent);
            }
        });
    }
}
