/*
 * Prepares a deals list screen: once the layout is inflated, it binds the RecyclerView, creates an
 * empty deal list and gives the list a vertical LinearLayoutManager with line dividers between
 * rows.
 */
package com.norribex.Deals;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.Utility.LineDividerDecoration;
import com.norribex.models.Deal;

import java.util.ArrayList;

public class DealsCategoryList  extends AppCompatActivity {
    private RecyclerView dealListView;
    private ArrayList<Deal> deals;
    /**
     * Must run after setContentView, because findViewById searches the inflated dealscatlist
     * layout; onCreate keeps that order.
     */
    public void initViews(){
        dealListView=findViewById(R.id.deallist);
        deals=new ArrayList<Deal>();
        setupRecyclerView();
    }
    public void setupRecyclerView(){
        if(deals!=null){
            deals.clear();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(DealsCategoryList.this);
        dealListView.setLayoutManager(layoutManager);
        dealListView.addItemDecoration(new LineDividerDecoration(DealsCategoryList.this));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dealscatlist);
        initViews();
    }
}
