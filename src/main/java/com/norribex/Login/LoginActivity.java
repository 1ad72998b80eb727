/*
 * Runs the login screen and sends every sign-in route through one server call. Email and password,
 * the Facebook login button and Google sign-in each build their own JSON body, tagged with
 * login_type "1", "2" or "3", and pass it to loginToServer with the same string as mode.
 * loginToServer adds the install referrer, which is fetched in the background at startup, and
 * posts the body. On a non-"0" status it stores the returned profile in PreferenceStore,
 * identifies the user to Freshchat and opens Hamburger. onCreate must bind the views and set up
 * Google sign-in before onResume attaches the click listeners, and Google and Facebook results
 * come back through onActivityResult.
 */
package com.norribex.Login;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.norribex.AppController;
import com.norribex.Hamburger;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.FormValidator;
import com.norribex.Utility.PreferenceStore;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the activity lifecycle, it receives GoogleApiClient callbacks: a connection leads to
 * silentGoogleSignIn, and a failed connection that has a resolution is sent back through the same
 * RC_SIGN_IN result branch.
 */
public class LoginActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<People.LoadPeopleResult>
{

    /**
     * Shared by the Google sign-in intent and the connection-resolution intent, so
     * onActivityResult handles both in one branch.
     */
    private static final int RC_SIGN_IN = 9001;

    private EditText emailField;
    private EditText passwordField;
    private Button loginButton;
    private LinearLayout signUpLayout;
    private TextView forgotPasswordLink;
    private Button facebookButton;
    private PreferenceStore preferences;
    private FormValidator inputValidator;
    /**
     * Holds the latest FCM token, but request bodies read device_id from preferences under
     * registerIdKey, which handleFcmToken also writes.
     */
    private String fcmToken="";
    /**
     * Static, so it is shared by every instance of this activity; silentGoogleSignIn,
     * loginWithGoogleAccount and onConnectionSuspended all read it.
     */
    public static GoogleApiClient googleApiClient;
    /**
     * Set while a connection-resolution intent is pending so onConnectionFailed does not launch a
     * second one; cleared in onActivityResult or when the intent cannot be sent.
     */
    private boolean intentInProgress;
    private CallbackManager facebookCallbackManager;
    private AccessTokenTracker accessTokenTracker;
    private ProfileTracker profileTracker;
    private LoginButton facebookLoginButton;
    GoogleSignInClient googleSignInClient;
    /**
     * Set true in onCreate and on each Google button tap, and cleared when an RC_SIGN_IN result is
     * not RESULT_OK; onConnectionFailed only starts a resolution while it is true.
     */
    public boolean googleSignInRequested = false;
    private InstallReferrerClient referrerClient;
    /**
     * Stays "" until the referrer callback succeeds, so a login sent before then posts app_source
     * as an empty string.
     */
    private String installReferrer = "";
    private ImageView showPasswordIcon;
    /**
     * "0" means the password is masked and "1" means it is shown in plain text; the toggle in
     * onResume flips it.
     */
    private String passwordVisibility = "0";

    /**
     * Requests email, profile and id so that handleGoogleSignInResult can read getEmail,
     * getDisplayName and getId from the account. It looks up btn_sign_in, so it must run after
     * setContentView.
     */
    private void setupGoogleSignIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestProfile().requestId().build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);

        SignInButton btnSignIn = findViewById(R.id.btn_sign_in);

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the request so that a later connection failure may launch its resolution
                // intent.
                googleSignInRequested = true;

                Intent signInIntent = googleSignInClient.getSignInIntent();
                // The result comes back in onActivityResult under RC_SIGN_IN.
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
    }
    /**
     * Connects to the Install Referrer service in the background. Only an OK response stores a
     * referrer; every other code leaves installReferrer unchanged. The connection is closed in
     * onDestroy.
     */
    private void fetchInstallReferrer() {
        referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established
                        try {
                            // getInstallReferrer can throw RemoteException if the service
                            // connection drops; the catch then leaves installReferrer as it was.
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            installReferrer = response.getInstallReferrer();
                            response.getInstallReferrer();
                            Log.e("Referrer", "Referrer is : \n" + installReferrer);
                        } catch (RemoteException e){
                            e.printStackTrace();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection could not be established
                        break;
                }
            }
            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }


    /**
     * Called from onConnected. It asks the People API for visible people, with onResult as the
     * callback. When a current person is available, it posts that person through
     * loginWithGoogleAccount. Any exception, including one from an unusable client, is caught and
     * printed, so the screen stays usable.
     */
    private void silentGoogleSignIn() {


        try {
            People loginResult = Plus.PeopleApi;
            loginResult.loadVisible(googleApiClient, null).setResultCallback(this);

            if (Plus.PeopleApi.getCurrentPerson(googleApiClient) != null) {

                Person data = loginResult.getCurrentPerson(googleApiClient);
                data.getId();
                data.getDisplayName();
                data.getGender();

                data.getName().getGivenName();
                Plus.AccountApi.getAccountName(googleApiClient);

                loginWithGoogleAccount(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs the loaded result; the login itself goes through loginWithGoogleAccount.
     */
    @Override
    public void onResult(People.LoadPeopleResult googleSignInResult) {

        Log.i("loading result   ", "getCurrentPerson(mGoogleApiClient) is null" + googleSignInResult);


    }

    /**
     * Builds the type "3" body from a Person. The email comes from the account name on
     * googleApiClient, the token is fixed to "0", and the account is identified by guid. The
     * progress dialog shown here is dismissed by loginToServer's response or error handlers.
     */
    private void loginWithGoogleAccount(Person data) {
        AppUtils.showProgressDialog(LoginActivity.this);

        Log.d("LoginActivity", " " + "");
        JSONObject signUpJson = new JSONObject();
        try {
            signUpJson.put("login_type", "3");
            signUpJson.put("email", Plus.AccountApi.getAccountName(googleApiClient));
            signUpJson.put("token", "0");
            signUpJson.put("fullname", data.getDisplayName());
            signUpJson.put("gender", "");
            signUpJson.put("guid", data.getId());
            signUpJson.put("img_url", "");
            signUpJson.put("device_id", preferences.getPref(AppConstants.registerIdKey));
            signUpJson.put("location","");
            signUpJson.put("langlat","");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("GOOGLEPARAMS", "GOOGLEPARAMS" + signUpJson.toString());
        loginToServer(signUpJson,"3");
    }

    /**
     * getResult(ApiException.class) throws when sign-in failed or was cancelled; in that case only
     * a warning is logged and no progress dialog is shown. On success it builds the same type "3"
     * field set as loginWithGoogleAccount, but from the GoogleSignInAccount.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {

        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            Log.d("GOOGLEACCOUNTDATA ", account.getDisplayName() + " " + account.getEmail() + " " + account.getId() + " " + account.getPhotoUrl());
            AppUtils.showProgressDialog(LoginActivity.this);

            Log.d("LoginActivity", " " + "");
            JSONObject signUpJson = new JSONObject();
            try {
                signUpJson.put("login_type", "3");
                signUpJson.put("email", account.getEmail());
                signUpJson.put("token", "0");
                signUpJson.put("fullname", account.getDisplayName());
                signUpJson.put("gender", "");
                signUpJson.put("guid", account.getId());
                signUpJson.put("img_url", "");
                signUpJson.put("device_id", preferences.getPref(AppConstants.registerIdKey));
                signUpJson.put("location","");
                signUpJson.put("langlat","");


            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("GOOGLEPARAMS", "GOOGLEPARAMS" + signUpJson.toString());
            // The Google client is signed out before the request is sent, so it does not keep this
            // account. The app's own login data is written to PreferenceStore by loginToServer on
            // success.
            googleSignInClient.signOut();


            loginToServer(signUpJson,"3");

        } catch (ApiException e) {
            Log.w("SignInActivity", "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * On success it reads the current Profile and passes it to showFacebookProfile, which only
     * logs. Cancel and error do nothing.
     */
    private FacebookCallback<LoginResult> facebookLoginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {

            loginResult.getAccessToken();
            Profile profile = Profile.getCurrentProfile();
            showFacebookProfile(profile);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(FacebookException exception) {

        }
    };

    /**
     * Only logs the first and last name. A null profile is skipped, and profileTracker calls this
     * again when the profile changes.
     */
    private void showFacebookProfile(Profile newProfile) {

        if (newProfile != null) {
            Log.d("Facebook",
                    "FACEBOOK"
                            + " "
                            + newProfile.getFirstName()
                            + " "
                            + newProfile.getLastName()
            );

        }
    }

    /**
     * Reads a true result from validateNotEmpty as a failed field. The email is checked first, so
     * when it fails the password is not checked and only one error shows at a time.
     */
    private boolean validateInputs() {

        if (inputValidator.validateNotEmpty(emailField, getString(R.string.generror))) {
            return false;
        }

        if (inputValidator.validateNotEmpty(passwordField, getString(R.string.enter_pwd))) {
            return false;
        }


        return true;
    }

    /**
     * On failure it logs to Crashlytics and returns, leaving any token already stored under
     * registerIdKey in place. On success it stores the token there, where every route reads it as
     * device_id.
     */
    private void handleFcmToken(Task<String> task) {
        if (!task.isSuccessful()) {
            FirebaseCrashlytics.getInstance().log(task.getException().toString());
            Log.w("SignInActivity", "Fetching FCM registration token failed", task.getException());
            return;
        }

        Log.w("SignInActivity", "Fetching FCM registration token  " + task.getResult());

        // Get new FCM registration token
        String token = task.getResult();
        this.fcmToken = token;
        preferences.setPref(AppConstants.registerIdKey,token);

    }

    /**
     * Acts only when no resolution is already pending and a Google sign-in has been requested. If
     * the failure has a resolution, it starts that intent under RC_SIGN_IN. A failure without a
     * resolution is ignored.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        if (!intentInProgress && googleSignInRequested ) {

            if (connectionResult.hasResolution()) {
                try {
                    intentInProgress = true;
                    startIntentSenderForResult(connectionResult.getResolution().getIntentSender(),RC_SIGN_IN, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {

                    // Resets the flag so a later failure can try the resolution again.
                    intentInProgress = false;
                }
            }
        }
    }

    /**
     * A successful connection goes straight to silentGoogleSignIn.
     */
    @Override
    public void onConnected(Bundle bundle) {
        silentGoogleSignIn();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects at once, which leads back to onConnected or onConnectionFailed.
        googleApiClient.connect();
    }

    /**
     * Fetches the token in the background; the completion listener runs on the main thread and
     * hands the task to handleFcmToken.
     */
    public void fetchFcmToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> handleFcmToken(task));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the Facebook callback manager first, so the callback
        // registered on facebookLoginButton fires for Facebook logins.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
                try {
                // A cancelled or failed result clears the request flag, but the task is still
                // handled; getResult then throws ApiException and only a warning is logged.
                if (resultCode != RESULT_OK) {
                    googleSignInRequested = false;
                }
                if (requestCode == RC_SIGN_IN) {
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);


                    handleGoogleSignInResult(task);

                }
                    // Cleared after handling so onConnectionFailed may launch a new resolution
                    // later.
                    intentInProgress = false;
            } catch (Exception e) {
            }
        }
    }
    /**
     * Also closes a progress dialog that may still be showing from a pending login when the user
     * leaves the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.dismissProgressDialog();
    }

    /**
     * The Facebook SDK is initialized before the layout containing the LoginButton is inflated,
     * and preferences are created before fetchFcmToken, because handleFcmToken writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set from the start, so a connection failure can prompt a resolution even before the
        // Google button is tapped.
        googleSignInRequested = true;
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_login);
        preferences = new PreferenceStore(this);


        fetchFcmToken();
        fetchInstallReferrer();

        AppController.getInstance().setScreenName(this, "Login Screen");

        initViews();
        setupGoogleSignIn();


        facebookCallbackManager = CallbackManager.Factory.create();

        // The token tracker takes no action, and the profile tracker logs each new profile. Both
        // start here, stop in onStop and restart in onResume.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

            }
        };

        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                showFacebookProfile(currentProfile);
            }
        };

        accessTokenTracker.startTracking();
        profileTracker.startTracking();

        facebookLoginButton = findViewById(R.id.login_button);
        // Asks for email and public_profile; the Graph request below asks for the fields email, id
        // and name.
        facebookLoginButton.setReadPermissions("email", "public_profile");

        facebookLoginButton.registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The dialog is dismissed by loginToServer's handlers, and onError below dismisses
                // it too.
                AppUtils.showProgressDialog(LoginActivity.this);
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {

                                Log.v("LoginActivity", response.toString());

                                try {
                                    Log.d("LoginActivity", response.toString() + " ");

                                    // The Graph response is only logged. The body sends the
                                    // Facebook access token string as token, with login_type "2".
                                    JSONObject signUpJson = new JSONObject();
                                    try {
                                        signUpJson.put("device_id", preferences.getPref(AppConstants.registerIdKey));
                                        signUpJson.put("location","");
                                        signUpJson.put("login_type", "2");

                                        signUpJson.put("token", loginResult.getAccessToken().getToken());
                                        signUpJson.put("langlat","");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Logs out of the Facebook SDK after the token string has been
                                    // copied into the body, so the next button press starts a
                                    // fresh Facebook login.
                                    LoginManager.getInstance().logOut();

                                    loginToServer(signUpJson,"2");


                                } catch (Exception e) {
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "email,id,name");
                request.setParameters(parameters);
                // Runs in the background; onCompleted above fires when the Graph response arrives.
                request.executeAsync();



            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                AppUtils.dismissProgressDialog();
            }
        });

    }

    /**
     * Closes the Install Referrer connection opened in fetchInstallReferrer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (referrerClient != null) {
            referrerClient.endConnection();
        }

    }

    /**
     * Restarts the trackers stopped in onStop. The click listeners are set again on every resume,
     * and each setOnClickListener call replaces the previous listener, so they do not pile up.
     * This relies on initViews having run in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!accessTokenTracker.isTracking()) {
            accessTokenTracker.startTracking();
        }
        if (!profileTracker.isTracking()) {
            profileTracker.startTracking();
        }

        Profile profile = Profile.getCurrentProfile();
        showFacebookProfile(profile);


        showPasswordIcon.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {

                // Example: with "0", the field switches to plain text, the icon becomes the hide
                // drawable and the state becomes "1"; the next tap reverses all three.
                if (passwordVisibility.equals("0"))
                {
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPasswordIcon.setImageResource(R.drawable.hide);
                    passwordVisibility = "1";
                }
                else
                {
                    showPasswordIcon.setImageResource(R.drawable.show);
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisibility = "0";
                }
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInputs()) {
                    AppUtils.showProgressDialog(LoginActivity.this);

                    JSONObject signUpJson = new JSONObject();
                    try {
                        signUpJson.put("login_type", "1");
                        signUpJson.put("email", emailField.getText().toString().trim());
                        signUpJson.put("pass", passwordField.getText().toString().trim());
                        signUpJson.put("device_id", preferences.getPref(AppConstants.registerIdKey));
                        signUpJson.put("location","");
                        signUpJson.put("langlat","");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    loginToServer(signUpJson, "1");
                }
            }
        });


        signUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sign-up finishes this activity, while forgot-password below keeps it on the back
                // stack so Back returns here.
                Intent intent = new Intent(LoginActivity.this, SignUp.class);
                startActivity(intent);
                LoginActivity.this.finish();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);


            }
        });

        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LoginActivity.this, ForgotPassword.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);

            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // The visible button delegates to the SDK LoginButton, so the callback registered
               // in onCreate handles the result.
               facebookLoginButton.performClick();
            }
        });

    }

    @Override
    protected void onStop() {
        // Stops both trackers while the screen is hidden; onResume starts them again.
        super.onStop();
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
    }

    /**
     * Adds app_source and posts the body to the login URL through AppController's Volley queue. A
     * status of "0" shows the server message as a toast and dismisses the dialog; any other status
     * is treated as success. If a required key is missing, getString throws, and the catch only
     * dismisses the dialog with no navigation. A network error also just dismisses it.
     */
    public void loginToServer(JSONObject param,String mode) {


        try
        {
            // Sends installReferrer as it is at call time, so a login made before the referrer
            // callback sends "".
            param.put("app_source",this.installReferrer);
        }
        catch (Exception e)
        {

        }


        JsonObjectRequest stringReq = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getLoginUrl(LoginActivity.this), param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("SignInActivity", response.toString());

                        try {
                            String status = "";
                            String message = "";

                            // Both keys are required; if either is missing, control goes to the
                            // catch below.
                            status = response.getString("status");
                            message = response.getString("message");
                            // Example: {"status":"0","message":"..."} shows that message and stays
                            // on the screen, while "1" takes the success branch.
                            if (status.equalsIgnoreCase("0")) {
                                AppUtils.showShortToast(LoginActivity.this, message);
                                AppUtils.dismissProgressDialog();

                            } else {
                                String dataId = "";

                                String dataKey = "";
                                String dataName = "";
                                String dataEmail = "";
                                String dataGender = "";
                                String dataMobile = "";
                                String dataImageUrl = "";
                                String membership = "";
                                String rank = "";
                                String points = "";
                                String isGold = "";
                                // Every field must be present. All reads happen before any write,
                                // so a missing field aborts without storing part of the profile.
                                dataId = response.getString("id");
                                dataKey = response.getString("key");
                                dataName = response.getString("name");
                                dataEmail = response.getString("email");
                                dataGender = response.getString("gender");
                                dataMobile = response.getString("mob");
                                dataImageUrl = response.getString("img_url");
                                membership = response.getString("title");
                                rank = response.getString("rank");
                                points = response.getString("points");
                                isGold = response.getString("is_gold");



                                // Each value is stored under the fixed keys shown, together with
                                // the mode string of the route used. The last two writes store the
                                // literal "LOGGED" and statusOn "1".
                                preferences.setPref("hjgfasfsfsfdfsffsfshgshafgsahgfas",isGold);
                                preferences.setPref("fsjghasjkghasjlfkhaslkj",rank);
                                preferences.setPref("flafhlajfzkjqoeriuqeriqwgeur",points);
                                preferences.setPref("qrqwr2r2rfqr", dataEmail);
                                preferences.setPref("sdfsajfgafjgasflas", dataId);
                                preferences.setPref("fahfjkagfaskjgfsakjfka", dataKey);
                                preferences.setPref("adfhfauafgadufasja", dataName);
                                preferences.setPref("fsjfshafjkhkjhaffsfsaf", dataGender);
                                preferences.setPref("oegrgfygfaHGFHKG", dataMobile);
                                preferences.setPref("egfahfgkGFAHGFKdA", dataImageUrl);
                                preferences.setPref("sshsakjashfjasfhsa", mode);
                                preferences.setPref("sgjsabfasfaff", membership);
                                preferences.setPref("hjgfashgshafgsahgfas", "LOGGED");
                                preferences.setPref(AppConstants.statusOn, "1");
                                // chat section

                                Freshchat.getInstance(getApplicationContext()).identifyUser(preferences.getPref("sdfsajfgafjgasflas"), null);
                                FreshchatUser newUser = Freshchat.getInstance(getApplicationContext()).getUser();
                                newUser.setEmail(preferences.getPref("qrqwr2r2rfqr"));
                                newUser.setPhone("+91", preferences.getPref("oegrgfygfaHGFHKG"));
                                newUser.setFirstName(preferences.getPref("adfhfauafgadufasja"));
                                Freshchat.getInstance(getApplicationContext()).setUser(newUser);

                                // Fetches the token again for Freshchat push registration. This is
                                // asynchronous and may finish after this activity has closed; a
                                // null token is skipped.
                                FirebaseMessaging.getInstance().getToken()
                                        .addOnSuccessListener(token -> {
                                            if (token != null) {
                                                Freshchat.getInstance(LoginActivity.this).setPushRegistrationToken(token);
                                            }
                                        });
                                AppUtils.dismissProgressDialog();

                                AppUtils.showShortToast(LoginActivity.this, message);

                                // Opens Hamburger and finishes this activity, so Back does not
                                // return to the login screen.
                                Intent intent = new Intent(LoginActivity.this, Hamburger.class);
                                startActivity(intent);
                                LoginActivity.this.finish();
                                overridePendingTransition(R.anim.left_in, R.anim.left_out);


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.dismissProgressDialog();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                AppUtils.dismissProgressDialog();

            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap();
                params.put("Content-Type", "application/json; charset=utf-8");


                return params;
            }
        };

        // Queued with the tag "SignInActivity" on AppController's shared queue.
        AppController.getInstance().addToRequestQueue(stringReq, "SignInActivity");


    }

    /**
     * Binds the views and creates the FormValidator with errors shown, which validateInputs uses.
     * It must run after setContentView and before onResume, which dereferences these fields.
     */
    public void initViews() {

        showPasswordIcon = findViewById(R.id.ivShowPass);

        signUpLayout = findViewById(R.id.signupBtn);
        loginButton = findViewById(R.id.loginbtn);
        emailField = findViewById(R.id.emailText);
        passwordField = findViewById(R.id.pwdText);
        facebookButton = findViewById(R.id.fbBtn);
        forgotPasswordLink = findViewById(R.id.forgotpwd);

        inputValidator = new FormValidator(this);
        inputValidator.setShowErrors(true);

    }

}
