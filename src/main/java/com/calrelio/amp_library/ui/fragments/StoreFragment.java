/*
 * Shows five premium subscription offers in a list and starts a purchase through the billing
 * library when one is tapped. onCreate builds one StoreItem per SKU from three parallel arrays and
 * creates the BillingProcessor with this fragment as its handler. onCreateView hands the items to
 * a StoreItemAdapter that reports taps back here. Billing results arrive through the handler
 * callbacks: a purchase writes PaperUtils.UPGRADED to Paper and an error shows a toast, and the
 * processor is released in onDestroy.
 */
package com.calrelio.amp_library.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.constants.Config;
import com.calrelio.amp_library.model.StoreItem;
import com.calrelio.amp_library.paper.PaperUtils;
import com.calrelio.amp_library.ui.adapters.StoreItemAdapter;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

/**
 * The premium subscriptions. A tap asks the billing service to subscribe; only a completed
 * purchase marks the user as upgraded.
 */
public class StoreFragment extends MainFragment implements StoreItemAdapter.StoreItemListener,
        BillingProcessor.IBillingHandler {

    /** The subscriptions offered, in the order shown, with their periods and prices. */
    private static final String[] SKUS = {
            Config.SKU_PREMIUM_SUBS_WEEKLY,
            Config.SKU_PREMIUM_SUBS_MONTHLY,
            Config.SKU_PREMIUM_SUBS_THREE_MONTH,
            Config.SKU_PREMIUM_SUBS_SIX_MONTH,
            Config.SKU_PREMIUM_SUBS_YEAR
    };
    /**
     * PERIODS and PRICES are read by the same index as SKUS, so all three arrays need the same
     * length and order. A shorter array would throw in onCreate, and a reordered one would pair a
     * SKU with another period's label.
     */
    private static final int[] PERIODS = {
            R.string.store_period_weekly,
            R.string.store_period_monthly,
            R.string.store_period_three_months,
            R.string.store_period_six_months,
            R.string.store_period_year
    };
    private static final int[] PRICES = {
            R.string.store_price_weekly,
            R.string.store_price_monthly,
            R.string.store_price_three_months,
            R.string.store_price_six_months,
            R.string.store_price_year
    };

    /**
     * Filled once in onCreate, before onCreateView gives it to the adapter, so the items exist by
     * the time the list is drawn.
     */
    public final List<StoreItem> items = new ArrayList<>();
    private BillingProcessor billingProcessor;
    public RecyclerView recyclerView;

    public static StoreFragment newInstance() {
        return new StoreFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (int i = 0; i < SKUS.length; i++) {
            items.add(new StoreItem(SKUS[i], getString(PERIODS[i]), getString(PRICES[i])));
        }
        // The processor is owned by this fragment, created here and released in onDestroy. The
        // activity is already attached when onCreate runs, so getActivity() can be used here.
        billingProcessor = new BillingProcessor(getActivity(), getString(R.string.billing_license_key), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new StoreItemAdapter(getActivity(), items, this));
        return view;
    }

    @Override
    public void onDestroy() {
        billingProcessor.release();
        super.onDestroy();
    }

    @Override
    public void onItemClick(StoreItem item) {
        // Only the SKU is passed. The outcome comes back later through onProductPurchased or
        // onBillingError, not from this call.
        billingProcessor.subscribe(getActivity(), item.getProductId());
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // The flag is written for whatever productId arrives, so any of the five subscriptions
        // upgrades the user.
        Paper.book().write(PaperUtils.UPGRADED, true);
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Toast.makeText(getActivity(), R.string.iab_purchase_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBillingInitialized() {
    }
}
