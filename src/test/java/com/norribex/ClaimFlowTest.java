/*
 * Files a missing-cashback claim from a deal: pick the store, then fill the claim form, keep the
 * date picker working across a rotation, hit each validation toast in turn, attach a screenshot
 * and submit. The form's fields are reached by small numeric view ids rather than R.id constants.
 * The posted claim is read back from the server's "claims" records.
 */
package com.norribex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;

import com.norribex.Deals.CustomFormActivity;
import com.norribex.Deals.CustomFormStoreActivity;
import com.norribex.Deals.DealDetail;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ClaimFlowTest extends AppTestBase {

    private static void select(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // Idling the main looper lets the spinner's selection take effect before the next click.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void missingCashbackClaimIsCheckedThenPostedWithItsScreenshot() throws Exception {
        logIn("asha@mail.example", "asha1234");
        DealDetail deal = DealFlowTest.openDeal(DealFlowTest.AIRDOPES);
        click(deal, R.id.claimFormBtn);
        CustomFormStoreActivity stores = Robolectric.buildActivity(CustomFormStoreActivity.class,
                shadowOf(deal).getNextStartedActivity()).setup().get();
        // The store spinner is ready once it holds two entries; Proceed refuses position 0 and
        // accepts position 1.
        waitFor(() -> ((Spinner) stores.findViewById(R.id.spinStore)).getCount() == 2);
        click(stores, R.id.btnProceed);
        assertEquals("Please select store to proceed", ShadowToast.getTextOfLatestToast());
        select(stores, R.id.spinStore, 1);
        click(stores, R.id.btnProceed);
        ActivityController<CustomFormActivity> controller = Robolectric.buildActivity(CustomFormActivity.class, waitForNextActivity(stores)).setup();
        assertTrue(visibleText(controller.get().findViewById(R.id.llCustomForm)).contains("Order ID*"));

        // the date picker stays open across a rotation and still fills the reloaded form's field
        click(controller.get(), 8);
        // recreate() destroys and rebuilds the form as a rotation would; the picker opened from
        // field 8 must still be showing afterwards.
        CustomFormActivity form = controller.recreate().get();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(datePicker.isShowing());
        // DatePicker months are zero-based, so 4 is May; the field then reads "2024-5-09", month
        // unpadded and day padded.
        datePicker.updateDate(2024, 4, 9);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("2024-5-09", text(form, 8));

        click(form, R.id.tvSubmit);
        assertEquals("Please enter email id", ShadowToast.getTextOfLatestToast());
        // Selection 2 picks the click whose id, 7002, appears in the posted claim.
        select(form, R.id.spinClickid, 2);
        type(form, 2, "asha@mail.example");
        type(form, 3, "9876543210");
        type(form, 7, "SK-2024-118822");
        type(form, 8, "2024-05-09");
        click(form, R.id.tvSubmit);
        assertEquals("Please enter order amount", ShadowToast.getTextOfLatestToast());
        type(form, 9, "1499");
        click(form, R.id.tvSubmit);
        assertEquals("Please select screenshot of order details", ShadowToast.getTextOfLatestToast());
        // Nothing has been posted while validation still fails.
        assertEquals(0, server.records("claims").length());

        click(form, 10);
        // Field 10 starts an activity for result; the test returns the screenshot URI as if it had
        // been picked.
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(screenshot()));
        click(form, R.id.tvSubmit);
        waitFor(form::isFinishing);
        JSONObject claim = server.records("claims").getJSONObject(0);
        assertEquals("7002", claim.getString("clickid"));
        assertEquals("SK-2024-118822", claim.getString("order_id"));
        assertEquals("1499", claim.getString("order_amount"));
        // The screenshot is sent inside the claim as a non-empty string.
        assertFalse(claim.getString("order_screenshot").isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your claim #1 for ShopKart has been submitted."));
    }
}
