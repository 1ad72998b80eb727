/*
 * Shows a balance history screen whose figures and transaction list come from fixed values in the
 * code, with no network call. onCreate sets up the toolbar and then calls initViews. initViews
 * binds the views, writes the six amount labels and adds four fixed Transaction records to a
 * vertical RecyclerView through EarnStatusAdapter. The back key and the toolbar up button both
 * close the screen with the same slide animation.
 */
package com.norribex.Wallet;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.adapters.EarnStatusAdapter;
import com.norribex.models.Transaction;

import java.util.ArrayList;

public class BalanceHistory extends AppCompatActivity {

    private NestedScrollView scrollView;
    /**
     * Created in initViews before loadTransactions fills it; the adapter is given this list.
     */
    private ArrayList<Transaction> transactions;
    private RecyclerView earningsRecycler;
    private TextView balanceAmount, lifetimeAmount, cashoutProcessedAmount, cashoutAmount, declinedAmount, pendingAmount;

    private void initViews() {
        transactions = new ArrayList<>();
        scrollView = findViewById(R.id.nestedScroll);
        balanceAmount = findViewById(R.id.balAmount);
        lifetimeAmount = findViewById(R.id.lifeAmount);
        cashoutProcessedAmount = findViewById(R.id.coutPrAmount);
        cashoutAmount = findViewById(R.id.coutAmount);
        declinedAmount = findViewById(R.id.decAmount);
        pendingAmount = findViewById(R.id.pendingAmount);
        earningsRecycler = findViewById(R.id.earningsRecycle);
        // Turned off so the list scrolls together with the enclosing NestedScrollView instead of
        // on its own.
        earningsRecycler.setNestedScrollingEnabled(false);
        // Both calls need the views bound above. loadTransactions also needs the list created at
        // the top of this method.
        setAmountTexts();
        loadTransactions();
    }

    /**
     * Builds four fixed records, alternating Pending and Confirmed, and adds them in creation
     * order.
     */
    private void loadTransactions() {
        Transaction t = new Transaction("3 Jul 2012", "Ebay", "https://blog.trackduck.com/wp-content/uploads/2015/05/310x358xScreen-Shot-2015-05-06-at-14.10.31-310x358.png.pagespeed.ic._KUnI7EDeI.png", "12", "Pending");
        Transaction t1 = new Transaction("4 Jul 2012", "Amazon", "https://blog.trackduck.com/wp-content/uploads/2015/05/310x358xScreen-Shot-2015-05-06-at-14.10.31-310x358.png.pagespeed.ic._KUnI7EDeI.png", "13", "Confirmed");
        Transaction t2 = new Transaction("5 Jul 2012", "Ebay", "https://blog.trackduck.com/wp-content/uploads/2015/05/310x358xScreen-Shot-2015-05-06-at-14.10.31-310x358.png.pagespeed.ic._KUnI7EDeI.png", "14", "Pending");
        Transaction t3 = new Transaction("6 Jul 2012", "Ebay", "https://blog.trackduck.com/wp-content/uploads/2015/05/310x358xScreen-Shot-2015-05-06-at-14.10.31-310x358.png.pagespeed.ic._KUnI7EDeI.png", "15", "Confirmed");
        transactions.add(t);
        transactions.add(t1);
        transactions.add(t2);
        transactions.add(t3);
        // Vertical and not reversed, so rows appear in the order they were added.
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        earningsRecycler.setLayoutManager(manager);
        EarnStatusAdapter adapter = new EarnStatusAdapter(this, transactions);
        earningsRecycler.setAdapter(adapter);
    }

    private void setAmountTexts() {
        // Each label is the Rs prefix followed by a fixed amount string.
        balanceAmount.setText(getString(R.string.Rs) + "20.00");
        lifetimeAmount.setText(getString(R.string.Rs) + "10.00");
        cashoutProcessedAmount.setText(getString(R.string.Rs) + "0.00");
        cashoutAmount.setText(getString(R.string.Rs) + "0.00");
        declinedAmount.setText(getString(R.string.Rs) + "0.00");
        pendingAmount.setText(getString(R.string.Rs) + "10.00");
    }


    // Uses the toolbar as action bar and sets its title
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.balance_histry));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        setupToolbar();
        initViews();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    /**
     * Nothing is refreshed on resume; the values set in onCreate stay.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up button closes the screen the same way onBackPressed does.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }


}
