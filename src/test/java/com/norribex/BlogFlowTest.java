/*
 * Walks the blog list and one article under Robolectric. It pages through the list until the
 * server has no more posts, then opens the first post and checks its details, its web content and
 * how a tapped link is handled.
 */
package com.norribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.Blogs.AllBlogs;
import com.norribex.Blogs.BlogDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class BlogFlowTest extends AppTestBase {

    @Test
    public void blogListPagesToTheEndAndAnArticleOpensInItsWebView() {
        AllBlogs blogs = launch(AllBlogs.class);
        RecyclerView list = blogs.findViewById(R.id.allBlogList);
        waitFor(() -> list.getChildCount() > 0);
        // The first page holds ten posts.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("How cashback works on ShopKart\nStart from the app, shop as usual and the cashback tracks in 72 hours.\n 20 May 2024\n",
                visibleText(list.getChildAt(0)));

        // Scrolling far past the end loads the next page, and the second page adds two posts for a
        // total of 12.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollBy(0, 100000);
        // A further scroll sends a third request; since the count is still 12 afterwards, that
        // page added nothing and paging stops.
        waitFor(() -> server.requestCount() == 3);
        assertEquals(12, list.getAdapter().getItemCount());

        // The first post's row has to be laid out again before it can be clicked.
        list.scrollToPosition(0);
        waitFor(() -> list.getChildAt(0) != null && visibleText(list.getChildAt(0)).startsWith("How cashback works"));
        list.getChildAt(0).performClick();
        BlogDetails article = Robolectric.buildActivity(BlogDetails.class, waitForNextActivity(blogs)).setup().get();
        assertEquals("How cashback works on ShopKart", text(article, R.id.blogtitle));
        WebView web = article.findViewById(R.id.blogWeb);
        ShadowWebView page = shadowOf(web);
        // The content arrives after the article's own request, so the test waits until
        // loadDataWithBaseURL has been called.
        waitFor(() -> page.getLastLoadDataWithBaseURL() != null);
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("<h2>Start from the app</h2>"));
        // The activity itself is registered as the page's MyApp JavaScript interface.
        assertEquals(article, page.getJavascriptInterface("MyApp"));
        assertEquals("By: Asha Verma", text(article, R.id.postedby));
        assertEquals("Views: 121", text(article, R.id.views));
        assertEquals("20 May 2024", text(article, R.id.postedon));

        // A link followed inside the page is handed out as an ACTION_VIEW intent carrying the same
        // URL.
        page.getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.example/shopkart");
        Intent outside = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://shop.example/shopkart", outside.getDataString());
    }
}
