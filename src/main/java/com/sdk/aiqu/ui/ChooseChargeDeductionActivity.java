/*
 * Lists coupons handed over as a serialized list in the extra named position, and lets the user
 * toggle one. The list is not changed here. A tap returns the row index and the opposite of that
 * row's select flag, and the caller applies it. Rows reuse DeductionAdapter, with the button text
 * reflecting the flag.
 */
package com.sdk.aiqu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.aiqu.domain.DeductionInfo;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.view.DeductionAdapter;

import java.util.List;

/**
 * Lists the coupons usable for this charge; a tap returns 1000 with the row's position and its
 * new state.
 */
public class ChooseChargeDeductionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "aiqu_list"));
        // Precondition: the caller puts a List of DeductionInfo under the key position.
        final List list = (List) getIntent().getSerializableExtra("position");
        ((TextView) findViewById(MResource.getIdByName(this, "id", "tv_list_title")))
                .setText("选择抵用券（" + getIntent().getDoubleExtra("money", 0) + "元）");
        findViewById(MResource.getIdByName(this, "id", "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The empty placeholder shows only for an empty list.
        findViewById(MResource.getIdByName(this, "id", "tv_empty")).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        ListView listView = (ListView) findViewById(MResource.getIdByName(this, "id", "lv_list"));
        listView.setAdapter(new DeductionAdapter(this, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                Button button = (Button) view.findViewById(MResource.getIdByName(ChooseChargeDeductionActivity.this, "id", "btn_coupon"));
                button.setText(((DeductionInfo) list.get(position)).isSelect() ? "已选择" : "选择");
                // The button is made neither clickable nor focusable so the tap reaches the row
                // and fires onItemClick; a focusable child in a list row would take the click
                // instead.
                button.setClickable(false);
                button.setFocusable(false);
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("position", position);
                // For example, a row already selected returns isSelect false, meaning deselect.
                data.putExtra("isSelect", !((DeductionInfo) list.get(position)).isSelect());
                // Closes at once, so only one row changes per visit.
                setResult(1000, data);
                finish();
            }
        });
    }
}
