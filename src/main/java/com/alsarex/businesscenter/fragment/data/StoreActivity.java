/*
 * Loads the shop list over the network and shows it as a checklist, keeping two views of the
 * selection in step. adapter.checkedStates maps row positions to checked flags and drives the row
 * drawing. selectedStores holds the chosen beans for submission. Item taps, select-all and
 * deselect-all each update both and refresh the count label. Submit gathers the canteen ids into
 * an H5CanteenBean, posts its JSON on the default EventBus, opens MainActivity and finishes. The
 * adapter stays null until a 200 response arrives, so select-all is ignored before then.
 */
package com.alsarex.businesscenter.fragment.data;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.adapter.StoreSelectAdapter;
import com.alsarex.businesscenter.activity.MainActivity;
import com.alsarex.businesscenter.base.BaseActivity;
import com.alsarex.businesscenter.base.Response_Base;
import com.alsarex.businesscenter.bean.H5CanteenBean;
import com.alsarex.businesscenter.bean.MessageEvent;
import com.alsarex.businesscenter.bean.response.Response_ListBean;
import com.alsarex.businesscenter.bean.response.Response_ShopList;
import com.alsarex.businesscenter.listener.ItemClickListener;
import com.alsarex.businesscenter.util.ToastUtils;
import com.alsarex.businesscenter.network.ApiCallback;
import com.alsarex.businesscenter.network.NetWorkHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StoreActivity extends BaseActivity {
    private RecyclerView storeRecycler;
    private StoreSelectAdapter adapter;
    private LinearLayout backButton;
    private TextView titleText, selectedCountText, submitText;
    private CheckBox selectAllBox;
    private List<Response_ListBean> storeList;
    /**
     * Created eagerly so a submit before the list loads sees an empty selection and shows the
     * prompt.
     */
    private ArrayList<Response_ListBean> selectedStores = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_store);
        initViews();
        loadStores();
    }

    private void initViews() {
        backButton = findViewById(R.id.back);
        titleText = findViewById(R.id.title_name);
        backButton.setVisibility(View.VISIBLE);

        selectAllBox = findViewById(R.id.cb_all);
        selectedCountText = findViewById(R.id.tv_selected);
        submitText = findViewById(R.id.tv_submit);
        storeRecycler = findViewById(R.id.rv_store);
        LinearLayoutManager layoutManager = new LinearLayoutManager(StoreActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        storeRecycler.setLayoutManager(layoutManager);


        titleText.setText("按门店");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 finish();
            }
        });

        submitText.setVisibility(View.VISIBLE);
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection shows a toast and stops without posting anything.
                if (selectedStores.size()==0) {
                    ToastUtils.show("请选择门店");
                    return;
                }
                Log.i(TAG, "onClick: "+selectedStores.size());
                H5CanteenBean canteenBean = new H5CanteenBean();
                // Ids follow selectedStores order: tapping rows 2 then 0 gives ids of row 2 then
                // row 0, while select-all gives list order.
                for (int i=0;i<selectedStores.size();i++) {
                    String canteenId = selectedStores.get(i).getCanteenId();
                    canteenBean.getCanteenIds().add(canteenId);
                }
                canteenBean.setType("canteen");
                //通过EventBus发送所选门店
                EventBus.getDefault().post(new MessageEvent(-1,canteenBean.toJson()));
                startActivity(new Intent(StoreActivity.this, MainActivity.class));
                StoreActivity.this.finish();
            }
        });

        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Before the list loads there is no adapter, so checking the box changes nothing.
                if (adapter == null) return;
                if (isChecked) {
                        selectAll();
                    // The count is the full row count, e.g. 12 loaded stores shows (12).
                    selectedCountText.setText("("+adapter.getData().size()+")");
                } else {
                    // Unchecking clears every selection, including rows picked by individual taps.
                    deselectAll();
                    selectedCountText.setText("("+0+")");
                }
            }
        });
    }

    private void loadStores() {
        showLoading("加载中");
        NetWorkHelper.doShopList("", new ApiCallback<Response_ShopList>() {
            @Override
            public void onSuccess(Response_Base<Response_ShopList> model) {
                // The loading dialog is dismissed before the response is inspected, so it closes
                // on every successful callback.
                dismissLoading();
                if (model != null) {
                    CodeDoHandler(model.getMessage(), model.getCode());
                }
                // Only code 200 builds the list; any other code leaves the adapter null and the
                // list empty.
                if (model.getCode() == 200) {
                    Response_ShopList bizContent = model.getBizContent();
                    if (bizContent == null) {
                        // A 200 response without a body throws here instead of showing an empty
                        // list.
                        throw new RuntimeException("Response_ShopList is null!!!!");
                    }
                    storeList = bizContent.getResultList();
                    Log.i(TAG, "onSuccess: " + storeList.size());
                    adapter = new StoreSelectAdapter(R.layout.item_selected_store, storeList);
                    storeRecycler.setAdapter(adapter);
                    adapter.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            // The row's current flag decides whether this tap selects or deselects
                            // it.
                            boolean checked = adapter.checkedStates.get(position);
                            if (!checked) {
                                adapter.checkedStates.put(position, true);
                                adapter.notifyItemChanged(position);
                                // The tapped row's bean is appended, so tap order is kept; the
                                // flag check stops a row being added twice.
                                selectedStores.add(adapter.getData().get(position));
                                selectedCountText.setText("("+selectedStores.size()+")");
                                Log.i(TAG, "onItemClicked:选中 " + selectedStores.size());
                            } else {
                                adapter.checkedStates.put(position, false);
                                adapter.notifyItemChanged(position);
                                // List.remove(Object) drops the first equal element, so it matches
                                // the bean taken from the same adapter data when it was added.
                                selectedStores.remove(adapter.getData().get(position));
                                selectedCountText.setText("("+selectedStores.size()+")");
                                Log.i(TAG, "onItemClicked:选中 " + selectedStores.size());
                            }
                        }
                    });

                }
            }

            @Override
            public void onFail(Response_Base baseBean) {
                if (baseBean != null) {
                    CodeDoHandler(baseBean.getMessage(), baseBean.getCode());
                }
                dismissLoading();
            }

            @Override
            public void onNeedLogin(String msg) {

            }
        });
    }

    private void selectAll() {
        // Cleared first so rows tapped earlier are not duplicated: with 2 of 5 picked, select-all
        // gives 5, not 7.
        selectedStores.clear();
        for (int i=0;i<adapter.getData().size();i++) {
            adapter.checkedStates.put(i,true);
            selectedStores.add(adapter.getData().get(i));
        }
        // A full refresh redraws every row with its new flag.
        adapter.notifyDataSetChanged();
        Log.i(TAG, "已选中"+selectedStores.size()+"项");
    }

    private void deselectAll() {
        for (int i=0;i<adapter.getData().size();i++) {
            // Only set flags are reset; the selection list is cleared in one step afterwards.
            if (adapter.checkedStates.get(i)) {
                adapter.checkedStates.put(i,false);
            }
        }
        selectedStores.clear();
        adapter.notifyDataSetChanged();
        Log.i(TAG, "已选中"+selectedStores.size()+"项");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
