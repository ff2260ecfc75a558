/*
 * Turns off the shifting animation of a BottomNavigationView by reflection. It sets the menu
 * view's private mShiftingMode field to false, then turns shifting off on each item and reapplies
 * its checked state from its menu item.
 */
package com.alsarex.businesscenter.adapter;

import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;

import java.lang.reflect.Field;

/**
 * Bottom Navigation 工具类
 * 禁用 Bottom Navigation 的 Shifting Mode
 */

public class BottomNavigationHelper {
    /**
     * Expects the view's first child to be a BottomNavigationMenuView and each of its children a
     * BottomNavigationItemView; any other type causes a ClassCastException.
     */
    public static void disableShiftMode(BottomNavigationView view) {
        //拿到mMenuView，它是BottomNavigationMenuView类型
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            //找到类中声明的变量mShiftingMode
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true); //设置可被访问
            shiftingMode.setBoolean(menuView, false);//设置false
            shiftingMode.setAccessible(false); //恢复不可被访问的状态
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                //设置不方式切换效果
                item.setShiftingMode(false);
                //设置图标的选中状态
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
