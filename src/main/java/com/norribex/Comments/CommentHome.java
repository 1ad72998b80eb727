/*
 * Shows a screen with a vertical, divider-separated list of comments. onCreate sets the layout,
 * then initViews finds the list view and attaches a layout manager, a divider and an adapter that
 * wraps an empty list. The list starts empty, and no code here adds items to it.
 */
package com.norribex.Comments;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.adapters.CommentsAdapter;
import com.norribex.models.Comment;
import com.norribex.Utility.LineDividerDecoration;

import java.util.ArrayList;

public class CommentHome extends AppCompatActivity {


    private RecyclerView commentList;
    private ArrayList<Comment> comments;
    private CommentsAdapter adapter;

    /**
     * Must run after setContentView so that findViewById can find the list. The list is created
     * before the adapter so the adapter holds this same list instance.
     */
    public void initViews() {
        comments = new ArrayList<>();
        commentList = findViewById(R.id.commentlist);
        setupRecyclerView();
    }

    public void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        commentList.setLayoutManager(layoutManager);
        commentList.addItemDecoration(new LineDividerDecoration(this));
        // The anonymous subclass leaves refresh empty, so comment actions do nothing on
        // this screen.
        adapter = new CommentsAdapter(this,comments,"") {
            @Override
            public void refresh() {}
        };
        commentList.setAdapter(adapter);

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_home);
        // Runs after the layout is inflated, so the view lookups in initViews find their views.
        initViews();
    }
}
