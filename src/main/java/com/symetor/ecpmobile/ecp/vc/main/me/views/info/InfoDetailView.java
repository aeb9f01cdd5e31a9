/*
 * Builds a vertical profile-detail list from InfoItems and reads the edited values back into them.
 * The item type chooses the row: 0 is a grey spacer, 3 is a single switch row, and every other
 * type is a label-and-value row. In modify mode, tapping a value row opens a date dialog through
 * InfoViewClickListener or calls MyInfoUtil.startIntent. Rows are kept in mapView so getValue,
 * setViewDate and onActivityResult can find them again, and getValue converts the displayed text
 * back into stored values.
 */
package com.symetor.ecpmobile.ecp.vc.main.me.views.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.MyInfoUtil;
import com.symetor.ecpmobile.ecp.vc.main.me.activity.InfoViewClickListener;
import com.symetor.ecpmobile.ecp.views.switchbutton.SwitchButton;
import com.symetor.ecpmobilecore.util.CommHelper;

import java.util.List;

public class InfoDetailView extends LinearLayout implements InfoOp {
    private Context context;
    private List<InfoItem> infoItems;
    private ArrayMap<String,View> mapView;
    private InfoViewClickListener mInfoViewClickListener;
    private long time0 = 0;
    /**
     * Reset to false in init, so editing is off unless setModify(true) is called; it must come
     * before initValue because each row reads it only when built.
     */
    private boolean modify=true;
    private Activity mActivity;

    public InfoDetailView(Context context) {
        super(context);
        init(context);
    }

    public InfoDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setmInfoViewClickListener(InfoViewClickListener mInfoViewClickListener) {
        this.mInfoViewClickListener = mInfoViewClickListener;
    }

    private void init(Context context){
        this.context=context;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        this.mActivity=(Activity)context;
        this.modify=false;
        this.setOrientation(LinearLayout.VERTICAL);
        mapView=new ArrayMap<>();
    }

    public void setModify(boolean modify){
        this.modify=modify;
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
        for(InfoItem item:items){
            addItemView(item);
        }
    }

    private void addItemView(final InfoItem item){
        if(item==null)
            return;
        // For a spacer the value is its height in dp, e.g. "10" gives a 10dp grey band; a
        // non-numeric value throws NumberFormatException.
        if(item.getType()==0){
            View view=new View(context);
            view.setBackgroundColor(getResources().getColor(R.color.color_f4f4f7));
            float height=Float.parseFloat(item.getValue());
            setViewHeight(view,height);
            addView(view);
        }else if(item.getType()==3){
            View item_view = LayoutInflater.from(context).inflate(R.layout.item_wode_info2, null);
            ((SwitchButton) item_view.findViewById(R.id.bt_switch)).setChecked(MyInfoUtil.is_Current(item.getValue()));
            if(!modify){
                ((SwitchButton) item_view.findViewById(R.id.bt_switch)).setEnabled(false);
            }
            setViewHeight(item_view,50);
            addView(item_view);
            // All switch rows share the key "switch", so only the last one is read back in
            // getValue.
            mapView.put("switch",item_view);
        }else{
            View item_view = LayoutInflater.from(context).inflate(R.layout.item_wode_menu2, null);
            ((TextView) item_view.findViewById(R.id.menu_txt)).setText(item.getName());
            // Type 2 stores a code; the row shows the name get_Info_Name maps it to, and getValue
            // maps it back with get_Info_Code.
            if(2==item.getType()){
                ((TextView) item_view.findViewById(R.id.menu_value)).setText(MyInfoUtil.get_Info_Name(item.getValue()));
            }else{
                ((TextView) item_view.findViewById(R.id.menu_value)).setText(item.getValue());
            }
            if(modify){
                item_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // The click works from the text currently displayed, so values written
                            // by setViewDate or onActivityResult are what the dialog or next
                            // screen receives.
                            String value=((TextView)item_view.findViewById(R.id.menu_value)).getText().toString();
                            if (item.getType() == 4) {
                                if (mInfoViewClickListener != null) {
                                    mInfoViewClickListener.showDateDialog(item.getName(), item.getContent(), value);
                                }
                            } else if (item.getType() == 2) {
                                MyInfoUtil.startIntent(mActivity, "ccbmobileecpapp_info_select", item.getCode(), item.getName(), item.getContent(), MyInfoUtil.get_Info_Code(value));
                            }else {
                                MyInfoUtil.startIntent(mActivity, "ccbmobileecpapp_info_edit", item.getCode(), item.getName(), item.getContent(),value);
                            }

                    }
                });
            }else{
                ((ImageView) item_view.findViewById(R.id.menu_arrow)).setVisibility(INVISIBLE);
            }
            setViewHeight(item_view,55);
            addView(item_view);
            // Value rows are keyed by item content, the key that getValue, setViewDate and
            // setViewValue use to look them up.
            mapView.put(item.getContent(),item_view);
        }

    }

    private void getItemView(InfoItem item){
        if(item==null)
            return;
        if(item.getType()==3){
            View item_view=mapView.get("switch");
            if(item_view!=null){
                // Items whose content is "curFlag" convert the checked state with get_Current;
                // others use get_Current_Str.
                if("curFlag".equals(item.getContent())){
                    item.setValue(MyInfoUtil.get_Current(((SwitchButton) item_view.findViewById(R.id.bt_switch)).isChecked()));
                }else{
                    item.setValue(MyInfoUtil.get_Current_Str(((SwitchButton) item_view.findViewById(R.id.bt_switch)).isChecked()));
                }

            }
        }else if(item.getType()==1){
            View item_view=mapView.get(item.getContent());
            if(item_view!=null){
                item.setValue(((TextView)item_view.findViewById(R.id.menu_value)).getText().toString());
            }
        }else if(item.getType()==2){
            View item_view=mapView.get(item.getContent());
            if(item_view!=null){
                item.setValue(MyInfoUtil.get_Info_Code(((TextView)item_view.findViewById(R.id.menu_value)).getText().toString()));
            }
        }else if(item.getType()==4){
            View item_view=mapView.get(item.getContent());
            if(item_view!=null){
                // Date rows pass the displayed text and the item content to getTime_Code to
                // produce the stored value.
                item.setValue(MyInfoUtil.getTime_Code(((TextView)item_view.findViewById(R.id.menu_value)).getText().toString(),item.getContent()));
            }
        }

    }

    @Override
    public List<InfoItem> getValue() {
        if(infoItems==null)
            return null;
        for (InfoItem item:infoItems){
            getItemView(item);
        }
        return infoItems;
    }

    public void setViewDate(String content,String txt){
        // Does nothing when no value row has this content key.
        View item_view=mapView.get(content);
        if(item_view!=null){
            ((TextView)item_view.findViewById(R.id.menu_value)).setText(txt);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        InfoItem item=null;
        // requestCode is treated as a 1-based position in infoItems, e.g. 3 selects
        // infoItems.get(2); codes outside 1..size are ignored. infoItems must already be set by
        // initValue, and the result code is not consulted.
        if(requestCode> 0 &&requestCode<=infoItems.size()){
            item=infoItems.get(requestCode-1);
        }
        if(item!=null){
            if(item.getType()==2){
                // For a type 2 item the row is found by the item's own content, and the returned
                // code is shown as its name. For other items the returned intent names the row in
                // its "content" extra, and the text is shown unchanged.
                setViewValue(item.getContent(),data,true);
            }else{
                if(data!=null){
                    setViewValue(data.getStringExtra("content"),data,false);
                }
            }
        }
    }

    private void setViewValue(String content,Intent data,boolean type){
        if(data==null)
            return;
        // The new value comes from the "value" extra; a missing row leaves the screen unchanged.
        String name=data.getStringExtra("value");
        View item_view=mapView.get(content);
        if(item_view!=null){
            if(type){
                ((TextView)item_view.findViewById(R.id.menu_value)).setText(MyInfoUtil.get_Info_Name(name));
            }else{
                ((TextView)item_view.findViewById(R.id.menu_value)).setText(name);
            }

        }
    }
}
