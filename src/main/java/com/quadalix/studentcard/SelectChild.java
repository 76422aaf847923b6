/*
 * Shows the saved list of children at once, then asks UserPresenter for the server's list; on
 * success that list is saved and replaces the shown one. A tap on a row stores that child as the
 * current one through ChildResponse.setCurrent and starts RooTabActivity in a fresh task.
 * showChilds sets mData and the adapter together, so a row's position indexes mData directly.
 */
package com.quadalix.studentcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quadalix.studentcard.activities.GGBaseActivity;
import com.quadalix.studentcard.activities.RooTabActivity;
import com.quadalix.studentcard.beans.response.ChildResponse;
import com.quadalix.studentcard.presenters.UserPresenter;

import java.util.ArrayList;

/**
 * Lists the parent's children; a tap makes that child the current one and opens the main tabs.
 */
public class SelectChild extends GGBaseActivity implements UserPresenter.IChildView {
    private ListView listView;
    /**
     * The list behind the adapter's rows: row i shows mData.get(i).getName(), so the click handler
     * can look the child up by position.
     */
    private ArrayList<ChildResponse> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleView().setText("选择孩子");

        listView = findViewById(R.id.child_list);
        // If nothing was saved yet, getInstance gives an empty list rather than null, so the list
        // just starts empty.
        showChilds(ChildResponse.getInstance(this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChildResponse.setCurrent(SelectChild.this, mData.get(position));
                Intent intent = new Intent(SelectChild.this, RooTabActivity.class);
                // CLEAR_TASK together with NEW_TASK drops this screen and everything under it, so
                // Back from the tabs does not come back here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // The saved list shows at once; the server's list replaces it when it arrives.
        new UserPresenter().getChilds(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_child;
    }

    @Override
    public void onGetChilds(boolean success, ArrayList<ChildResponse> childResponses) {
        // On failure both the shown list and the saved copy stay as they were.
        if (success) {
            ChildResponse.setInstance(this, childResponses);
            showChilds(childResponses);
        }
    }

    private void showChilds(ArrayList<ChildResponse> childs) {
        mData = childs;
        ArrayList<String> names = new ArrayList<String>();
        for (ChildResponse child : childs) {
            names.add(child.getName());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }
}
