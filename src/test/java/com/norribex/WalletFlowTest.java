/*
 * Robolectric tests cover the wallet against the test server: balances and the buttons, the phone
 * and email checks before withdrawing, cashback and referral withdrawals confirmed by OTP, and
 * adding an account. They also cover the history lists with their empty and paged states, password
 * change, promo codes, missing-cashback reports, the cashback stores with the redirect page, and
 * the chat buttons. Tests log in through AppTestBase, launch a screen, and call settle before
 * reading views. pick, dialogWith and refused drive the app's list pickers, popups and form
 * checks, and the server's records and otpFor supply expected values.
 */
package com.norribex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.consumer.sdk.Freshchat;
import com.norribex.Referral.ReferralTypeActivity;
import com.norribex.Referral.ReferrralSummaryActivity;
import com.norribex.Settings.ChangePassword;
import com.norribex.Utility.CustomEdit;
import com.norribex.Wallet.AccountSummary;
import com.norribex.Wallet.AddAccountActivity;
import com.norribex.Wallet.BalanceHistory;
import com.norribex.Wallet.CashbackClaimForm;
import com.norribex.Wallet.CashbackStores;
import com.norribex.Wallet.ClickHistory;
import com.norribex.Wallet.ConfirmCash;
import com.norribex.Wallet.DeclineCash;
import com.norribex.Wallet.DeclinedWithdrawal;
import com.norribex.Wallet.MissingHistory;
import com.norribex.Wallet.MissingReport;
import com.norribex.Wallet.MyWallet;
import com.norribex.Wallet.PendingCash;
import com.norribex.Wallet.PendingWithdraw;
import com.norribex.Wallet.RedeemPromoCode;
import com.norribex.Wallet.RedirectPage;
import com.norribex.Wallet.ReferralWithdrawAmount;
import com.norribex.Wallet.TotalWithdraw;
import com.norribex.Wallet.WithdrawAmount;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WalletFlowTest extends AppTestBase {

    /** Waits until no progress dialog shows, i.e. the screen's request is answered. */
    static void settle() {
        // Only showing ProgressDialogs hold the wait, so a screen without one passes at once.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** The newest showing dialog holding the view `id`. */
    private static Dialog dialogWith(int id) {
        // Walks the shown dialogs from newest to oldest so a popup over another is found first.
        // Returns null when no showing dialog holds the id.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Taps `row` in the newest showing list dialog (the app's pickers) and returns its text. */
    private static String pick(int row) {
        ListView[] list = new ListView[1];
        // The last matching AlertDialog in shown order is kept, which is the newest picker. The
        // wait lasts until the list holds more than `row` items, because pickers may fill after
        // their request returns.
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing() && ((AlertDialog) dialog).getListView() != null) {
                    list[0] = ((AlertDialog) dialog).getListView();
                }
            }
            return list[0] != null && list[0].getCount() > row;
        });
        String text = list[0].getAdapter().getItem(row).toString();
        // performItemClick needs a row view, built here from the adapter with no recycled view.
        // The position also serves as the id.
        list[0].performItemClick(list[0].getAdapter().getView(row, null, list[0]), row, row);
        // Idling runs the click's posted work, so the screen shows the choice before the caller
        // continues.
        shadowOf(getMainLooper()).idle();
        return text;
    }

    private static String opened(Activity from) {
        // The short class name is relative to the app package, as in ".Wallet.WithdrawAmount".
        return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName();
    }

    /** Clicks submit and returns the toast it gives at once (the form's own checks). */
    private static String refused(Activity screen, int submit) {
        // Resetting first keeps a toast from an earlier step from being returned. Only toasts
        // shown while the click runs are seen, so this reads the form's own checks and not server
        // replies.
        ShadowToast.reset();
        click(screen, submit);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The two balance lines combine available, pending, total withdrawn and promo balance from the
     * server.
     */
    @Test
    public void walletShowsTheServersBalancesAndEachButtonOpensItsScreen() {
        logIn("asha@mail.example", "asha1234");
        MyWallet wallet = launch(MyWallet.class);
        settle();
        assertEquals("Asha Verma", text(wallet, R.id.username));
        assertEquals("asha@mail.example", text(wallet, R.id.useremail));
        assertEquals("Available: ₹450.0 | Pending: ₹145", text(wallet, R.id.usercash));
        assertEquals("Total Withdraw: ₹200 | Promo Balance: ₹100", text(wallet, R.id.userAvailBal));

        // buttons and screens are parallel arrays: button i must open screens[i], so the two are
        // edited together. The claim form opens a Deals activity and the FAQ opens a web activity.
        int[] buttons = {R.id.withdraw, R.id.refwithdraw, R.id.tvAddAccount, R.id.addPromoCode, R.id.pendCash, R.id.confirmCash,
                R.id.declineCash, R.id.pendWith, R.id.totalWith, R.id.declineWithdraw, R.id.clickhis, R.id.acc_summ,
                R.id.missReport, R.id.tvMisHistory, R.id.tvClaimForm, R.id.tvfaq};
        String[] screens = {".Wallet.WithdrawAmount", ".Wallet.ReferralWithdrawAmount", ".Wallet.AddAccountActivity",
                ".Wallet.RedeemPromoCode", ".Wallet.PendingCash", ".Wallet.ConfirmCash", ".Wallet.DeclineCash",
                ".Wallet.PendingWithdraw", ".Wallet.TotalWithdraw", ".Wallet.DeclinedWithdrawal", ".Wallet.ClickHistory",
                ".Wallet.AccountSummary", ".Wallet.MissingReport", ".Wallet.MissingHistory", ".Deals.CustomFormStoreActivity",
                ".Utility.WebActivity"};
        for (int i = 0; i < buttons.length; i++) {
            click(wallet, buttons[i]);
            assertEquals(screens[i], opened(wallet));
        }
    }

    /**
     * For this user, withdraw first shows a phone popup. An empty number is refused. A number
     * sends an OTP, reveals the OTP field and disables resend. An empty OTP and a wrong OTP are
     * refused, and the popup stays open.
     */
    @Test
    public void withdrawGateConfirmsThePhoneByOtpAndAsksToVerifyTheEmail() {
        logIn("ravi@mail.example", "ravi1234");
        MyWallet wallet = launch(MyWallet.class);
        settle();
        click(wallet, R.id.withdraw);
        Dialog popup = dialogWith(R.id.submitBtn);
        popup.findViewById(R.id.submitBtn).performClick();
        assertEquals("Please enter your mobile number.", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.mobileEdit)).setText("9000022222");
        popup.findViewById(R.id.submitBtn).performClick();
        waitForToast("OTP sent to 9000022222");
        View resend = popup.findViewById(R.id.resendCode);
        assertTrue(popup.findViewById(R.id.otpEdit).isShown());
        assertFalse(resend.isEnabled());

        popup.findViewById(R.id.otpBtn).performClick();
        assertEquals("Please enter OTP.", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.otpEdit)).setText("0000");
        popup.findViewById(R.id.otpBtn).performClick();
        waitForToast("Invalid OTP");
        assertTrue(popup.isShowing());
        // After sixty seconds of looper time resend is enabled again, so its countdown runs at
        // most one minute.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(resend.isEnabled());

        ((EditText) popup.findViewById(R.id.otpEdit)).setText(server.otpFor("9000022222"));
        popup.findViewById(R.id.otpBtn).performClick();
        assertEquals(".Wallet.MyWallet", waitForNextActivity(wallet).getComponent().getShortClassName());
        assertTrue(wallet.isFinishing());
        MyWallet confirmed = launch(MyWallet.class);
        settle();
        click(confirmed, R.id.withdraw);
        assertEquals(".Wallet.WithdrawAmount", opened(confirmed));

        // For a user with an unverified email, referral withdraw starts nothing. Instead it toasts
        // that a link was sent and the server records exactly one mail.
        logIn("meera@mail.example", "meera1234");
        MyWallet unverified = launch(MyWallet.class);
        settle();
        click(unverified, R.id.refwithdraw);
        waitForToast("A verification link has been sent to meera@mail.example");
        assertNull(shadowOf(unverified).getNextStartedActivity());
        assertEquals(1, server.records("mails").length());
    }

    /**
     * The form checks in order: account, then amount, then a minimum of 100, so 50 is refused. A
     * 300 withdrawal with the promo choice is sent after the OTP. It is listed as pending, stored
     * as the third withdrawal record with DIWALI100, and the available balance drops from 450.0 to
     * 150.0.
     */
    @Test
    public void cashbackWithdrawalIsCheckedThenConfirmedByOtpAndListedAsPendingWithItsPromoCode() throws Exception {
        logIn("asha@mail.example", "asha1234");
        WithdrawAmount withdraw = launch(WithdrawAmount.class);
        settle();
        click(withdraw, R.id.modeEdit);
        assertEquals("Paytm", pick(0));
        waitFor(() -> withdraw.findViewById(R.id.llWalletLayout).isShown());
        RadioGroup codes = withdraw.findViewById(R.id.coderadiogroup);
        // Two choices show while the code is unused, the second naming DIWALI100. After the
        // withdrawal the next form shows none at all.
        assertEquals(2, codes.getChildCount());
        assertEquals("Use DIWALI100 (Rs.100 promo balance)", ((RadioButton) codes.getChildAt(1)).getText().toString());
        assertEquals("Please select your account.", refused(withdraw, R.id.withBtn));
        click(withdraw, R.id.walletEdit);
        assertEquals("Asha Verma (Paytm 9876543210)", pick(0));
        assertEquals("Please enter your amount.", refused(withdraw, R.id.withBtn));
        type(withdraw, R.id.amntEdit, "50");
        assertEquals("Entered amount should be greater than 100 or atleast 100", refused(withdraw, R.id.withBtn));

        type(withdraw, R.id.amntEdit, "300");
        codes.getChildAt(1).performClick();
        click(withdraw, R.id.withBtn);
        waitFor(() -> dialogWith(R.id.otpBtn) != null);
        Dialog otp = dialogWith(R.id.otpBtn);
        ((EditText) otp.findViewById(R.id.otpEdit)).setText(server.otpFor("9876543210"));
        otp.findViewById(R.id.otpBtn).performClick();
        waitFor(withdraw::isFinishing);
        assertEquals("Your withdrawal of Rs.300 is requested. It is paid within 3 working days.", ShadowToast.getTextOfLatestToast());

        PendingWithdraw pending = launch(PendingWithdraw.class);
        settle();
        String rows = visibleText(pending.findViewById(R.id.storeClickRecycle));
        assertTrue(rows, rows.contains("Asha Verma (Paytm 9876543210)\n₹300\n"));
        assertEquals("DIWALI100", server.records("withdrawals").getJSONObject(2).getString("promo_code"));
        WithdrawAmount next = launch(WithdrawAmount.class);
        settle();
        click(next, R.id.modeEdit);
        pick(0);
        waitFor(() -> next.findViewById(R.id.llWalletLayout).isShown());
        assertEquals(0, ((RadioGroup) next.findViewById(R.id.coderadiogroup)).getChildCount());
        MyWallet wallet = launch(MyWallet.class);
        settle();
        assertEquals("Available: ₹150.0 | Pending: ₹145", text(wallet, R.id.usercash));
    }

    /**
     * Referral money starts at 570. A blank amount is refused, and 600 is refused for exceeding
     * it. 150 with the promo choice then needs the right OTP: the wrong one toasts and keeps the
     * form open. The summary shows 420 available (570 - 150) and 150 requested, the pending bucket
     * lists the withdrawal, and a reopened form shows 420.
     */
    @Test
    public void referralWithdrawalChecksItsLimitWantsTheRightOtpAndLowersTheReferralMoney() throws Exception {
        logIn("asha@mail.example", "asha1234");
        ReferralWithdrawAmount withdraw = launch(ReferralWithdrawAmount.class);
        settle();
        click(withdraw, R.id.modeEdit);
        pick(0);
        waitFor(() -> withdraw.findViewById(R.id.llWalletLayout).isShown());
        assertEquals("Referral Money: ₹570", text(withdraw, R.id.cbRefmoney));
        assertTrue(visibleText(withdraw.findViewById(R.id.coderadiogroup)).contains("Use DIWALI100 (Rs.100 promo balance)"));
        click(withdraw, R.id.walletEdit);
        pick(0);
        assertEquals("Please enter your referral amount.", refused(withdraw, R.id.withBtn));
        type(withdraw, R.id.referAmtEdit, "600");
        assertEquals("Entered amount should be lesser than 570", refused(withdraw, R.id.withBtn));

        type(withdraw, R.id.referAmtEdit, "150");
        ((RadioGroup) withdraw.findViewById(R.id.coderadiogroup)).getChildAt(1).performClick();
        click(withdraw, R.id.withBtn);
        waitFor(() -> dialogWith(R.id.otpBtn) != null);
        Dialog otp = dialogWith(R.id.otpBtn);
        ((EditText) otp.findViewById(R.id.otpEdit)).setText("0000");
        otp.findViewById(R.id.otpBtn).performClick();
        waitForToast("Invalid OTP");
        assertFalse(withdraw.isFinishing());
        ((EditText) otp.findViewById(R.id.otpEdit)).setText(server.otpFor("9876543210"));
        otp.findViewById(R.id.otpBtn).performClick();
        waitFor(withdraw::isFinishing);

        PendingWithdraw pending = launch(PendingWithdraw.class);
        settle();
        assertTrue(visibleText(pending.findViewById(R.id.storeClickRecycle)).contains("Asha Verma (Paytm 9876543210)\n₹150\n"));
        JSONArray withdrawals = server.records("withdrawals");
        // The last withdrawals record is the one just made, however many the server held before.
        assertEquals("DIWALI100", withdrawals.getJSONObject(withdrawals.length() - 1).getString("promo_code"));

        ReferrralSummaryActivity summary = launch(ReferrralSummaryActivity.class);
        waitFor(() -> text(summary, R.id.tvAvailAmt).equals("₹420"));
        assertEquals("₹150", text(summary, R.id.tvWithdrawReqAmt));
        click(summary, R.id.llRefWithdrawPending);
        ReferralTypeActivity bucket = Robolectric.buildActivity(ReferralTypeActivity.class, shadowOf(summary).getNextStartedActivity()).setup().get();
        waitFor(() -> visibleText(bucket.findViewById(R.id.referralRecycler)).contains("Asha Verma (Paytm 9876543210)"));
        assertTrue(visibleText(bucket.findViewById(R.id.referralRecycler)).contains("₹150"));
        ReferralWithdrawAmount again = launch(ReferralWithdrawAmount.class);
        settle();
        click(again, R.id.modeEdit);
        pick(0);
        waitFor(() -> again.findViewById(R.id.llWalletLayout).isShown());
        assertEquals("Referral Money: ₹420", text(again, R.id.cbRefmoney));
    }

    /**
     * Spinner positions 1 and 2 bring up two different forms with their own first checks. The bank
     * form refuses a 9-digit phone and a 10-character IFSC, and accepts 10 digits and 11
     * characters. The saved account is then offered once the second mode, "Bank", is picked in
     * WithdrawAmount.
     */
    @Test
    public void anAccountNeedsItsFieldsThenIsOfferedForWithdrawal() {
        logIn("asha@mail.example", "asha1234");
        AddAccountActivity add = launch(AddAccountActivity.class);
        Spinner mode = add.findViewById(R.id.spinWallet);
        mode.setSelection(1);
        // Idling lets the spinner's selection listener run, so the form shows the fields for that
        // mode.
        shadowOf(getMainLooper()).idle();
        assertEquals("Please enter your name", refused(add, R.id.btnSave));
        mode.setSelection(2);
        shadowOf(getMainLooper()).idle();
        assertEquals("Please enter bank account holder name", refused(add, R.id.btnSave));
        type(add, R.id.etUserName, "Asha Verma");
        type(add, R.id.etBankPhone, "987654321");
        assertEquals("Incorrect phone number", refused(add, R.id.btnSave));
        type(add, R.id.etBankPhone, "9876543210");
        type(add, R.id.etAccountNo, "001122334321");
        type(add, R.id.etIFSC, "SBIN000123");
        assertEquals("Incorrect IFSC Code", refused(add, R.id.btnSave));
        type(add, R.id.etIFSC, "SBIN0001234");
        type(add, R.id.etBankName, "State Bank");
        click(add, R.id.btnSave);
        waitFor(add::isFinishing);
        assertEquals("Your bank account is saved", ShadowToast.getTextOfLatestToast());

        WithdrawAmount withdraw = launch(WithdrawAmount.class);
        settle();
        click(withdraw, R.id.modeEdit);
        pick(0);
        waitFor(() -> withdraw.findViewById(R.id.llWalletLayout).isShown());
        click(withdraw, R.id.walletEdit);
        pick(0);
        type(withdraw, R.id.amntEdit, "300");
        // Switching mode clears the account chosen under the first mode, so the form asks for an
        // account again.
        click(withdraw, R.id.modeEdit);
        assertEquals("Bank", pick(1));
        waitFor(() -> withdraw.findViewById(R.id.llWalletLayout).isShown());
        assertEquals("Please select your account.", refused(withdraw, R.id.withBtn));
        click(withdraw, R.id.walletEdit);
        // The label ends with the account number's last four digits, 4321 from "001122334321".
        assertEquals("Asha Verma, State Bank A/c ending 4321", pick(0));
    }

    @Test
    public void cashbackAndWithdrawalListsShowTheServersRows() {
        logIn("asha@mail.example", "asha1234");
        // Each pair is a list screen and text its content view must contain after loading. The
        // pending-withdrawal entry is the empty message, since this user has none pending at this
        // point.
        Object[][] lists = {{PendingCash.class, "ShopKart\n₹45\n2024-05-02\n2024-07-01\nSK-2024-118001"},
                {ConfirmCash.class, "ShopKart\n₹300\n2024-03-02 11:20:00\nSK-2024-100231"},
                {DeclineCash.class, "FashionHub\n₹60\n2024-04-10\nFH-55804"},
                {PendingWithdraw.class, "You have no pending withdrawal request as if now!!"},
                {TotalWithdraw.class, "1\nAsha Verma (Paytm 9876543210)\n₹200\n2024-04-05"},
                {DeclinedWithdrawal.class, "1\n₹100\n2024-04-20\n2024-04-20 16:45:00"},
                {ClickHistory.class, "1\nShopKart\n2\n09 May 2024, 08:40 PM"}};
        for (Object[] list : lists) {
            // Unchecked cast from Object; the first element of each pair is always an Activity
            // class.
            Activity screen = launch((Class<? extends Activity>) list[0]);
            settle();
            String text = visibleText(screen.findViewById(android.R.id.content));
            assertTrue(list[0] + ": " + text, text.contains((String) list[1]));
        }
        AccountSummary summary = launch(AccountSummary.class);
        settle();
        assertEquals("₹450.0", text(summary, R.id.availAmount));
        assertEquals("₹100", text(summary, R.id.promoBal));
        click(summary, R.id.pwdBtn);
        assertEquals(".Settings.ChangePassword", opened(summary));
    }

    @Test
    public void emptyListsSayThereIsNoData() {
        logIn("ravi@mail.example", "ravi1234");
        // This user has no rows in these four lists, so each must show exactly "No data found" in
        // its nodata view. The simple class name labels a failure.
        for (Class<? extends Activity> list : new Class[] {ConfirmCash.class, DeclineCash.class, TotalWithdraw.class, DeclinedWithdrawal.class}) {
            Activity screen = launch(list);
            settle();
            assertEquals(list.getSimpleName(), "No data found\n", visibleText(screen.findViewById(R.id.nodata)));
        }
    }

    /**
     * The first page holds 10 rows. Scrolling to the content height minus the viewport height is
     * the farthest offset, and reaching it loads the next page. The count then becomes 11, so the
     * second page adds one row.
     */
    @Test
    public void cashbackListLoadsItsNextPageAtTheBottom() {
        logIn("ravi@mail.example", "ravi1234");
        PendingCash pending = launch(PendingCash.class);
        settle();
        RecyclerView rows = pending.findViewById(R.id.storeClickRecycle);
        assertEquals(10, rows.getAdapter().getItemCount());
        NestedScrollView scroll = pending.findViewById(R.id.nestedScrollPending);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        settle();
        assertEquals(11, rows.getAdapter().getItemCount());
    }

    private static EditText field(Activity screen, int id) {
        // The password fields are CustomEdit wrappers, so errors and text are on the inner
        // EditText.
        return ((CustomEdit) screen.findViewById(id)).getEditView();
    }

    /**
     * An empty submit sets an error on the old-password field. A mismatched confirmation is
     * refused by toast. A matching one sends exactly one request and finishes the screen. The
     * wallet still loads afterwards, and logging in with the new password stores user id "101"
     * under that pref.
     */
    @Test
    public void passwordChangeIsCheckedSentAndTheNewPasswordLogsIn() {
        logIn("asha@mail.example", "asha1234");
        ChangePassword change = launch(ChangePassword.class);
        click(change, R.id.submitBtn);
        assertEquals(change.getString(R.string.enter_old_pwd), field(change, R.id.oldpwdtext).getError().toString());
        field(change, R.id.oldpwdtext).setText("asha1234");
        field(change, R.id.newpwdtext).setText("asha5678");
        field(change, R.id.cpwdtext).setText("asha5679");
        assertEquals(change.getString(R.string.not_equal), refused(change, R.id.submitBtn));
        int sent = server.requestCount();
        field(change, R.id.cpwdtext).setText("asha5678");
        click(change, R.id.submitBtn);
        waitFor(change::isFinishing);
        assertEquals(sent + 1, server.requestCount());
        assertEquals("Your password is changed", ShadowToast.getTextOfLatestToast());
        MyWallet wallet = launch(MyWallet.class);
        settle();
        assertEquals("Available: ₹450.0 | Pending: ₹145", text(wallet, R.id.usercash));

        logIn("asha@mail.example", "asha5678");
        assertEquals("101", prefs().getPref("sdfsajfgafjgasflas"));
    }

    /**
     * WELCOME50 credits 50, so the promo balance goes from 100 to 150 in the account summary. A
     * second use and an unknown code each show the server's message and leave the screen open, and
     * neither adds to the balance.
     */
    @Test
    public void promoCodeIsCreditedOnceAndBadCodesShowTheServersMessage() {
        logIn("asha@mail.example", "asha1234");
        RedeemPromoCode redeem = launch(RedeemPromoCode.class);
        assertEquals("Please enter your promocode", refused(redeem, R.id.redeemBtn));
        type(redeem, R.id.codeEdit, "WELCOME50");
        click(redeem, R.id.redeemBtn);
        waitFor(redeem::isFinishing);
        assertEquals("Rs.50 is added to your promo balance", ShadowToast.getTextOfLatestToast());

        RedeemPromoCode again = launch(RedeemPromoCode.class);
        type(again, R.id.codeEdit, "WELCOME50");
        click(again, R.id.redeemBtn);
        waitForToast("You have already used this promo code");
        type(again, R.id.codeEdit, "NOSUCHCODE");
        click(again, R.id.redeemBtn);
        waitForToast("This promo code is not valid");
        assertFalse(again.isFinishing());
        AccountSummary summary = launch(AccountSummary.class);
        settle();
        assertEquals("₹150", text(summary, R.id.promoBal));
    }

    /**
     * DatePicker months are zero-based, so 4 selects the fifth month, the one the history row
     * later shows. Idling after the positive button lets the listener fill the field.
     */
    private static void pickDate(Activity screen, int id) {
        click(screen, id);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, 4, 9);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The report form asks for the store first and the screenshot last. The click picked at index
     * 1 is stored as clickid "7002", and the claim form's index-0 pick is stored as "7001". The
     * history row starts with the store, the ₹1499 amount and the picked date, and ends "Under
     * review".
     */
    @Test
    public void missingCashbackIsReportedWithItsScreenshotAndListed() throws Exception {
        logIn("asha@mail.example", "asha1234");
        MissingReport report = launch(MissingReport.class);
        settle();
        assertEquals("Please select store", refused(report, R.id.submitBtn));
        click(report, R.id.storeEdit);
        assertEquals("ShopKart", pick(0));
        click(report, R.id.cIdEdit);
        assertEquals("09 May 2024, 08:40 PM", pick(1));
        pickDate(report, R.id.dotEdit);
        type(report, R.id.orderIdEdit, "SK-2024-118822");
        type(report, R.id.orderAmountEdit, "1499");
        assertEquals("Please select screenshot of your order", refused(report, R.id.submitBtn));
        click(report, R.id.screenshotImage);
        // The screenshot tap starts a picker for a result. Returning RESULT_OK with the base
        // class's screenshot URI is how the form gets its image, which is sent as a non-empty
        // screenshot field.
        Intent picker = shadowOf(report).getNextStartedActivityForResult().intent;
        shadowOf(report).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(screenshot()));
        click(report, R.id.submitBtn);
        waitFor(report::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your missing cashback report #1 for ShopKart is received."));
        JSONObject sent = server.records("missing_reports").getJSONObject(0);
        assertEquals("7002", sent.optString("clickid"));
        assertFalse(sent.optString("screenshot").isEmpty());

        MissingHistory history = launch(MissingHistory.class);
        settle();
        String rows = visibleText(history.findViewById(R.id.storeClickRecycle));
        assertTrue(rows, rows.startsWith("ShopKart\n₹1499\n2024-05-09\n"));
        assertTrue(rows, rows.endsWith("Under review\n"));

        CashbackClaimForm claim = launch(CashbackClaimForm.class);
        settle();
        click(claim, R.id.storeEdit);
        pick(0);
        click(claim, R.id.cIdEdit);
        pick(0);
        // An address without a dotted domain is refused as invalid, before the order-id check.
        type(claim, R.id.regEmailEdit, "asha@mail");
        assertEquals("Please enter valid email id", refused(claim, R.id.submitBtn));
        type(claim, R.id.regEmailEdit, "asha@mail.example");
        type(claim, R.id.userNameEdit, "boAt Airdopes 141");
        type(claim, R.id.mobileEdit, "9876543210");
        pickDate(claim, R.id.dotEdit);
        type(claim, R.id.orderAmountEdit, "999");
        assertEquals("Please enter order id", refused(claim, R.id.submitBtn));
        type(claim, R.id.orderIdEdit, "SK-2024-118001");
        click(claim, R.id.submitBtn);
        waitFor(claim::isFinishing);
        assertEquals("7001", server.records("missing_reports").getJSONObject(1).optString("clickid"));
    }

    /**
     * The grid shows both stores with their rates. Logged out, tapping a store starts nothing, and
     * a FAQ question reveals its answer. Logged in, the second store opens StoreDetails and the
     * first opens RedirectPage. That page shows the store, an "Upto 6% Cashback" title and Start
     * Shopping, and confirming its dialog starts ACTION_VIEW for the store's shop URL.
     */
    @Test
    public void cashbackStoresShowTheirRatesAndTheLandingPageSendsToTheStore() {
        CashbackStores stores = launch(CashbackStores.class);
        settle();
        RecyclerView grid = stores.findViewById(R.id.topRecycle);
        assertEquals("ShopKart\n6% Cashback\nFashionHub\nRs.100 Cashback\n", visibleText(grid));
        grid.getChildAt(0).performClick();
        assertNull(shadowOf(stores).getNextStartedActivity());
        click(stores, R.id.ques2);
        assertTrue(stores.findViewById(R.id.ans2).isShown());

        logIn("asha@mail.example", "asha1234");
        grid.getChildAt(1).performClick();
        assertEquals(".Stores.StoreDetails", opened(stores));
        grid.getChildAt(0).performClick();
        RedirectPage landing = Robolectric.buildActivity(RedirectPage.class, shadowOf(stores).getNextStartedActivity()).setup().get();
        settle();
        assertEquals("ShopKart", text(landing, R.id.storename));
        assertEquals("Upto 6% Cashback", landing.getSupportActionBar().getTitle().toString());
        assertEquals("Start Shopping", text(landing, R.id.shopNow));
        click(landing, R.id.shopNow);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent shop = shadowOf(landing).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://shop.example/shopkart", shop.getAction() + " " + shop.getData());
    }

    /**
     * With the server stopped the landing page has no store data. checkActivities(true) makes
     * starting an unresolvable intent throw, and confirming the dialog must still leave the page
     * open.
     */
    @Test
    public void theLandingPageStaysOpenWhenItsStoreDidNotLoad() {
        logIn("asha@mail.example", "asha1234");
        server.stop();
        RedirectPage landing = launch(RedirectPage.class);
        settle();
        shadowOf(landing.getApplication()).checkActivities(true);
        click(landing, R.id.shopNow);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(landing.isFinishing());
    }

    @Test
    public void chatButtonsOpenConversationsAndBalanceHistoryShowsItsRows() {
        logIn("asha@mail.example", "asha1234");
        // conversationsShownFrom records which activity opened conversations. It is cleared first
        // so a value from an earlier test cannot satisfy assertSame.
        Freshchat.conversationsShownFrom = null;
        MyWallet wallet = launch(MyWallet.class);
        click(wallet, R.id.fChatFAB);
        assertSame(wallet, Freshchat.conversationsShownFrom);
        PendingCash pending = launch(PendingCash.class);
        click(pending, R.id.fChatFAB);
        assertSame(pending, Freshchat.conversationsShownFrom);

        // Balance history is read without settle, and its first two rows are checked in order.
        BalanceHistory balance = launch(BalanceHistory.class);
        String rows = visibleText(balance.findViewById(R.id.earningsRecycle));
        assertTrue(rows, rows.startsWith("Ebay\n3 Jul 2012\n₹12\nPending\nAmazon\n4 Jul 2012\n₹13\nConfirmed\n"));
    }
}
