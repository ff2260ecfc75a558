package com.alsarex.businesscenter.adapter;

import android.support.annotation.Nullable;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.bean.ChildrenBean;
import com.alsarex.businesscenter.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：     所属机构
 */
public class OrgCheckAdapter extends BaseQuickAdapter<ChildrenBean, BaseViewHolder> {

    // 存放已被选中的CheckBox的position
    private Map<Integer, Boolean> checkedPositions = new HashMap<>();
    /**
     * -1 means no org is selected.
     */
    private int selectedPosition = -1;
    /**
     * Set during binding so the setChecked calls there neither post events nor call
     * notifyDataSetChanged from inside the bind.
     */
    private boolean suppressNotify;

    public OrgCheckAdapter(int layoutResId, @Nullable List<ChildrenBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ChildrenBean item) {
        holder.setText(R.id.org_name, item.getOrgName() + "(" + item.getCanteenCount() + ")");

        CheckBox cb = holder.getView(R.id.checkbox);

        // 获取当前的position
        final int position = holder.getAdapterPosition();

        // The listener is replaced on every bind and captures the position at bind time. It is set
        // before the setChecked calls below so a listener left from an earlier bind does not see
        // the changes they cause; this one ignores them, as they are no user's choice.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (suppressNotify) return;
                // 根据是否选中，分别进行处理
                if (isChecked) {
                    // The map is cleared before the new position goes in, so at most one position
                    // is ever checked.
                    EventBus.getDefault().post(new MessageEvent(-1, item.getOrgId()));//select the org
                    checkedPositions.clear();
                    checkedPositions.put(position, true);
                    selectedPosition = position;
                } else {
                    // Unchecking posts event -2 without an org id.
                    EventBus.getDefault().post(new MessageEvent(-2));
                    checkedPositions.remove(position);
                    if (checkedPositions.size() == 0) {
                        selectedPosition = -1;
                    }
                }
                // A refresh lets previously checked rows rebind and show as unchecked.
                notifyDataSetChanged();
            }
        });

        // 绑定时设置选中状态不刷新列表
        suppressNotify = true;
        // 根据map中的状态，设置CheckBox的显示
        if (checkedPositions != null && checkedPositions.containsKey(position)) {
            cb.setChecked(true);
        } else {
            cb.setChecked(false);
        }

        // Must be reset after binding, or later taps would never refresh the list.
        suppressNotify = false;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

}
