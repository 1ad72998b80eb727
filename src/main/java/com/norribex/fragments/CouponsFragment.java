/*
 * Shows one store's coupons in a RecyclerView and lets a logged-in user like a coupon.
 * onCreateView inflates the layout and calls initViews, which sets up the preference store and the
 * empty coupons list and then requests page 1. The store-details response adds Profile items to
 * coupons. On page 1, setupCouponList builds the adapter; later pages only notify the adapter. A
 * like tap from the adapter calls markCouponUsed, which posts to the like endpoint and, on
 * success, updates that item in place.
 */
package com.norribex.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Stores.StoreDetails;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.OfferListAdapter;
import com.norribex.models.Profile;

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

public class CouponsFragment extends Fragment {

	private RecyclerView couponList;
	private TextView noDataText;
	/**
	 * Null until the page-1 response runs setupCouponList, so later-page handling checks it before
	 * notifying.
	 */
	private OfferListAdapter couponAdapter;
	private PreferenceStore prefs;
	/**
	 * Filled by loadCoupons responses and passed to the adapter on page 1; markCouponUsed edits
	 * items here by adapter position.
	 */
	private ArrayList<Profile> coupons;
	private LinearLayout rootLayout;
    /**
     * Page requested by initViews; the value 1 makes the response build the adapter instead of
     * notifying an existing one.
     */
    private int page = 1;

	/**
	 * Sends a like for coupon id, posting the stored id, the stored key and coup_id. Here position
	 * is the item's index in coupons and hits is its current count as a decimal string. On status
	 * "1" the item becomes liked and its count goes up by one, so hits "7" becomes "8".
	 */
	public void markCouponUsed(final String id, final String hits,
			final int position) {

		JSONObject jsonUser = new JSONObject();
		try {
			// Both values come from preferences under fixed keys; if a put throws, the trace is
			// printed and the request still goes out with the fields put so far.
			jsonUser.put("id", prefs.getPref("sdfsajfgafjgasflas"));
			jsonUser.put("key", prefs.getPref("fahfjkagfaskjgfsakjfka"));
			jsonUser.put("coup_id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 1 = POST
		JsonObjectRequest jsArrInputRequest = new JsonObjectRequest(Request.Method.POST,
				ApiUrls.getLikeOfferUrl(getActivity()), jsonUser,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						try {
							String status = response.getString("status");
							String message = response.getString("message");
							// The server message is shown whatever the status is.
							AppUtils.showShortToast(getActivity(), message);
							if (status.equalsIgnoreCase("1")) {
								// The liked flag is set before hits is parsed. A non-numeric hits
								// makes parseInt throw into the catch, which leaves the item liked
								// with its count unchanged and the adapter not notified.
								coupons.get(position).setIsLiked("1");
								coupons.get(position).setHits(
										String.valueOf(Integer.parseInt(hits) + 1));
								couponAdapter.notifyDataSetChanged();
							}
							// The dialog is dismissed on success and also in the catch, so it
							// closes on any parsed or unparsed response.
							AppUtils.dismissProgressDialog();
						} catch (Exception ex) {

							AppUtils.dismissProgressDialog();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						AppUtils.dismissProgressDialog();
						// The fragment may have been detached by the time the error arrives; then
						// the toast is skipped but the dialog is still dismissed.
						if (getActivity() != null) {
							AppUtils.showShortToast(getActivity(), "Could not like this coupon. Please try again.");
						}
					}
				}) {

			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/json; charset=utf-8");

				return params;
			}

		};
		AppController.getInstance().addToRequestQueue(jsArrInputRequest, "");

	}

	/**
	 * Posts the page number, the stored id and the store slug from the hosting activity's intent
	 * to the store-details endpoint. Status "0" only shows the server message. Any other status
	 * maps each entry of the coupons array to a Profile and appends it.
	 */
	public void loadCoupons(final int page) {
		JSONObject jsonUser = new JSONObject();
		try {

			jsonUser.put("page", page);
			jsonUser.put("id", prefs.getPref("sdfsajfgafjgasflas"));
			// Needs the fragment attached to an activity, which holds on the initViews path from
			// onCreateView.
			jsonUser.put("storename", getActivity().getIntent().getStringExtra(AppConstants.slugKey));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 1 = POST
		JsonObjectRequest jsArrInputRequest = new JsonObjectRequest(Request.Method.POST,
				ApiUrls.getStoreDetailsUrl(getActivity()), jsonUser,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d("RESP", "RESP" + response.toString());
						try {

							String status = response.getString("status");
							String message = response.getString("message");
							if (status.equalsIgnoreCase("0")) {
								AppUtils.dismissProgressDialog();
								AppUtils.showShortToast(getActivity(), message);

							} else {

								// A missing array or missing field throws into the catch below.
								// Items parsed before the failing one stay in coupons, but no
								// adapter setup or notify happens.
								JSONArray coupArr = response.getJSONArray("coupons");

								int len = coupArr.length();

								for (int i = 0; i < len; i++) {

									JSONObject coup = coupArr.getJSONObject(i);
									Profile coups = new Profile(coup.getString("stitle"), coup
											.getString("description"), coup
											.getString("CouponID"), "", coup
											.getString("Hits"), "", "1", coup
											.getString("CouponCode"), "0");
									coupons.add(coups);

								}
								AppUtils.dismissProgressDialog();
								// Page 1 creates and attaches the adapter. Any later page relies
								// on the existing adapter and does nothing visible if it is still
								// null.
								if (page == 1) {
									setupCouponList();
								} else {
									if (couponAdapter != null) {
										AppUtils.dismissProgressDialog();
										couponAdapter.notifyDataSetChanged();
									}
								}

							}

						} catch (Exception ex) {
							ex.printStackTrace();
							AppUtils.dismissProgressDialog();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// On a network error only the dialog closes; the list stays as it was and
						// no message is shown.
						AppUtils.dismissProgressDialog();
					}
				}) {

			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/json; charset=utf-8");
				return params;
			}

		};
		AppController.getInstance().addToRequestQueue(jsArrInputRequest, "");

	}

	/**
	 * prefs and coupons must exist before loadCoupons, because the request reads prefs and the
	 * response appends to coupons.
	 */
	public void initViews(View v) {
		prefs = new PreferenceStore(getActivity());
		rootLayout = v.findViewById(R.id.rootLayout);
		noDataText = v.findViewById(R.id.nodatafound);
		couponList = v.findViewById(R.id.resultfrag);
		coupons = new ArrayList<Profile>();
		loadCoupons(page);
	}

	/**
	 * Builds the adapter with like and share callbacks. It attaches the adapter only when coupons
	 * is non-empty; otherwise it hides the list and shows the no-data text.
	 */
	public void setupCouponList() {

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		couponList.setLayoutManager(linearLayoutManager);
		couponAdapter = new OfferListAdapter(getActivity(), coupons,StoreDetails.PENDING_STATE) {
			@Override
			public void onLikeClick(String id, int position, String hits,
									String isLiked) {
				// A logged-out user gets a login snackbar anchored on rootLayout. A logged-in user
				// triggers a request only for items whose liked flag is "0", so tapping an already
				// liked item does nothing.
				if (AppUtils.isLoggedIn(getActivity())) {
					if (isLiked.equalsIgnoreCase("0")) {
						markCouponUsed(id, hits, position);
					}
				} else {
					AppUtils.showLoginSnackbar(getActivity(),rootLayout);
				}
			}

			@Override
			public void onShareClick(String url, String title) {
				AppUtils.shareCoupon(getActivity(), url, title);
			}

		};


		// With zero coupons the adapter is still created and stored but never set on the
		// RecyclerView.
		if (coupons.size() > 0) {
			couponList.setVisibility(View.VISIBLE);
			noDataText.setVisibility(View.GONE);
			couponList.setAdapter(couponAdapter);
		} else {
			noDataText.setText("No data found.");
			couponList.setVisibility(View.GONE);
			noDataText.setVisibility(View.VISIBLE);
		}
		AppUtils.dismissProgressDialog();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v= inflater.inflate(R.layout.resultfrag, container, false);
		initViews(v);
		return v;
	}

}
