/*
 * Shows a paged, vertically scrolling list of blog articles fetched by POST from the blog list
 * endpoint. loadBlogs sends the current page number and appends each returned article to the
 * shared blogs list. The first batch that contains articles builds the RecyclerView and its scroll
 * listener; later batches only refresh the adapter. The scroll listener increments page and calls
 * loadBlogs again, so the list and the page counter grow together for the life of the activity. A
 * progress dialog is shown before each request, and every branch of the response and error
 * handlers dismisses it.
 */
package com.norribex.Blogs;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.LineDividerDecoration;
import com.norribex.Utility.ScrollPaginationListener;
import com.norribex.adapters.BlogAdapter;
import com.norribex.models.BlogItem;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllBlogs extends AppCompatActivity {
    /**
     * Items from every page land here; loadBlogs only appends and never clears, so pages
     * accumulate in request order.
     */
    private ArrayList<BlogItem> blogs;
    private RecyclerView recyclerView;
    private BlogAdapter blogAdapter;
    /**
     * Page number sent to the server; it starts at 1 and only the scroll listener changes it,
     * incrementing it before each further request.
     */
    private int page=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allblogs);
        // The dialog is shown before the first request is queued; setupRecyclerView or the
        // response and error handlers dismiss it.
        AppUtils.showProgressDialog(this);
        initViews();
        setupToolbar();
        // Runs after initViews because the response handler writes into blogs, which initViews
        // creates.
        loadBlogs();
    }
    private void initViews(){
    blogs=new ArrayList<>();
    recyclerView=findViewById(R.id.allBlogList);
    }
    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("News & Blogs");
    }
    /**
     * Runs on the first batch that has articles: blogAdapter stays null until here, which is how
     * loadBlogs tells the first load from later pages. The scroll listener is attached only now,
     * so a further page cannot be requested before the first one has filled the list.
     */
    private void setupRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(AllBlogs.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setClipToPadding(true);
        recyclerView.addItemDecoration(new LineDividerDecoration(AllBlogs.this));
        blogAdapter=new BlogAdapter(AllBlogs.this,blogs);
        recyclerView.setAdapter(blogAdapter);
        addScrollListener(layoutManager);
        AppUtils.dismissProgressDialog();
    }

    /**
     * Posts {"page": n}. A status of "1" with the message "data not found" ends paging quietly;
     * otherwise each item of the article array becomes a BlogItem. Any other status, a parse error
     * or a network error only dismisses the dialog and keeps what is already listed.
     */
    public void loadBlogs(){
        JSONObject jsn = new JSONObject();
        try {
            jsn.put("page", page);
            } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("BLOGS:URL","BLOGS:URL "+jsn.toString());
        JsonObjectRequest moreDeals = new JsonObjectRequest(Request.Method.POST,ApiUrls.getAllBlogUrl(AllBlogs.this),jsn, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("BLOGS:URL","BLOGS:URL "+response.toString());
                    String res = response.getString("status");
                    if(res.equalsIgnoreCase("1")){
                        String message = response.getString("message");
                        if(message.equalsIgnoreCase("data not found")){
                            AppUtils.dismissProgressDialog();
                            return;
                        }
                        // If a field is missing partway through, getString throws: the items read
                        // before it stay in blogs, but the adapter is neither created nor notified
                        // for this batch.
                        JSONArray array = response.getJSONArray("article");
                        int len = array.length();
                        for(int i=0;i<len;i++){
                            JSONObject job = array.getJSONObject(i);
                            BlogItem blogItem=new BlogItem(job.getString("slug_url"),job.getString("title"),job.getString("short_desc"),job.getString("img_hp_url"),job.getString("update_time"),job.getString("author"));
                            blogs.add(blogItem);
                        }
                        // A non-null adapter means a later page, so only a refresh is needed; the
                        // first page takes the else branch, which builds the list and dismisses
                        // the dialog itself.
                        if(blogAdapter!=null){
                            AppUtils.dismissProgressDialog();
                            blogAdapter.notifyDataSetChanged();
                        }
                        else{

                            setupRecyclerView();
                        }
                    }
                    else{
                        AppUtils.dismissProgressDialog();
                    }
                }
                catch (Exception ignire){
                    ignire.printStackTrace();
                    AppUtils.dismissProgressDialog();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.dismissProgressDialog();
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String,String> headers = new HashMap<>();
                // Marks the posted body as JSON for the server.
                headers.put("Content-Type","application/json; charset=utf-8");
                return  headers;
            }
        };
        AppController.getInstance().addToRequestQueue(moreDeals,"");
    }

    public void addScrollListener(LinearLayoutManager layoutManager){
        ScrollPaginationListener scrollListener = new ScrollPaginationListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                AppUtils.showProgressDialog(AllBlogs.this);
                AllBlogs.this.page++;
                loadBlogs();
            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back and the toolbar home button both close the screen with the same right-slide
        // animation.
        overridePendingTransition(R.anim.right_in,R.anim.right_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()== android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in,R.anim.right_out);
        }
        return  super.onOptionsItemSelected(item);
    }
}
