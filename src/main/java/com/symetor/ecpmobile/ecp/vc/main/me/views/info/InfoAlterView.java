/*
 * Vertical editor that shows one ClearEditText per InfoItem of type 1, filled with the item's
 * value; items of other types get no view. getValue copies each field's current text back into the
 * same InfoItem objects and returns the list that was given to initValue. Views are found again by
 * item name through mapView.
 */
package com.symetor.ecpmobile.ecp.vc.main.me.views.info;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.symetor.ecpmobile.ecp.views.ClearEditText;
import com.symetor.ecpmobilecore.util.CommHelper;

import java.util.List;

public class InfoAlterView extends LinearLayout implements InfoOp {
    private Context context;
    private List<InfoItem> infoItems;
    /**
     * Keyed by item name. With duplicate names the later field replaces the earlier one in the
     * map, so on getValue both items receive the later field's text.
     */
    private ArrayMap<String,View> mapView;

    public InfoAlterView(Context context) {
        super(context);
        init(context);
    }

    public InfoAlterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        this.context=context;
        this.setOrientation(LinearLayout.VERTICAL);
        mapView=new ArrayMap<>();
    }

    private void setViewHeight(View view, float dp){
        LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT, CommHelper.dip2px(context,dp));
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void initValue(List<InfoItem> items) {
        infoItems=items;
        if(infoItems==null)
            return;
        // Rows are appended, so calling initValue again adds to the existing fields rather than
        // replacing them.
        for(InfoItem item:items){
            addItemView(item);
        }
    }

    private void addItemView(final InfoItem item){
        if(item==null)
            return;
        if(item.getType()==1){
            ClearEditText edit=new ClearEditText(context);
            edit.setText(item.getValue());
            addView(edit);
            mapView.put(item.getName(),edit);
        }
    }

    private void getItemView(InfoItem item){
        if(item==null)
            return;
        if(item.getType()==1){
            ClearEditText edit=(ClearEditText) mapView.get(item.getName());
            if(edit!=null){
                item.setValue(edit.getText().toString());
            }
        }
    }

    @Override
    public List<InfoItem> getValue() {
        // Returns null until initValue has been given a non-null list.
        if(infoItems==null)
            return null;
        for (InfoItem item:infoItems){
            getItemView(item);
        }
        return infoItems;
    }
}
